package com.fenrimex.team.ybyh.video;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.widge.videoview.JZMediaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course not bought plays only its lesson's free seconds, then asks to buy. */
@RunWith(RobolectricTestRunner.class)
public class VideoTryWatchTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login(server, "1");
        // Every lesson is a 5-minute video to the media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aCourseNotBoughtStopsAfterItsFreeSeconds() {
        // Lesson 1 of course 1 (not bought) is free for 60 s.
        VideoInfoActivity activity = VideoInfoTest.open("1");
        TestSupport.waitUntil(JZMediaManager::isPlaying);
        play(58000);
        assertTrue(JZMediaManager.isPlaying());
        assertNull(ShadowDialog.getLatestDialog());

        play(3000);
        assertFalse(JZMediaManager.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("试看已结束，购买教材可在365天内观看完整视频。", ((TextView) dialog.findViewById(R.id.tv_watch_try)).getText().toString());
        assertEquals("¥99.00 立即购买", ((TextView) dialog.findViewById(R.id.tv_buy)).getText().toString());
    }

    @Test
    public void aBoughtCoursePlaysOn() {
        // User 1 has bought course 2, whose first lesson is also free for 60 s only.
        VideoInfoTest.open("2");
        TestSupport.waitUntil(JZMediaManager::isPlaying);
        play(90000);
        assertTrue(JZMediaManager.isPlaying());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
