/*
 * A player view whose control runs one way: startVideo stops any other player, claims
 * CURRENT_JZVD, adds a fresh TextureView and asks the shared JZMediaManager to prepare, and the
 * manager answers through onPrepared, onAutoCompletion, onError and onVideoSizeChanged. Each
 * onState method sets currentState and the buttons, and starts or stops a main-thread task that
 * reads the position every 300 ms while playing. The static CURRENT_JZVD, ON_PLAY_PAUSE_TMP_STATE
 * and listener are shared by every player, and the static methods act through them. Positions go
 * to SharedPreferences keyed by URL and are read back on the next prepare. Full screen moves this
 * view into the Activity's content view and later back to its old parent and index.
 */
package com.fenrimex.team.ybyh.widge.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.ybyh.R;

import java.util.Locale;

/**
 * A video view that plays its JZDataSource through the shared JZMediaManager: a cover
 * (thumbImageView) until the first frame, a play/pause button, and a bar with the position, a
 * seek bar and the length. Only one player plays at a time (CURRENT_JZVD); the static methods act
 * on that one. The position is kept per URL when a video is paused or released, and playback of
 * the same URL goes on from there until clearSavedProgress.
 */
public abstract class Jzvd extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener {

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 2;

    /**
     * The onState methods set currentState to these values; onClick, goOnPlayOnResume and
     * saveProgress choose their branch by them.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /**
     * progressTask posts itself again after this many milliseconds, so about three updates a
     * second reach onProgress.
     */
    private static final int PROGRESS_INTERVAL = 300;
    /**
     * One SharedPreferences file for all players: the key is the URL's toString() and the value is
     * the position in milliseconds.
     */
    private static final String PREFS_PROGRESS = "JZVD_PROGRESS";

    /** The player that owns the media player now, or null. */
    static Jzvd CURRENT_JZVD;
    /**
     * A single listener for all players, set by setJzUserAction; onEvent skips the call while it
     * is null.
     */
    private static JZUserAction JZ_USER_ACTION;
    /** The state the current player had when goOnPlayOnPause paused it. */
    private static int ON_PLAY_PAUSE_TMP_STATE = STATE_NORMAL;

    public ImageView thumbImageView;
    public JZDataSource jzDataSource;
    public int currentState = STATE_NORMAL;
    public int currentScreen = SCREEN_NORMAL;

    protected TextView startButton;
    protected TextView fullscreenButton;
    protected SeekBar progressBar;
    protected TextView currentTimeTextView;
    protected TextView totalTimeTextView;
    protected FrameLayout textureViewContainer;
    protected boolean startButtonEnable = true;

    /**
     * Made anew by addTextureView on each start and dropped by onStateNormal, so a player that is
     * not playing holds no surface.
     */
    private VideoTextureView textureView;
    /**
     * True while a finger is on the seek bar; onProgress then leaves the bar alone so the thumb is
     * not pulled back under the finger.
     */
    private boolean touchingProgressBar;
    /**
     * Bound to the main looper, so progressTask reads the manager and touches the views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // When the state is no longer playing, the task stops posting itself, which ends the
            // chain; the onState methods also remove it directly.
            if (currentState == STATE_PLAYING) {
                JZMediaManager manager = JZMediaManager.instance();
                long position = manager.getCurrentPosition();
                long duration = manager.getDuration();
                // The percent is computed in long: position 45000 and duration 180000 give
                // 45000*100/180000 = 25; a duration of zero or less gives 0 instead of dividing by
                // it.
                onProgress(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public Jzvd(Context context) {
        super(context);
        init(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Views must be found before onStateNormal runs, since it writes to them; subclass
     * constructors run after this, so they can already use these fields.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.jz_layout_std, this);
        textureViewContainer = findViewById(R.id.jz_surface_container);
        thumbImageView = findViewById(R.id.jz_thumb);
        startButton = findViewById(R.id.jz_start);
        fullscreenButton = findViewById(R.id.jz_fullscreen);
        progressBar = findViewById(R.id.jz_progress);
        currentTimeTextView = findViewById(R.id.jz_current);
        totalTimeTextView = findViewById(R.id.jz_total);
        startButton.setOnClickListener(this);
        textureViewContainer.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        onStateNormal();
    }

    public void setUp(String url, String title, int screen) {
        setUp(new JZDataSource(url, title), screen);
    }

    /** Sets what to play; a video this player was playing is stopped. */
    public void setUp(JZDataSource dataSource, int screen) {
        // The old URL's position is saved while jzDataSource still points at it; swapping the
        // source first would store the position under the new URL.
        if (CURRENT_JZVD == this) {
            saveProgress();
            JZMediaManager.instance().release();
            CURRENT_JZVD = null;
        }
        jzDataSource = dataSource;
        currentScreen = screen;
        onStateNormal();
    }

