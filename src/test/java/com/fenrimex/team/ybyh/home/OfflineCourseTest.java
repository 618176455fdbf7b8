/*
 * Drives the offline-course screens under Robolectric against a stub server where the app is
 * logged in as user 1. Each test checks what a screen shows and what the server's store holds
 * afterwards. A test builds one activity from an Intent carrying the extras that screen reads,
 * then clicks its views. It polls with TestSupport.waitUntil wherever the screen loads or reacts
 * asynchronously. Side effects such as a follow row or a course order are read straight from
 * server.store(). unpaidOrder seeds an order so the payment screens can be opened without going
 * through sign-up first.
 */
package com.fenrimex.team.ybyh.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineListActivity;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineOrderConfirmActivity;
import com.fenrimex.team.ybyh.ui.activity.offline.PayBehalfActivity;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline courses: the list by category, the details with follow and sign-up, paying, paying on one's behalf. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCourseTest {
    /**
     * Started in setUp and stopped in tearDown for every test; tests seed and read its store
     * directly.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // User 1 is also the user_id that unpaidOrder writes and countFollows filters on.
        TestSupport.login(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheStoresCoursesOfTheFirstCategory() {
        // agent_id selects whose courses the list loads; with "1" the first category must hold
        // exactly the two courses asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineListActivity.class).putExtra("agent_id", "1");
        OfflineListActivity list = Robolectric.buildActivity(OfflineListActivity.class, intent).setup().get();
        ViewPager pager = list.findViewById(R.id.vp_video);
        // The pager creates its pages only after it has an adapter, so both are awaited before
        // child 0, the first category's page, is read.
        TestSupport.waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        RecyclerView first = pager.getChildAt(0).findViewById(R.id.rv_practice);
        BaseQuickAdapter<?, ?> courses = (BaseQuickAdapter<?, ?>) first.getAdapter();
        // The page's recycler fills after the page exists, so its data gets a wait of its own.
        TestSupport.waitUntil(() -> !courses.getData().isEmpty());
        List<String> names = new ArrayList<>();
        for (Object course : courses.getData()) names.add(((HomeVideoBean) course).getName());
        // List equality is element by element, so the courses must also arrive in this order.
        assertEquals(List.of("少儿硬笔书法暑期班", "书法体验公开课"), names);
        // The label only has to appear somewhere among the texts TestSupport.texts collects under
        // mic_video.
        assertTrue(TestSupport.texts(list.findViewById(R.id.mic_video)).contains("软笔书法"));
    }

    @Test
    public void followsAndSignsUpForACourse() {
        // offline_id names the course the detail screen loads; course 7 must come back titled
        // 书法体验公开课.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineInfoActivity.class).putExtra("offline_id", "7");
        OfflineInfoActivity info = Robolectric.buildActivity(OfflineInfoActivity.class, intent).setup().get();
        TextView commit = info.findViewById(R.id.tv_commit);
        // The commit label is awaited first as the cue that the details have loaded, before the
        // title is checked.
        TestSupport.waitUntil(() -> "我要报名".equals(commit.getText().toString()));
        assertEquals("书法体验公开课", ((TextView) info.findViewById(R.id.tv_info_title)).getText().toString());
        // The participant count gets a separate wait, so it may be filled later than the title.
        TestSupport.waitUntil(() -> "参与人（1人）".equals(((TextView) info.findViewById(R.id.tv_join_num)).getText().toString()));

        // Clicking the collection area follows the course; after the label changes, the store must
        // hold exactly one follow of type course for id 7, so a duplicate row would fail the
        // count.
        info.findViewById(R.id.ll_collection).performClick();
        TestSupport.waitUntil(() -> "已收藏".equals(((TextView) info.findViewById(R.id.tv_collection)).getText().toString()));
        assertEquals(1, countFollows("course", "7"));

        commit.performClick();
        // Sign-up goes through the server before the next screen starts, so the started Intent is
        // awaited rather than read at once.
        TestSupport.waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(info).getNextStartedActivity();
        assertEquals(OfflineOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen gets only the order id; the order is looked up in the store to check
        // it is for course 7 and still has pay_status 0.
        Map<String, Object> order = server.store().byId("course_orders", confirm.getStringExtra("order_id"));
        assertEquals("7", order.get("course_id"));
        assertEquals(0, ((Number) order.get("pay_status")).intValue());
    }

    @Test
    public void payingLeavesTheOrderUnpaidAndSaysSo() {
        // The order is seeded directly, so this test depends only on the confirm screen and not on
        // sign-up.
        String orderId = unpaidOrder("8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineOrderConfirmActivity.class)
                .putExtra("title", "国画启蒙小班课").putExtra("price", "¥720.00")
                .putExtra("order_id", orderId).putExtra("is_offline", true);
        OfflineOrderConfirmActivity confirm = Robolectric.buildActivity(OfflineOrderConfirmActivity.class, intent).setup().get();
        confirm.findViewById(R.id.tv_pay).performClick();
        // The tap must end in the 支付取消 toast; after it the screen stays open and the stored order
        // keeps pay_status 0.
        TestSupport.waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        assertEquals(0, ((Number) server.store().byId("course_orders", orderId).get("pay_status")).intValue());
    }

    @Test
    public void showsTheCodeToPayOnOnesBehalf() {
        String orderId = unpaidOrder("8");
        OfflineOrderConfirmActivity confirm = Robolectric.buildActivity(OfflineOrderConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfflineOrderConfirmActivity.class)
                        .putExtra("title", "国画启蒙小班课").putExtra("price", "¥720.00").putExtra("order_id", orderId)).setup().get();
        confirm.findViewById(R.id.tv_other_pay).performClick();
        // There is no wait here, so the click must start PayBehalfActivity at once.
        Intent behalf = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayBehalfActivity.class.getName(), behalf.getComponent().getClassName());

        // The captured Intent is passed on unchanged, so PayBehalfActivity receives exactly the
        // extras the confirm screen gave it.
        PayBehalfActivity pay = Robolectric.buildActivity(PayBehalfActivity.class, behalf).setup().get();
        ImageView code = pay.findViewById(R.id.iv_code);
        // The code image arrives asynchronously; a BitmapDrawable holding a non-null bitmap shows
        // that it was produced.
        TestSupport.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        // The same price extra appears in two forms: without the currency sign in tv_pay_price,
        // and exactly as passed in tv_course_price.
        assertEquals("720.00", ((TextView) pay.findViewById(R.id.tv_pay_price)).getText().toString());
        assertEquals("¥720.00", ((TextView) pay.findViewById(R.id.tv_course_price)).getText().toString());
    }

    /** An unpaid order of user 1 for the course, as the sign-up leaves it. */
    private String unpaidOrder(String courseId) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("user_id", "1");
        order.put("course_id", courseId);
        order.put("type", "offline");
        order.put("name", "国画启蒙小班课");
        order.put("price", "720.00");
        // pay_status 0 matches what followsAndSignsUpForACourse finds after a real sign-up.
        order.put("pay_status", 0);
        order.put("status", 0);
        // The store assigns the id on insert; String.valueOf turns it into the text form that
        // Intent extras and byId take, whatever type the store keeps.
        return String.valueOf(server.store().insert("course_orders", order).get("id"));
    }

    private int countFollows(String type, String relatedId) {
        int n = 0;
        // Only user 1's follows are scanned, and a row counts only when both type and related_id
        // equal the given strings.
        for (Map<String, Object> follow : server.store().where("follows", "user_id", "1")) {
            if (type.equals(follow.get("type")) && relatedId.equals(follow.get("related_id"))) n++;
        }
        return n;
    }
}
