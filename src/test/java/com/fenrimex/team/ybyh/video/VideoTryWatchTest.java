/*
 * Plays lessons in VideoInfoActivity on Robolectric's virtual clock, with every lesson reported by
 * VideoScreens as 300 seconds long. play only advances that clock. The tests read the shared
 * player state in JZMediaManager and the latest dialog at chosen moments. A course not bought must
 * stop between 58 and 61 seconds and show the buy dialog. A bought course must run past that mark,
 * and at the lesson's end show a check-in dialog that opens the check-in screen for its course.
 */
package com.fenrimex.team.ybyh.video;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.punch.PunchReleaseActivity;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.widge.videoview.JZMediaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    }

    @After
    public void tearDown() {
        VideoScreens.closeAll();
        server.stop();
    }

    private static void play(long ms) {
        // Running the main looper for ms of virtual time is how playback moves forward in these
        // tests.
        TestSupport.idleFor(ms);
    }

    @Test
    public void aCourseNotBoughtStopsAfterItsFreeSeconds() {
        // Lesson 1 of course 1 (not bought) is free for 60 s.
        VideoScreens.open("1");
        TestSupport.waitUntil(JZMediaManager::isPlaying);
        // Playback starts near 0 s, so at 58 s it is still inside the 60 s free part and no dialog
        // exists yet.
        play(58000);
        assertTrue(JZMediaManager.isPlaying());
        assertNull(ShadowDialog.getLatestDialog());

        // 3 s more reach 61 s, past the free limit, so the player has stopped and the buy dialog
        // is showing.
        play(3000);
        assertFalse(JZMediaManager.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("试看已结束，购买教材可在365天内观看完整视频。", ((TextView) dialog.findViewById(R.id.tv_watch_try)).getText().toString());
        // The button text carries the course price, 99.00, the same figure the purchase test sees.
        assertEquals("¥99.00 立即购买", ((TextView) dialog.findViewById(R.id.tv_buy)).getText().toString());
    }

    @Test
    public void aBoughtCoursePlaysOnToItsEnd() {
        // User 1 has bought course 2, whose first lesson is also free for 60 s only.
        VideoInfoActivity activity = VideoScreens.open("2");
        TestSupport.waitUntil(JZMediaManager::isPlaying);
        // 90 s is well past the 60 s free part, yet a bought course plays on with no dialog.
        play(90000);
        assertTrue(JZMediaManager.isPlaying());
        assertNull(ShadowDialog.getLatestDialog());

        // At the end the lesson asks for the day's check-in.
        play(215000);
        assertFalse(JZMediaManager.isPlaying());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView punch = dialog.findViewById(R.id.tv_punch);
        assertEquals("去打卡", punch.getText().toString());
        punch.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PunchReleaseActivity.class.getName(), next.getComponent().getClassName());
        // The check-in screen receives the id of the course the lesson belongs to, here 2.
        assertEquals("2", next.getStringExtra("course_id"));
    }
}
