/*
 * Checks the check-in history for user 1 against a stub server, where three check-ins load and the
 * second carries a video marker. Clicking the second row opens the scrolling post viewer at that
 * position. The third row's share button opens a share dialog.
 */
package com.fenrimex.team.ybyh.punch;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.punch.PunchHistoryActivity;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's past check-ins: the list, a check-in's posts opened, a check-in shared. */
@RunWith(RobolectricTestRunner.class)
public class PunchHistoryTest {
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
    public void listsTheCheckInsOpensOneAndSharesOne() {
        PunchHistoryActivity activity = Robolectric.buildActivity(PunchHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_history);
        // The adapter is read once and kept, and the waits then poll its data, which fills after
        // the server replies.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TestSupport.waitUntil(() -> adapter.getData().size() == 3);
        TestSupport.layout(list);
        assertEquals("练了一下午的“永”字八法，点画终于写顺了。", TestSupport.text(list.getChildAt(0), R.id.tv_store_title));
        assertEquals("5", TestSupport.text(list.getChildAt(0), R.id.tv_punch_integral));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_video_status).getVisibility());

        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoScrollActivity", next.getComponent().getClassName());
        // The position extra equals the clicked row index, 1, and from_type is 1 from this screen.
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals(1, next.getIntExtra("from_type", -1));

        list.getChildAt(2).findViewById(R.id.tv_punch_share).performClick();
        // getLatestDialog is null until some dialog exists, so the wait checks for null before
        // isShowing.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_douyin).getVisibility());
        // isShown also requires every ancestor to be visible, so this checks the icon is really on
        // screen and not just flagged VISIBLE.
        assertTrue(share.findViewById(R.id.iv_weixinhaoyou).isShown());
    }
}
