/*
 * Checks the roll-call screens for user 1 against a stub server. The activity's first fragment
 * lists the courses whose roll the user calls, and the test waits for its two rows. Tapping the
 * first row's status button starts the attendance screen for the open session. Tapping the row
 * itself opens the history, which is built into RollCallInfoActivity to check its six sessions.
 */
package com.fenrimex.team.ybyh.mine;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mine.RollCallActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.RollCallInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The courses whose roll the user calls, calling one, and the history of one. */
@RunWith(RobolectricTestRunner.class)
public class RollCallTest {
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
    public void listsTheCoursesToCallAndOpensASessionAndTheHistory() {
        RollCallActivity activity = Robolectric.buildActivity(RollCallActivity.class).setup().get();
        // The list lives in the first fragment rather than the activity layout, so it is reached
        // through the fragment manager.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_expend);
        TestSupport.waitUntil(() -> TestSupport.adapter(list).getData().size() == 2);
        TestSupport.layout(list);
        assertEquals("少儿硬笔书法暑期班", TestSupport.text(list.getChildAt(0), R.id.tv_course));
        assertEquals("共12节", TestSupport.text(list.getChildAt(0), R.id.tv_course_study));
        assertEquals("去点名", TestSupport.text(list.getChildAt(0), R.id.tv_status));

        // Session 6 was opened and not called yet: calling the roll goes on with it.
        list.getChildAt(0).findViewById(R.id.tv_status).performClick();
        // The status tap starts its activity only later, so the test polls with
        // peekNextStartedActivity, which leaves the intent in place for the get below.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent session = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenrimex.team.ybyh.ui.activity.mine.AttendanceInfoActivity", session.getComponent().getClassName());
        // Course 5, session 6 of 12 arrive as int extras, and a missing extra would read as the
        // default 0.
        assertEquals(5, session.getIntExtra("course_id", 0));
        assertEquals(6, session.getIntExtra("num_id", 0));
        assertEquals(12, session.getIntExtra("total", 0));

        // A tap on the row itself, rather than on its status button, starts the history screen at
        // once.
        list.getChildAt(0).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        // The history screen is built from the intent the row tap produced.
        RollCallInfoActivity info = Robolectric.buildActivity(RollCallInfoActivity.class, history).setup().get();
        RecyclerView sessions = info.findViewById(R.id.rv_course);
        // The history shows six sessions: the first row is session 1/12, already called, and the
        // sixth is the open session seen above.
        TestSupport.waitUntil(() -> TestSupport.adapter(sessions).getData().size() == 6);
        TestSupport.layout(sessions);
        assertEquals("已点名", TestSupport.text(sessions.getChildAt(0), R.id.tv_status));
        assertEquals("1/12", TestSupport.text(sessions.getChildAt(0), R.id.tv_course_study));
        assertEquals("西湖墨韵书法学堂", TestSupport.text(sessions.getChildAt(0), R.id.tv_store));
        assertEquals("去点名", TestSupport.text(sessions.getChildAt(5), R.id.tv_status));
    }
}
