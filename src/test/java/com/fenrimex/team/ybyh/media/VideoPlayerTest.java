/*
 * Plays a 10-second video faked by ShadowMediaPlayer and stores what SmallVideoJzvd reports
 * through its progress listener in fields. Time advances only through play, which moves the looper
 * clock, so positions are checked within ranges. One test plays to the end; the other pauses and
 * resumes through the static screen hooks and checks that a pause made by a tap survives them.
 */
package com.fenrimex.team.ybyh.media;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.widge.videoview.JZDataSource;
import com.fenrimex.team.ybyh.widge.videoview.JZMediaManager;
import com.fenrimex.team.ybyh.widge.videoview.Jzvd;
import com.fenrimex.team.ybyh.widge.videoview.OnVideoProgressListener;
import com.fenrimex.team.ybyh.widge.videoview.SmallVideoJzvd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The player's progress reports, which the try-watch limit rests on, and its pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private SmallVideoJzvd player;
    /**
     * A value of -1 means the listener has not reported yet.
     */
    private long lastPosition = -1;
    private long lastDuration = -1;
    private int lastProgress = -1;
    private int completions;

    @Before
    public void setUp() {
        // Every data source is given a duration of 10000 ms, which is the duration the listener
        // must report.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        player = new SmallVideoJzvd(activity);
        frame.addView(player);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The map's single entry is the URL the player is given; ShadowMediaPlayer serves it
        // without any network access.
        map.put("", "http://127.0.0.1/lesson.mp4");
        player.setUp(new JZDataSource(map, ""), 0);
        player.setOnVideoProgressListener(new OnVideoProgressListener() {
            @Override
            public void setProgressAndText(int progress, long position, long duration) {
                lastProgress = progress;
                lastPosition = position;
                lastDuration = duration;
            }

            @Override
            public void onStateAutoComplete() {
                completions++;
            }
        });
    }

    @After
    public void tearDown() {
        // The player state here is static, so releasing it and clearing saved progress stops one
        // test's playback and position from leaking into the next.
        Jzvd.releaseAllVideos();
        Jzvd.clearSavedProgress(player.getContext(), null);
    }

    private static void play(long ms) {
        TestSupport.idleFor(ms);
    }

    @Test
    public void reportsPositionWhilePlayingAndTheEnd() {
        player.startVideo();
        play(3000);
        assertTrue(JZMediaManager.isPlaying());
        assertTrue(player.isCurrentPlay());
        // Reports lag slightly behind the clock, so after 3000 ms the last position lies between
        // 2700 and 3000.
        assertTrue("position " + lastPosition, lastPosition >= 2700 && lastPosition <= 3000);
        assertEquals(10000, lastDuration);
        // Progress is position × 100 / duration in integer maths; for example, 2900 × 100 / 10000
        // gives 29.
        assertEquals(lastPosition * 100 / 10000, lastProgress);

        // 3000 + 8000 ms runs past the 10000 ms end, so exactly one completion is reported and
        // progress reaches 100.
        play(8000);
        assertEquals(1, completions);
        assertEquals(100, lastProgress);
        assertFalse(JZMediaManager.isPlaying());
    }

    @Test
    public void pausedByTheScreenStopsReportingAndGoesOnWhenResumed() {
        player.startVideo();
        play(2000);
        // Pauses playback the way the screen's onPause would.
        Jzvd.goOnPlayOnPause();
        long reported = lastPosition;
        play(3000);
        assertFalse(JZMediaManager.isPlaying());
        // While paused, no further reports arrive, so the last position stays the same.
        assertEquals(reported, lastPosition);

        Jzvd.goOnPlayOnResume();
        play(1000);
        assertTrue(JZMediaManager.isPlaying());
        // Playback resumes from about 2000 ms, so one more second lands between 2000 and 3000.
        assertTrue("position " + lastPosition, lastPosition > 2000 && lastPosition <= 3000);

        // Paused by a tap, the video stays paused when the screen comes back.
        player.findViewById(R.id.jz_surface_container).performClick();
        // A pause and resume cycle must not restart a video the user paused with a tap.
        Jzvd.goOnPlayOnPause();
        Jzvd.goOnPlayOnResume();
        play(500);
        assertFalse(JZMediaManager.isPlaying());
    }
}
