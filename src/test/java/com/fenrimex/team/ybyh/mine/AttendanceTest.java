/*
 * Tests the attendance screens as user "1" against a stub server. One test opens session 6 of 12
 * for course 5, checks two students and submits them as a batch. It then follows the present
 * count, the rows' remaining lessons and the stored course order. The other searches on the add
 * screen, finds no one for one name and one member for another, and adds that member to the
 * course.
 */
package com.fenrimex.team.ybyh.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mine.AddStudentActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.AttendanceInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** One session's students marked present in a batch; a member of another course added to it. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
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
    public void marksTheCheckedStudentsPresentInABatch() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AttendanceInfoActivity.class);
        start.putExtra("course_id", 5);
        start.putExtra("num_id", 6);
        start.putExtra("total", 12);
        AttendanceInfoActivity activity = Robolectric.buildActivity(AttendanceInfoActivity.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_student);
        // The students load asynchronously; two rows are expected.
        TestSupport.waitUntil(() -> TestSupport.adapter(list).getData().size() == 2);
        // Before anyone is marked, the count shows 0 present out of 2.
        assertEquals("出勤人数(0/2)", TestSupport.text(activity.getWindow().getDecorView(), R.id.tv_attendance_num));
        assertEquals("6/12", TestSupport.text(activity.getWindow().getDecorView(), R.id.tv_course_study));
        // The course time row stays hidden until attendance has been recorded.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_course_time).getVisibility());

        // The list must be laid out before getChildAt can return any row views.
        TestSupport.layout(list);
        assertEquals("剩余课时：10", TestSupport.text(list.getChildAt(0), R.id.tv_left));
        // Clicking a row checks that student; the batch button then submits every checked student
        // at once.
        list.getChildAt(0).performClick();
        TestSupport.layout(list).getChildAt(1).performClick();
        activity.findViewById(R.id.tv_batch).performClick();
        // The batch request is asynchronous, so the test polls the count until both students are
        // present.
        TestSupport.waitUntil(() -> "出勤人数(2/2)".equals(TestSupport.text(activity.getWindow().getDecorView(), R.id.tv_attendance_num)));
        TestSupport.layout(list);
        assertEquals("已出勤", TestSupport.text(list.getChildAt(1), R.id.tv_attendance));
        assertEquals("剩余课时：7", TestSupport.text(list.getChildAt(1), R.id.tv_left));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_course_time).getVisibility());
        // The server's stored course order "1" now holds the deducted remaining count of 9.
        assertEquals(9L, ((Number) server.store().byId("course_orders", "1").get("left_times")).longValue());
    }

    @Test
    public void addsAMemberOfAnotherCourseOnlyWhenFound() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddStudentActivity.class);
        start.putExtra("course_id", 5);
        start.putExtra("num", 6);
        AddStudentActivity activity = Robolectric.buildActivity(AddStudentActivity.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_search);

        // Typing triggers the search, so no separate search button is pressed.
        TestSupport.type(activity.findViewById(R.id.edt_search), "赵");
        TestSupport.waitUntil(() -> TestSupport.adapter(list).getItemCount() == 1);
        // One item but no data means the adapter shows only its empty view, so a name with no
        // match lists nobody.
        assertEquals(0, TestSupport.adapter(list).getData().size());

        TestSupport.type(activity.findViewById(R.id.edt_search), "王");
        TestSupport.waitUntil(() -> TestSupport.adapter(list).getData().size() == 1);
        TestSupport.layout(list);
        assertEquals("13700137000", TestSupport.text(list.getChildAt(0), R.id.tv_phone));
        // Finding a member does not add them; the screen stays open until a row is tapped.
        assertFalse(activity.isFinishing());

        // Tapping the found row adds the member and finishes the screen with RESULT_OK.
        list.getChildAt(0).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map<String, Object> order = server.store().byId("course_orders", "5");
        // The add is recorded on the server in two places: course order "5" now holds 11
        // remaining, and user "3" has one attendance row.
        assertEquals(11L, ((Number) order.get("left_times")).longValue());
        assertEquals(1, server.store().where("attendances", "user_id", "3").size());
    }
}