    /** Starts playing this player's video; any other video playing is stopped first. */
    public void startVideo() {
        if (jzDataSource == null) {
            return;
        }
        // Any current player, even this one, is saved and reset before this one claims
        // CURRENT_JZVD.
        releaseAllVideos();
        CURRENT_JZVD = this;
        // CURRENT_JZVD is set before the surface is added, because onSurfaceTextureAvailable hands
        // the surface to the manager only for the current player.
        addTextureView();
        // The state must be preparing before prepare runs, since onPrepared ignores the callback
        // in any other state.
        onStatePreparing();
        onEvent(JZUserAction.ON_CLICK_START_ICON);
        JZMediaManager.instance().prepare(getContext(), jzDataSource);
    }

    /** Whether this player holds the video that the media player has now. */
    public boolean isCurrentPlay() {
        JZMediaManager manager = JZMediaManager.instance();
        // The data source is compared by identity: a new JZDataSource with the same URL gives
        // false.
        return CURRENT_JZVD == this && jzDataSource != null && manager.dataSource == jzDataSource;
    }

    /** Pauses the playing video (e.g. when its screen leaves the foreground). */
    public static void goOnPlayOnPause() {
        Jzvd current = CURRENT_JZVD;
        if (current == null) {
            return;
        }
        // Recorded whatever it is: if the user had already paused, the value is STATE_PAUSE and
        // goOnPlayOnResume then starts nothing.
        ON_PLAY_PAUSE_TMP_STATE = current.currentState;
        // A player still preparing is paused too; its state becomes STATE_PAUSE, so a later
        // onPrepared returns without starting.
        if (current.currentState == STATE_PLAYING || current.currentState == STATE_PREPARING) {
            current.saveProgress();
            JZMediaManager.instance().pause();
            current.onStatePause();
        }
    }

    /** Goes on with a video that goOnPlayOnPause paused; one the user paused stays paused. */
    public static void goOnPlayOnResume() {
        Jzvd current = CURRENT_JZVD;
        if (current == null || current.currentState != STATE_PAUSE) {
            return;
        }
        if (ON_PLAY_PAUSE_TMP_STATE == STATE_PLAYING) {
            JZMediaManager.instance().start();
            current.onStatePlaying();
        } else if (ON_PLAY_PAUSE_TMP_STATE == STATE_PREPARING) {
            current.onStatePreparing();
            // If preparation finished during the pause, onPrepared was skipped then and is called
            // now; if not, the state is preparing again, so the manager's later callback is
            // accepted.
            if (JZMediaManager.instance().isPrepared()) {
                current.onPrepared();
            }
        }
        // Reset so that the next goOnPlayOnPause records a fresh state and an old one is never
        // replayed.
        ON_PLAY_PAUSE_TMP_STATE = STATE_NORMAL;
    }

    /** Stops the video playing, if any, and frees the media player. */
    public static void releaseAllVideos() {
        Jzvd current = CURRENT_JZVD;
        if (current != null) {
            // Saved before release, because the position is read from the manager; leaving full
            // screen first puts the view back in its place before it is reset.
            current.saveProgress();
            if (current.currentScreen == SCREEN_FULLSCREEN) {
                current.quitFullscreen();
            }
        }
        JZMediaManager.instance().release();
        CURRENT_JZVD = null;
        if (current != null) {
            current.onStateNormal();
        }
    }

    /** Forgets the kept position of url, or of every URL when url is null. */
    public static void clearSavedProgress(Context context, Object url) {
        // Same file as saveProgress, so a cleared URL restarts at 0 on its next prepare.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_PROGRESS, Context.MODE_PRIVATE).edit();
        if (url == null) {
            editor.clear();
        } else {
            // The key is url.toString(), as in saveProgress, so the object passed must print the
            // same string as the data source's current URL.
            editor.remove(url.toString());
        }
        editor.apply();
    }

    public static void setJzUserAction(JZUserAction jzUserAction) {
        JZ_USER_ACTION = jzUserAction;
    }

