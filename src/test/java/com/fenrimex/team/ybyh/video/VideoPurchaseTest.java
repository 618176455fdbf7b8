/*
 * Checks buying a course not yet bought. Tapping the course area makes an order on the stub server
 * and starts the order confirmation screen with that order's id and price. A payment dialog is
 * then built directly with that order id, and both options are tried, each ending in a toast.
 * After that the dialog is closed and the order's pay_status is still 0. Reopening the same course
 * still shows the buy area, so the course stays locked.
 */
package com.fenrimex.team.ybyh.video;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineOrderConfirmActivity;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.widge.SurePayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Buying a video course: the order is made, the payment stand-ins leave it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VideoPurchaseTest {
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
    public void theOrderIsMadeAndStaysUnpaidSoTheCourseStaysLocked() {
        VideoInfoActivity activity = VideoScreens.open("1");
        activity.findViewById(R.id.cl_course).performClick();
        // The confirmation screen starts only after the server replies with the order.
        // peekNextStartedActivity leaves the Intent in place for getNextStartedActivity below.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("¥99.00", confirm.getStringExtra("price"));
        String orderId = confirm.getStringExtra("order_id");
        // Looking the order up by the id the Intent carried proves it exists on the server for
        // course 1.
        Map<String, Object> order = server.store().byId("course_orders", orderId);
        assertEquals("1", order.get("course_id"));

        // The test builds the dialog itself with the order id, title and price; the confirmation
        // screen is never built here.
        SurePayView pay = new SurePayView(activity, orderId, "硬笔楷书入门21讲", "99.00");
        pay.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Commit with the starting choice gives the first toast. pay_ali is then chosen, and
        // commit ends in the cancel toast.
        dialog.findViewById(R.id.commit).performClick();
        TestSupport.waitUntil(() -> "没有安装微信,或版本太低".equals(ShadowToast.getTextOfLatestToast()));
        dialog.findViewById(R.id.pay_ali).performClick();
        dialog.findViewById(R.id.commit).performClick();
        TestSupport.waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // pay_status 0 shows that neither attempt marked the order paid.
        assertEquals(0L, ((Number) order.get("pay_status")).longValue());

        VideoInfoActivity again = VideoScreens.open("1");
        // A fresh screen for course 1 still shows cl_course, the buy area, because no payment was
        // recorded.
        assertEquals(View.VISIBLE, again.findViewById(R.id.cl_course).getVisibility());
    }
}
