/*
 * Drives a SmartRefreshLayout, hosted in a Robolectric activity and laid out at 480×800, with
 * made-up vertical drags, and checks which listeners fire and in what order. setUp gives each test
 * a fresh layout with one child view and a refresh listener that logs "refresh" into calls. drag
 * sends a down, ten evenly spaced moves and an up through dispatchTouchEvent. Each test then
 * compares the logged names with the expected list.
 */
package com.fenrimex.team.ybyh.widgets;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** SmartRefreshLayout: a pull past the top refreshes, a pull past the end loads more. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

    private SmartRefreshLayout layout;
    /**
     * JUnit 4 makes a new instance for each test method, so every test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SmartRefreshLayout(activity);
        layout.addView(new View(activity));
        layout.setOnRefreshListener(r -> calls.add("refresh"));
        activity.setContentView(layout);
        // Measured and laid out by hand so that every drag point (x 240, y 100 to 700) falls
        // inside the layout's bounds.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // For example, drag(100, 600) gives a step of 50, so the moves go to y 150, 200 … 600;
        // drag(700, 100) gives -60, an upward pull.
        float step = (toY - fromY) / 10;
        // Every event shares downTime t, and the event times rise by one millisecond per event,
        // from t to t + 11.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 240, fromY + step * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    @Test
    public void pullsCallTheListenersUntilFinished() {
        drag(100, 130);                 // too short: springs back
        drag(100, 600);
        drag(100, 600);                 // still refreshing: no second call
        layout.finishRefresh();
        drag(700, 100);                 // load-more is off without its listener
        layout.setOnLoadMoreListener(r -> calls.add("more"));
        drag(700, 100);
        layout.finishLoadMore();
        // No drag follows, so the test expects this call to return true and to run the refresh
        // listener directly, giving the last "refresh" in the list below.
        assertEquals(true, layout.autoRefresh());
        assertEquals(Arrays.asList("refresh", "more", "refresh"), calls);
    }

    @Test
    public void switchesTurnPullsOff() {
        layout.setEnableLoadMore(false);
        layout.setOnLoadMoreListener(r -> calls.add("more"));   // an earlier switch stays
        layout.setEnableRefresh(false);
        drag(100, 600);
        drag(700, 100);
        // With refresh switched off, the test expects autoRefresh to return false, and expects
        // that none of the drags logged anything.
        assertEquals(false, layout.autoRefresh());
        assertEquals(new ArrayList<String>(), calls);
    }
}
