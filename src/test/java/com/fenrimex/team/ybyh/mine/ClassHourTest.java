/*
 * Drives the class-hour screens for user 2 against a stub server: first the course list, then the
 * attendance detail of the first course. Each test starts its own server and logs in during setup,
 * and the server is stopped in teardown. The test builds the list activity and waits for its two
 * rows. It checks the first row, clicks it, and builds the detail activity from the captured
 * intent. The detail's first page lists attended sessions and its second page lists missed ones.
 */
package com.fenrimex.team.ybyh.mine;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mine.MyClassHourActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.MyClassHourInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A member's class hours, and the sessions of one course attended and missed. */
@RunWith(RobolectricTestRunner.class)
public class ClassHourTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Login happens before any activity is built, so the screens' first requests already go
        // out as user 2.
        TestSupport.login(server, "2");
    }

    @After
    public void tearDown() {
        // Every test starts a fresh server in setUp, so each one has to be stopped here.
        server.stop();
    }

    @Test
    public void listsTheClassHoursAndTheAttendanceOfACourse() {
        MyClassHourActivity hours = Robolectric.buildActivity(MyClassHourActivity.class).setup().get();
        RecyclerView list = hours.findViewById(R.id.rv_course);
        // The rows come from the server reply after setup returns, so the test waits for both
        // before reading them.
        TestSupport.waitUntil(() -> TestSupport.adapter(list).getData().size() == 2);
        // A RecyclerView has no child views until a layout pass, so getChildAt would return null
        // without this.
        TestSupport.layout(list);
        assertEquals("少儿硬笔书法暑期班", TestSupport.text(list.getChildAt(0), R.id.tv_course_name));
        assertEquals("西湖墨韵书法学堂", TestSupport.text(list.getChildAt(0), R.id.tv_store_name));
        // The three counts agree: 8 left plus 4 studied gives the total of 12.
        assertEquals("12", TestSupport.text(list.getChildAt(0), R.id.tv_course_total));
        assertEquals("8", TestSupport.text(list.getChildAt(0), R.id.tv_course_left));
        assertEquals("4", TestSupport.text(list.getChildAt(0), R.id.tv_course_study));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(hours).getNextStartedActivity();
        // The course id travels as a String extra, and getStringExtra returns null if it had been
        // put as an int.
        assertEquals("5", next.getStringExtra("course_id"));

        MyClassHourInfoActivity info = Robolectric.buildActivity(MyClassHourInfoActivity.class, next).setup().get();
        ViewPager pager = info.findViewById(R.id.vp_detail);
        // Fragment 0 holds the attended list, and its view already exists after setup, so the
        // RecyclerView can be fetched before its data arrives.
        RecyclerView attended = info.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_attendance);
        TestSupport.waitUntil(() -> TestSupport.adapter(attended).getData().size() == 4);
        TestSupport.layout(attended);
        assertEquals("已出勤", TestSupport.text(attended.getChildAt(0), R.id.tv_status));
        assertEquals("1/12", TestSupport.text(attended.getChildAt(0), R.id.tv_course_study));
        assertEquals("王老师", TestSupport.text(attended.getChildAt(0), R.id.tv_teacher));

        // The missed-sessions fragment's view is looked up before setCurrentItem, which relies on
        // the pager having already created it.
        RecyclerView missed = info.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_attendance);
        pager.setCurrentItem(1);
        // There is one missed session against four attended ones, and its row reads 3/12, the
        // third of twelve sessions.
        TestSupport.waitUntil(() -> TestSupport.adapter(missed).getData().size() == 1);
        TestSupport.layout(missed);
        assertEquals("未出勤", TestSupport.text(missed.getChildAt(0), R.id.tv_status));
        assertEquals("3/12", TestSupport.text(missed.getChildAt(0), R.id.tv_course_study));
    }
}
