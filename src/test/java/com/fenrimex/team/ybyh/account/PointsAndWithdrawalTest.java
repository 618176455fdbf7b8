/*
 * Checks the points detail screen, the withdrawal screen and the Alipay binding screen against a
 * stub server, with user "1" logged in. The points test reads the income page, then switches to
 * the expense page, where each row holds its own nested goods list. Both withdrawal tests start
 * from openWithdrawal, which waits for the balance labels before any input. One submits an amount
 * within the available figure and the other an amount above it, and each then inspects the tx_logs
 * table. The binding test asks for an SMS code, reads the code back from the server store and
 * submits it.
 */
package com.fenrimex.team.ybyh.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.WithdrawalActivity;
import com.fenrimex.team.ybyh.ui.activity.ZFBAccountBindActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.IntegralDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points income and expenses, a store's withdrawal and its Alipay account. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndWithdrawalTest {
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
    public void pointsDetailListsIncomeAndExchanges() {
        IntegralDetailActivity activity = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
        RecyclerView income = TestSupport.page(activity, R.id.vp_detail, 0, R.id.rv_income);
        // Five income rows are expected; the checks below read the first row and the fifth (index
        // 4).
        TestSupport.waitUntil(() -> TestSupport.count(income) == 5);
        TestSupport.layout(income);
        assertEquals("练字打卡", TestSupport.text(income.getChildAt(0), R.id.tv_title));
        assertEquals("+5", TestSupport.text(income.getChildAt(0), R.id.tv_money));
        assertEquals("新用户注册奖励", TestSupport.text(income.getChildAt(4), R.id.tv_title));

        ((ViewPager) activity.findViewById(R.id.vp_detail)).setCurrentItem(1);
        RecyclerView expend = TestSupport.page(activity, R.id.vp_detail, 1, R.id.rv_expend);
        TestSupport.waitUntil(() -> TestSupport.count(expend) == 2);
        // Each expense row carries its own RecyclerView of goods, which is laid out separately
        // before its first child is read.
        RecyclerView goods = TestSupport.layout(expend).getChildAt(0).findViewById(R.id.rv_goods);
        TestSupport.layout(goods);
        assertEquals("米字格练习本（10本）", TestSupport.text(goods.getChildAt(0), R.id.tv_title));
        assertEquals("-80", TestSupport.text(goods.getChildAt(0), R.id.tv_money));
    }

    @Test
    public void withdrawalWithinTheBalanceIsRecorded() {
        WithdrawalActivity activity = openWithdrawal();
        ((EditText) activity.findViewById(R.id.edt_withdrawal)).setText("100");
        activity.findViewById(R.id.tv_submit).performClick();
        // The activity finishing is taken as the sign that the request completed, and only then is
        // the table read.
        TestSupport.waitUntil(activity::isFinishing);
        List<Map<String, Object>> logs = server.store().table("tx_logs");
        assertEquals(1, logs.size());
        // 100L because assertEquals compares Objects here: the stored value must be a Long, and an
        // Integer 100 would not be equal to it.
        assertEquals(100L, logs.get(0).get("amount"));
        // Compared as an Integer 1, unlike the Long amount above.
        assertEquals(1, logs.get(0).get("account_type"));
    }

    @Test
    public void withdrawalOverTheBalanceIsRefused() {
        WithdrawalActivity activity = openWithdrawal();
        ((EditText) activity.findViewById(R.id.edt_withdrawal)).setText("2000");
        activity.findViewById(R.id.tv_submit).performClick();
        // Read straight after the click with no wait, so the refusal of 2000 (above the 1540
        // available) must be shown synchronously.
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        // The pause gives any request that might have been sent time to reach the server, so an
        // empty table means nothing was recorded.
        TestSupport.settle(200);
        assertTrue(server.store().table("tx_logs").isEmpty());
    }

    @Test
    public void alipayAccountIsBoundWithAPhoneCode() {
        ZFBAccountBindActivity activity = Robolectric.buildActivity(ZFBAccountBindActivity.class).setup().get();
        // The phone field is already filled when setup returns, before any wait.
        assertEquals("13800138000", ((EditText) activity.findViewById(R.id.edt_phone)).getText().toString());
        activity.findViewById(R.id.tv_code).performClick();
        // Waits for the stub server to store a code for this phone; the same row's "code" value is
        // then typed into the code field.
        TestSupport.waitUntil(() -> server.store().first("sms_codes", "tel", "13800138000") != null);
        ((EditText) activity.findViewById(R.id.edt_account)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.edt_name)).setText("张晓梅");
        ((EditText) activity.findViewById(R.id.edt_code)).setText(
                String.valueOf(server.store().first("sms_codes", "tel", "13800138000").get("code")));
        activity.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        // The bound account is stored on row "1" of the agents table.
        assertEquals("13800138000", server.store().byId("agents", "1").get("aliAccount"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The entered name is handed back to the caller in the result Intent.
        assertEquals("张晓梅", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    private WithdrawalActivity openWithdrawal() {
        // Both extras are passed as empty strings, and the amounts checked below are awaited on
        // screen rather than taken from the Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawalActivity.class)
                .putExtra("limit", "").putExtra("total", "");
        WithdrawalActivity activity = Robolectric.buildActivity(WithdrawalActivity.class, intent).setup().get();
        TextView available = activity.findViewById(R.id.tv_withdrawal);
        // Available 1540 out of a total 3280: the 100 test stays within this figure and the 2000
        // test exceeds it.
        TestSupport.waitUntil(() -> "可提现金额 ¥1540".equals(available.getText().toString()));
        assertEquals("课时总金额 ¥3280", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        return activity;
    }
}
