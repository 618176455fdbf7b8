/*
 * Drives LoginActivity under Robolectric against a StubServer started for each test, covering an
 * SMS code read straight from the server's sms_codes table, one-key login and WeChat
 * authorisation. Each test clicks views, waits on TestSupport.waitUntil for the server round trip,
 * then checks the token and user id HUtils holds against the server's users table. It also checks
 * that the shared Events subscriber saw the login-success event. setUp registers that subscriber
 * on the default EventBus before building the activity, and tearDown unregisters it before
 * stopping the server.
 */
package com.fenrimex.team.ybyh.start;

import android.content.Intent;
import android.widget.EditText;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.LoginActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.PhoneBindActivity;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.HUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity: SMS code (a wrong one refused), one-key login and WeChat authorisation. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so no server outlives its test.
     */
    private StubServer server;
    private LoginActivity activity;
    /**
     * Collects what is posted on the default EventBus; tests look in its seen collection for
     * ACCOUNTLOGINSUCC.
     */
    private final TestSupport.Events events = new TestSupport.Events();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        EventBus.getDefault().register(events);
        // Built after registration, so anything the activity posts from here on reaches events.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The default EventBus is a process-wide singleton, so this subscriber must be taken off
        // before the next test registers its own.
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    @Test
    public void smsCodeLogsInAndWrongCodeIsRefused() {
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13800138000");
        activity.findViewById(R.id.tv_get_code).performClick();
        // The code is made on the server side, so the test reads it from the sms_codes row for the
        // number once the request has landed.
        TestSupport.waitUntil(() -> server.store().first("sms_codes", "tel", "13800138000") != null);
        String code = (String) server.store().first("sms_codes", "tel", "13800138000").get("code");

        // Always gives a six-digit code unequal to the real one: 123456 becomes 123457, and 999999
        // wraps through the modulo to 0, printed as 000000 by %06d.
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        ((EditText) activity.findViewById(R.id.edt_code)).setText(wrong);
        activity.findViewById(R.id.tv_login).performClick();
        // Waiting for the refusal toast makes sure the server has answered before the login state
        // is checked.
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HUtils.isLogin());

        ((EditText) activity.findViewById(R.id.edt_code)).setText(code);
        activity.findViewById(R.id.tv_login).performClick();
        // Finishing the activity is the sign that the login completed and the token was stored.
        TestSupport.waitUntil(() -> activity.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The number is expected to belong to user 1 in the server's data, so the stored token
        // must be that row's access_token.
        assertEquals(server.store().byId("users", "1").get("access_token"), HUtils.getToken());
        assertEquals("1", HUtils.getUserMid());
        assertTrue(events.seen.contains(EventConfig.ACCOUNTLOGINSUCC));
    }

    @Test
    public void oneKeyLoginSignsInTheSimsNumber() {
        // No number is typed; the server is expected to resolve the one-key request to user 1.
        activity.findViewById(R.id.tv_once_login).performClick();
        TestSupport.waitUntil(() -> activity.isFinishing());
        assertEquals("1", HUtils.getUserMid());
        assertEquals(server.store().byId("users", "1").get("access_token"), HUtils.getToken());
    }

    @Test
    public void weChatLoginOfANewUserAsksToBindAPhone() {
        activity.findViewById(R.id.fl_wx).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line can still take
        // it.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("is_bind", true));
        // The WeChat login must have created a users row for the openid, and that row's id is what
        // HUtils now holds.
        Map<String, Object> user = server.store().first("users", "wx_openid", "oStandInWeChat0001");
        assertNotNull(user);
        assertEquals(user.get("id"), HUtils.getUserMid());
        assertTrue(events.seen.contains(EventConfig.ACCOUNTLOGINSUCC));
    }
}
