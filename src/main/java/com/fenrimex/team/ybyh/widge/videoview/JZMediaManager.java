/*
 * Wraps one android.media.MediaPlayer at a time behind a lazily created singleton. prepare
 * discards any earlier player, builds a new one for the data source's current URL and prepares it
 * asynchronously. Until onPrepared fires, the control methods do nothing and the position getters
 * return 0. The drawing surface is kept separately, so it can arrive before or after prepare and
 * is attached to whichever player exists.
 */
package com.fenrimex.team.ybyh.widge.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

/**
 * The one android.media.MediaPlayer all players share: only one video plays at a time. Its
 * callbacks go to the current player (Jzvd.CURRENT_JZVD).
 */
public class JZMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    private static JZMediaManager instance;

    private MediaPlayer mediaPlayer;
    JZDataSource dataSource;
    private boolean prepared;
    private Surface surface;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized JZMediaManager instance() {
        if (instance == null) {
            instance = new JZMediaManager();
        }
        return instance;
    }

    /** Whether a video is playing now (prepared and not paused). */
    public static boolean isPlaying() {
        JZMediaManager manager = instance();
        return manager.mediaPlayer != null && manager.prepared && manager.mediaPlayer.isPlaying();
    }

    /**
     * Releasing first keeps at most one MediaPlayer alive. It also clears dataSource, which is why
     * dataSource is set again on the next line.
     */
    void prepare(Context context, JZDataSource source) {
        release();
        dataSource = source;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        mediaPlayer.setLooping(source.looping);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            // String.valueOf turns a null URL into the text "null" instead of throwing here.
            mediaPlayer.setDataSource(context, Uri.parse(String.valueOf(source.getCurrentUrl())), source.headerMap);
            // A surface set before prepare is attached now; a later one arrives through
            // setSurfaceTexture.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Setup errors go through the same onError path as playback errors, with extra set to
            // 0.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    void start() {
        if (isPrepared()) {
            mediaPlayer.start();
        }
    }

    void pause() {
        if (isPrepared()) {
            mediaPlayer.pause();
        }
    }

    void seekTo(long position) {
        if (isPrepared()) {
            mediaPlayer.seekTo((int) position);
        }
    }

    long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when there is no player, so isPrepared stays false until the next
        // onPrepared.
        prepared = false;
        dataSource = null;
    }

    /** The surface the video is drawn on; null when the player's view has lost it. */
    void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // The old Surface is released before a new one wraps the texture; a null texture detaches
        // the video from the player.
        if (surface != null) {
            surface.release();
        }
        surface = surfaceTexture == null ? null : new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before forwarding, so the current player can start or seek from its own onPrepared.
        prepared = true;
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.onVideoSizeChanged(width, height);
        }
    }
}
