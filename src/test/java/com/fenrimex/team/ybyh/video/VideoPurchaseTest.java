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
        System.out.println("T " + System.currentTimeMillis() % 100000 + " VideoInfoActivity activity = VideoScreen");
        activity.findViewById(R.id.cl_course).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " activity.findViewById(R.id.cl_course).pe");
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestSupport.waitUntil(() -> shadowOf(act");
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " Intent confirm = shadowOf(activity).getN");
        assertEquals(OfflineOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        System.out.println("T " + System.currentTimeMillis() % 100000 + " assertEquals(OfflineOrderConfirmActivity");
        assertEquals("¥99.00", confirm.getStringExtra("price"));
        System.out.println("T " + System.currentTimeMillis() % 100000 + " assertEquals('¥99.00', confirm.getString");
        String orderId = confirm.getStringExtra("order_id");
        System.out.println("T " + System.currentTimeMillis() % 100000 + " String orderId = confirm.getStringExtra(");
        Map<String, Object> order = server.store().byId("course_orders", orderId);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " Map<String, Object> order = server.store");
        assertEquals("1", order.get("course_id"));
        System.out.println("T " + System.currentTimeMillis() % 100000 + " assertEquals('1', order.get('course_id')");

        SurePayView pay = new SurePayView(activity, orderId, "硬笔楷书入门21讲", "99.00");
        System.out.println("T " + System.currentTimeMillis() % 100000 + " SurePayView pay = new SurePayView(activi");
        pay.show();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " pay.show();");
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " Dialog dialog = ShadowDialog.getLatestDi");
        dialog.findViewById(R.id.commit).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " dialog.findViewById(R.id.commit).perform");
        TestSupport.waitUntil(() -> "没有安装微信,或版本太低".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestSupport.waitUntil(() -> '没有安装微信,或版本太");
        dialog.findViewById(R.id.pay_ali).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " dialog.findViewById(R.id.pay_ali).perfor");
        dialog.findViewById(R.id.commit).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " dialog.findViewById(R.id.commit).perform");
        TestSupport.waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestSupport.waitUntil(() -> '支付取消'.equal");
        assertFalse(dialog.isShowing());
        System.out.println("T " + System.currentTimeMillis() % 100000 + " assertFalse(dialog.isShowing());");
        assertEquals(0L, ((Number) order.get("pay_status")).longValue());
        System.out.println("T " + System.currentTimeMillis() % 100000 + " assertEquals(0L, ((Number) order.get('pa");

        VideoInfoActivity again = VideoScreens.open("1");
        System.out.println("T " + System.currentTimeMillis() % 100000 + " VideoInfoActivity again = VideoScreens.o");
        assertEquals(View.VISIBLE, again.findViewById(R.id.cl_course).getVisibility());
        System.out.println("T " + System.currentTimeMillis() % 100000 + " assertEquals(View.VISIBLE, again.findVie");
    }
}
