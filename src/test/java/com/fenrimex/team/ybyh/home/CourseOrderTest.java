/*
 * Drives the course order screens against a stub server, with user "1" logged in. The store-side
 * test reads the adapter of the unfinished-orders page, then moves the pager to page 2. It answers
 * the single pending refund with "同意" and checks order 5's stored status. The user-side tests open
 * ApplyRefundActivity or RefundInfoActivity from refundIntent, built from a stored course_orders
 * row. Order 1 is accepted, order 2 is refused with a toast, and order 5 shows as pending. The
 * fragment and adapterOf helpers find the visible fragment of a given type and the adapter of its
 * order list.
 */
package com.fenrimex.team.ybyh.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.order.ApplyRefundActivity;
import com.fenrimex.team.ybyh.ui.activity.order.ClassOrderActivity;
import com.fenrimex.team.ybyh.ui.activity.order.RefundInfoActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.MyCourseBean;
import com.fenrimex.team.ybyh.ui.bean.order.ClassOrderBean;
import com.fenrimex.team.ybyh.ui.fragment.order.ClassOrderFragment;
import com.fenrimex.team.ybyh.ui.fragment.order.ClassOrderRefundFragment;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course orders: the store's order lists and refund answers, a user's refund request and its details. */
@RunWith(RobolectricTestRunner.class)
public class CourseOrderTest {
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
    public void theStoreSeesItsOrdersAndAgreesToARefund() {
        ClassOrderActivity orders = Robolectric.buildActivity(ClassOrderActivity.class).setup().get();
        BaseQuickAdapter<?, ?> unfinished = adapterOf(orders, ClassOrderFragment.class);
        // The adapter fills asynchronously; once it has data, the nicknames are collected in
        // adapter order.
        TestSupport.waitUntil(() -> !unfinished.getData().isEmpty());
        List<String> buyers = new ArrayList<>();
        for (Object order : unfinished.getData()) buyers.add(((ClassOrderBean) order).getNickname());
        // List equality is order-sensitive, so this also checks the order the server's rows are
        // shown in.
        assertEquals(List.of("墨香少年", "小艺同学"), buyers);

        ((ViewPager) orders.findViewById(R.id.vp_detail)).setCurrentItem(2);
        BaseQuickAdapter<?, ?> refunds = adapterOf(orders, ClassOrderRefundFragment.class);
        TestSupport.waitUntil(() -> refunds.getData().size() == 1);
        View list = fragment(orders, ClassOrderRefundFragment.class).getView();
        // A short pause before reading the visible texts of the list's rows.
        TestSupport.settle(100);
        assertTrue(TestSupport.texts(list).contains("待处理"));
        TestSupport.tap(list, "同意");
        TestSupport.waitUntil(() -> TestSupport.texts(list).contains("已同意"));
        // Cast through Number so the check holds whether the store keeps the status as an Integer
        // or a Long; agreeing sets it to 3.
        assertEquals(3, ((Number) server.store().byId("course_orders", "5").get("status")).intValue());
    }

    @Test
    public void aRefundRequestIsSentAndTheCallerTold() {
        ApplyRefundActivity apply = Robolectric.buildActivity(ApplyRefundActivity.class, refundIntent(ApplyRefundActivity.class, "1")).setup().get();
        // Shown without waiting, so the amount comes from the bean passed in the Intent.
        assertEquals("¥566.67", ((TextView) apply.findViewById(R.id.tv_refund_num)).getText().toString());
        apply.findViewById(R.id.tv_apply_refund).performClick();
        TestSupport.waitUntil(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // A request moves order 1 to status 2, while a refused request leaves order 2 at 1.
        assertEquals(2, ((Number) server.store().byId("course_orders", "1").get("status")).intValue());
    }

    @Test
    public void aRefundOfACourseUsedUpIsRefused() {
        ApplyRefundActivity apply = Robolectric.buildActivity(ApplyRefundActivity.class, refundIntent(ApplyRefundActivity.class, "2")).setup().get();
        apply.findViewById(R.id.tv_apply_refund).performClick();
        // Awaited rather than read at once, so the refusal comes back asynchronously after the
        // click.
        TestSupport.waitUntil(() -> "课时已用完，无法申请退款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        assertEquals(1, ((Number) server.store().byId("course_orders", "2").get("status")).intValue());
    }

    @Test
    public void refundDetailsShowTheRequestPending() {
        RefundInfoActivity info = Robolectric.buildActivity(RefundInfoActivity.class, refundIntent(RefundInfoActivity.class, "5")).setup().get();
        assertEquals("您已发起退款申请，请耐心等待…", ((TextView) info.findViewById(R.id.tv_refund_title)).getText().toString());
        assertEquals("¥720.00", ((TextView) info.findViewById(R.id.tv_refund_num)).getText().toString());
    }

    /** The Intent MyCourseActivity starts the screen with: the course as /user/course/getList gives it. */
    private Intent refundIntent(Class<?> screen, String orderId) {
        // Serialising the stored row and parsing it back turns its keys into MyCourseBean fields
        // by Gson's name matching.
        Gson gson = new Gson();
        MyCourseBean course = gson.fromJson(gson.toJson(server.store().byId("course_orders", orderId)), MyCourseBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("course", course);
    }

    private static Fragment fragment(ClassOrderActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Type, a created view and the user-visible hint must all match, so a page of the same
            // type that isn't shown is skipped; if none matches, an AssertionError is thrown.
            if (type.isInstance(f) && f.getView() != null && f.getUserVisibleHint()) return f;
        }
        throw new AssertionError("no visible " + type.getSimpleName());
    }

    private static BaseQuickAdapter<?, ?> adapterOf(ClassOrderActivity activity, Class<?> type) {
        // Pauses before the lookup so the pager's current fragment has its view and visible hint
        // set.
        TestSupport.settle(50);
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) fragment(activity, type).getView().findViewById(R.id.rv_order)).getAdapter();
    }
}