    private void onEvent(int type) {
        if (JZ_USER_ACTION != null && jzDataSource != null) {
            JZ_USER_ACTION.onEvent(type, jzDataSource.getCurrentUrl(), currentScreen);
        }
    }

    private void saveProgress() {
        if (jzDataSource == null || jzDataSource.getCurrentUrl() == null) {
            return;
        }
        // Only playing or paused players have a position worth keeping; in other states any
        // earlier saved value stays as it was.
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
            long position = JZMediaManager.instance().getCurrentPosition();
            getContext().getSharedPreferences(PREFS_PROGRESS, Context.MODE_PRIVATE).edit()
                    .putLong(jzDataSource.getCurrentUrl().toString(), position).apply();
        }
    }

    private long getSavedProgress() {
        if (jzDataSource == null || jzDataSource.getCurrentUrl() == null) {
            return 0;
        }
        return getContext().getSharedPreferences(PREFS_PROGRESS, Context.MODE_PRIVATE)
                .getLong(jzDataSource.getCurrentUrl().toString(), 0);
    }

    // ---- called by JZMediaManager ----

    void onPrepared() {
        // A player paused while it was still preparing starts only when it is resumed.
        if (currentState != STATE_PREPARING) {
            return;
        }
        // A saved 60000 ms in a 180000 ms video seeks there before starting; a saved value at or
        // beyond the length, or a length of zero or less, plays from the start.
        long saved = getSavedProgress();
        if (saved > 0 && saved < JZMediaManager.instance().getDuration()) {
            JZMediaManager.instance().seekTo(saved);
        }
        JZMediaManager.instance().start();
        onStatePlaying();
    }

    void onAutoCompletion() {
        long duration = JZMediaManager.instance().getDuration();
        // The bar is set full and both times show the length, since no progress task runs after
        // this.
        onProgress(100, duration, duration);
        onEvent(JZUserAction.ON_AUTO_COMPLETE);
        // The saved position is cleared, so a replay from the start button begins at 0.
        if (jzDataSource != null && jzDataSource.getCurrentUrl() != null) {
            clearSavedProgress(getContext(), jzDataSource.getCurrentUrl());
        }
        // Full screen is left before the release, so the view is back in its normal parent when
        // the start button shows replay.
        if (currentScreen == SCREEN_FULLSCREEN) {
            quitFullscreen();
        }
        // Played to the end: the media player is freed; the start button plays it again.
        JZMediaManager.instance().release();
        onStateAutoComplete();
    }

    void onError(int what, int extra) {
        // The media player is freed; onClick treats STATE_ERROR like STATE_NORMAL, so the next tap
        // prepares again from scratch.
        JZMediaManager.instance().release();
        onStateError();
    }

    void onVideoSizeChanged(int width, int height) {
        if (textureView != null) {
            textureView.setVideoSize(width, height);
        }
    }

    // ---- states ----

    protected void onStateNormal() {
        currentState = STATE_NORMAL;
        // Removing the task keeps a pending update from overwriting the zeroed bar and times.
        handler.removeCallbacks(progressTask);
        removeTextureView();
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        startButton.setText(R.string.jz_play);
        progressBar.setProgress(0);
        currentTimeTextView.setText(stringForTime(0));
        totalTimeTextView.setText(stringForTime(0));
    }

    protected void onStatePreparing() {
        currentState = STATE_PREPARING;
        // The cover stays until onStatePlaying hides it, so it shows through the loading phase.
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        startButton.setText(R.string.jz_loading);
    }

    protected void onStatePlaying() {
        currentState = STATE_PLAYING;
        thumbImageView.setVisibility(GONE);
        startButton.setVisibility(GONE);
        // Removing before posting keeps a single task chain; two onStatePlaying calls in a row
        // would otherwise double the update rate.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    protected void onStatePause() {
        currentState = STATE_PAUSE;
        handler.removeCallbacks(progressTask);
        startButton.setVisibility(VISIBLE);
        startButton.setText(R.string.jz_play);
    }

    protected void onStateAutoComplete() {
        currentState = STATE_AUTO_COMPLETE;
        handler.removeCallbacks(progressTask);
        startButton.setVisibility(VISIBLE);
        startButton.setText(R.string.jz_replay);
    }

    protected void onStateError() {
        currentState = STATE_ERROR;
        handler.removeCallbacks(progressTask);
        startButton.setVisibility(VISIBLE);
        startButton.setText(R.string.jz_play);
        Toast.makeText(getContext(), R.string.jz_error, Toast.LENGTH_SHORT).show();
    }

    /** Shows the position; subclasses also pass it on. */
    protected void onProgress(int progress, long position, long duration) {
        if (!touchingProgressBar) {
            progressBar.setProgress(progress);
        }
        currentTimeTextView.setText(stringForTime(position));
        totalTimeTextView.setText(stringForTime(duration));
    }

    // ---- user input ----

    @Override
    public void onClick(View v) {
        // The full-screen button is handled before the startButtonEnable check, so turning the
        // start button off never blocks it.
        if (v.getId() == R.id.jz_fullscreen) {
            if (currentScreen == SCREEN_FULLSCREEN) {
                quitFullscreen();
            } else {
                enterFullscreen();
            }
            return;
        }
        // The start button, the cover and the surface container share this listener, so all three
        // obey startButtonEnable.
        if (!startButtonEnable) {
            return;
        }
        // STATE_PREPARING reaches default: taps are ignored while a video loads.
        switch (currentState) {
            case STATE_NORMAL:
            case STATE_ERROR:
            case STATE_AUTO_COMPLETE:
                startVideo();
                break;
            case STATE_PLAYING:
                // Saved before pausing so the kept position matches where the video stops.
                saveProgress();
                JZMediaManager.instance().pause();
                onStatePause();
                onEvent(JZUserAction.ON_CLICK_PAUSE);
                break;
            case STATE_PAUSE:
                JZMediaManager.instance().start();
                onStatePlaying();
                onEvent(JZUserAction.ON_CLICK_RESUME);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchingProgressBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchingProgressBar = false;
        // onProgress fills the bar with percents, so progress 40 in a 200000 ms video seeks to
        // 40*200000/100 = 80000 ms; in other states the drag only moves the thumb.
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
            long duration = JZMediaManager.instance().getDuration();
            JZMediaManager.instance().seekTo(seekBar.getProgress() * duration / 100);
        }
    }

    // ---- full screen: the player moves over the whole window and back ----

    private ViewGroup normalParent;
    /**
     * With normalParent and normalParams, where the view sat before full screen; set by
     * enterFullscreen and cleared by quitFullscreen.
     */
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    protected void enterFullscreen() {
        Activity activity = findActivity(getContext());
        // Without an Activity or a ViewGroup parent nothing changes and currentScreen stays
        // normal.
        if (activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        // The view leaves its parent before being added to the content view, since an Android view
        // may have only one parent.
        normalParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        currentScreen = SCREEN_FULLSCREEN;
        fullscreenButton.setText(R.string.jz_quit_fullscreen);
        onEvent(JZUserAction.ON_ENTER_FULLSCREEN);
    }

    protected void quitFullscreen() {
        if (currentScreen != SCREEN_FULLSCREEN || normalParent == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        // The index is clamped in case the parent lost children meanwhile: a saved index 3 with 2
        // children left adds the view at 2, the end.
        normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
        normalParent = null;
        currentScreen = SCREEN_NORMAL;
        fullscreenButton.setText(R.string.jz_fullscreen);
        onEvent(JZUserAction.ON_QUIT_FULLSCREEN);
    }

    private static Activity findActivity(Context context) {
        // Walks down the ContextWrapper chain until an Activity appears, giving null if the chain
        // ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- the surface the video is drawn on ----

    private void addTextureView() {
        // Any earlier surface view goes first, so the container never holds two.
        removeTextureView();
        textureView = new VideoTextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void removeTextureView() {
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
            textureView = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A player that is not current keeps its surface away from the shared media player.
        if (CURRENT_JZVD == this) {
            JZMediaManager.instance().setSurfaceTexture(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (CURRENT_JZVD == this) {
            JZMediaManager.instance().setSurfaceTexture(null);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public static String stringForTime(long timeMs) {
        // Negative times count as 0; 3725000 ms gives 3725 s, shown as 1:02:05, and 65000 ms gives
        // 01:05.
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /** A TextureView that keeps the video's aspect ratio inside the player. */
    private static class VideoTextureView extends TextureView {
        private int videoWidth;
        private int videoHeight;

        VideoTextureView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Until a video size is known, the view fills the size it is given.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                // Ratios are compared by cross-multiplying in long to avoid overflow: a 1920x1080
                // video in 1000x1000 gives 1920000 > 1080000, so height becomes 1000*1080/1920 =
                // 562 and the width stays 1000.
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
