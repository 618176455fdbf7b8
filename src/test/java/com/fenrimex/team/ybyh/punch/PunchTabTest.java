/*
 * Tests the check-in tab fragment for user 1 against a stub server, hosted in a bare
 * FragmentActivity. The fragment fills two adapters, one with the month's day cells and one with
 * the latest check-ins. The test checks the month title, the count text, the calendar's leading
 * blanks and whole weeks, and today's sign. It then inserts a post dated now into the posts table,
 * calls refreshData, and expects today marked while the count and history grow by one. Finally it
 * steps back a month, where today no longer appears.
 */
package com.fenrimex.team.ybyh.punch;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.bean.punch.PunchCalendarBean;
import com.fenrimex.team.ybyh.ui.fragment.PunchFragment;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The check-in tab: the month's calendar, the count, the latest check-ins; refreshed after a check-in. */
@RunWith(RobolectricTestRunner.class)
public class PunchTabTest {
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
    public void showsTheMonthAndTheLatestCheckInsAndRefreshesAfterACheckIn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PunchFragment punch = PunchFragment.getInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, punch).commitNow();
        View root = punch.getView();
        BaseQuickAdapter<?, ?> days = TestSupport.adapter(root.findViewById(R.id.rv_punch));
        BaseQuickAdapter<?, ?> history = TestSupport.adapter(root.findViewById(R.id.rv_punch_history));
        // Both lists load from server replies, so the test waits until each has data.
        TestSupport.waitUntil(() -> days.getData().size() > 0 && history.getData().size() > 0);

        // The title is compared with the current date formatted in the same pattern and locale.
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date()), TestSupport.text(root, R.id.tv_calendar_title));
        assertEquals("你已经打卡3次，继续加油哦～", TestSupport.text(root, R.id.tv_punch_num));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts from Sunday = 1, so a month starting on Wednesday (4) has 3 blank
        // cells, each with an empty date.
        int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < blanks; i++) assertEquals("", date(days, i));
        // The first real cell's date ends with "-01", and dates are kept as MM-dd.
        assertTrue(date(days, blanks).endsWith("-01"));
        // The cell count is a multiple of 7, so the grid always ends on a full week.
        assertEquals(0, days.getData().size() % 7);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_history).getVisibility());
        assertEquals(3, history.getData().size());
        String today = new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
        // Today is in the grid with sign 0, meaning not yet checked in.
        assertEquals(0, sign(days, today));

        // A check-in today (as /article/add makes it), then the refresh MainActivity does on PUNCH_SUCCESS.
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("user_id", "1");
        post.put("type", "image");
        post.put("content", "今日打卡");
        post.put("file_url", new ArrayList<>(Arrays.asList("https://img.example.com/posts/new.jpg")));
        // create_time is in seconds since the epoch, so the inserted post falls on today.
        post.put("create_time", System.currentTimeMillis() / 1000);
        server.store().insert("posts", post);
        punch.refreshData();
        // After the reload, the history grows from 3 to 4 and today's sign turns from 0 to 1.
        TestSupport.waitUntil(() -> history.getData().size() == 4 && sign(days, today) == 1);
        assertEquals("你已经打卡4次，继续加油哦～", TestSupport.text(root, R.id.tv_punch_num));

        // Stepping back, the title changes at once with no wait. Formatting only the year and
        // month keeps this right even on the 31st, where adding -1 month clamps the day.
        root.findViewById(R.id.fl_left).performClick();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(last.getTime()), TestSupport.text(root, R.id.tv_calendar_title));
        // The earlier month's cells load later, and today's MM-dd is not among them, so sign
        // returns -1.
        TestSupport.waitUntil(() -> sign(days, today) == -1);
    }

    private static String date(BaseQuickAdapter<?, ?> days, int position) {
        // Each cell is a PunchCalendarBean, and padding cells return an empty date.
        return ((PunchCalendarBean) days.getData().get(position)).getDate();
    }

    /** The sign of the day shown as date ("MM-dd"), -1 when the calendar does not show it. */
    private static int sign(BaseQuickAdapter<?, ?> days, String date) {
        // The scan returns the sign of the first cell whose date matches, and gives -1 when none
        // matches. equals is called on the argument, so a cell with a null date simply fails to
        // match.
        List<?> cells = days.getData();
        for (Object cell : cells) {
            if (date.equals(((PunchCalendarBean) cell).getDate())) return ((PunchCalendarBean) cell).getSign();
        }
        return -1;
    }
}
