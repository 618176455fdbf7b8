/*
 * Tests the video course details screen, opened through VideoScreens, which returns only once the
 * course title and lesson count are shown. Each test logs in as user 1 against a fresh stub
 * server. tearDown closes the opened screens, and with them the app-wide player, before stopping
 * the server. The tests check the course fields and lesson switching, then the follow, like and
 * comment actions, each verified both on screen and in the server's store.
 */
package com.fenrimex.team.ybyh.video;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.ui.bean.student.CommentBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The video course details: the course, its lessons (tapping one plays it), follow and like. */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoTest {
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

    @Test
    public void showsTheCourseAndPlaysTheLessonTapped() {
        VideoInfoActivity activity = VideoScreens.open("1");
        assertEquals("硬笔楷书入门21讲", TestSupport.text(activity, R.id.tv_course_title));
        assertEquals("¥99.00", TestSupport.text(activity, R.id.tv_course_price));
        assertEquals("(共3节)", TestSupport.text(activity, R.id.tv_class_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_course).getVisibility());
        // The player starts on lesson 1 as soon as the screen is ready, so no tap is needed before
        // this url check.
        assertEquals("https://video.example.com/course/1/1.mp4", VideoScreens.playing(activity));

        activity.findViewById(R.id.ll_class).performClick();
        RecyclerView lessons = ShadowDialog.getLatestDialog().findViewById(R.id.rv_course);
        // The list is measured and laid out by hand so that its rows exist as children, and
        // getChildAt(1) is then the second lesson.
        lessons.measure(0, 0);
        lessons.layout(0, 0, 1000, 1000);
        assertEquals("2.基本笔画：横与竖", ((TextView) lessons.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // The switch is checked right after the tap with no wait, so changing lessons happens
        // within the click.
        lessons.getChildAt(1).performClick();
        assertEquals("https://video.example.com/course/1/2.mp4", VideoScreens.playing(activity));

        // Course 1 is in user 1's collection: the tap takes it out, on the server too.
        assertEquals("1", TestSupport.text(activity, R.id.tv_collection_num));
        activity.findViewById(R.id.fl_collection).performClick();
        // The count changes only after the server answers, hence the wait.
        TestSupport.waitUntil(() -> "0".equals(TestSupport.text(activity, R.id.tv_collection_num)));
        // Only follows of type video are counted; after the tap user 1 has none of them left.
        assertEquals(0, server.store().where("follows", "user_id", "1").stream()
                .filter(f -> "video".equals(f.get("type"))).count());
    }

    @Test
    public void likeTogglesBackAndForth() {
        VideoInfoActivity activity = VideoScreens.open("1");
        // The first tap below adds a like, so course 1 starts at 236 with no likes row for it.
        assertEquals("236", TestSupport.text(activity, R.id.tv_praise_num));

        activity.findViewById(R.id.ll_praise).performClick();
        TestSupport.waitUntil(() -> "237".equals(TestSupport.text(activity, R.id.tv_praise_num)));
        // Each tap changes both a likes row matched by related_id and the course's like counter.
        // The second tap must undo both, taking 237 back to 236 and removing the row.
        assertNotNull(server.store().first("likes", "related_id", "1"));
        assertEquals(237L, ((Number) server.store().byId("courses", "1").get("like")).longValue());

        activity.findViewById(R.id.ll_praise).performClick();
        TestSupport.waitUntil(() -> "236".equals(TestSupport.text(activity, R.id.tv_praise_num)));
        assertNull(server.store().first("likes", "related_id", "1"));
        assertEquals(236L, ((Number) server.store().byId("courses", "1").get("like")).longValue());
    }

    @Test
    public void aCommentShowsInTheListAndCounts() {
        VideoInfoActivity activity = VideoScreens.open("1");
        // Course 1 starts with no comments, so one send must make the count 1.
        assertEquals("0", TestSupport.text(activity, R.id.tv_comment_num));
        activity.findViewById(R.id.fl_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("讲得很清楚");
        // The comment list is read from this same dialog object after the send.
        dialog.findViewById(R.id.tv_send).performClick();

        // The count on the screen and the dialog's list are refreshed separately, so each one is
        // waited for.
        TestSupport.waitUntil(() -> "1".equals(TestSupport.text(activity, R.id.tv_comment_num)));
        RecyclerView comments = dialog.findViewById(R.id.rv_comment);
        TestSupport.waitUntil(() -> ((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData().size() == 1);
        assertEquals("讲得很清楚", ((CommentBean) ((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData().get(0)).getContent());
        // The server keeps the comment with type video, which ties it to the course.
        assertEquals("video", server.store().first("comments", "content", "讲得很清楚").get("type"));
    }
}
