/*
 * Checks the my-courses list for user 1 against a stub server, where three paid courses load: the
 * first is a video course and the third an offline one. Clicking the video course starts the video
 * page with its video id. Clicking the offline course starts the refund request, carrying the
 * whole course bean as a Serializable extra.
 */
package com.fenrimex.team.ybyh.mine;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mine.MyCourseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.MyCourseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My courses: the paid courses, a video one opens its player page, an offline one its refund request. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsThePaidCoursesAndOpensThem() {
        MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_course);
        // The three rows come from the server reply, so the test waits on the adapter before
        // laying out and reading the children.
        TestSupport.waitUntil(() -> TestSupport.adapter(list).getData().size() == 3);
        TestSupport.layout(list);
        assertEquals("毛笔基本笔画精讲", TestSupport.text(list.getChildAt(0), R.id.tv_title));
        assertEquals("视频课程", TestSupport.text(list.getChildAt(0), R.id.tv_status));
        assertEquals("线下课程", TestSupport.text(list.getChildAt(2), R.id.tv_status));
        // The price is shown with a currency sign and two decimals.
        assertEquals("¥680.00", TestSupport.text(list.getChildAt(2), R.id.tv_price));

        list.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        // Target activities are compared by class-name string, so the test needs no import of
        // them.
        assertEquals("com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity", video.getComponent().getClassName());
        assertEquals("2", video.getStringExtra("video_id"));

        list.getChildAt(2).performClick();
        Intent refund = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenrimex.team.ybyh.ui.activity.order.ApplyRefundActivity", refund.getComponent().getClassName());
        // The extra is the serialized bean itself rather than an id, and its course_id is the int
        // 5.
        assertEquals(5, ((MyCourseBean) refund.getSerializableExtra("course")).getCourse_id());
    }
}
