/*
 * Exercises PhoneBindActivity against a per-test StubServer. One test binds a phone for an account
 * that has none. The other shows that a session the server has dropped ends in a local logout and
 * the login dialog. Users are inserted into the store and logged in through TestSupport.login
 * before the activity is built, and results are read back from the inserted map, from HUtils and
 * from what the activity starts.
 */
package com.fenrimex.team.ybyh.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.LoginActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.PhoneBindActivity;
import com.fenrimex.team.ybyh.utils.HUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PhoneBindActivity binds a phone with a code; a login the server no longer knows shows the login view. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void weChatUserBindsAPhoneWithItsCode() {
        // An empty tel and is_bind of 0 describe an account with no phone bound yet; the asserts
        // at the end read tel and is_bind from this same map.
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("nickname", "微信用户");
        user.put("tel", "");
        user.put("is_bind", "0");
        user.put("wx_openid", "oStandInWeChat0001");
        // insert returns the row with its generated id, which is then used to log in as that user.
        String id = (String) server.store().insert("users", user).get("id");
        TestSupport.login(server, id);
        // The is_bind false extra matches what LoginActivity sends for a new WeChat user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneBindActivity.class).putExtra("is_bind", false);
        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13655556666");
        activity.findViewById(R.id.tv_get_code).performClick();
        // As in the login test, the code the server made is read back from sms_codes rather than
        // guessed.
        TestSupport.waitUntil(() -> server.store().first("sms_codes", "tel", "13655556666") != null);
        ((EditText) activity.findViewById(R.id.edt_code)).setText((String) server.store().first("sms_codes", "tel", "13655556666").get("code"));
        activity.findViewById(R.id.tv_save).performClick();

        TestSupport.waitUntil(() -> activity.isFinishing());
        // Binding must write the number into the user's tel, move is_bind from 0 to 1 and store
        // the number in HUtils.
        assertEquals("13655556666", user.get("tel"));
        assertEquals("1", user.get("is_bind"));
        assertEquals("13655556666", HUtils.getBindPhone());
    }

    @Test
    public void answerOfLoginGoneLogsOutAndShowsTheLoginView() {
        // The token is revoked on the server right after login, so HUtils still reports a login
        // that the server no longer accepts.
        String token = (String) TestSupport.login(server, "1").get("access_token");
        server.store().logout(token);
        // Built without extras, unlike the bind test.
        PhoneBindActivity activity = Robolectric.buildActivity(PhoneBindActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13655556666");
        ((EditText) activity.findViewById(R.id.edt_code)).setText("123456");
        // The code typed is arbitrary; the answer this test expects is the lost login, not a code
        // check.
        activity.findViewById(R.id.tv_save).performClick();

        // The logout shows up as HUtils.isLogin turning false.
        TestSupport.waitUntil(() -> !HUtils.isLogin());
        Dialog loginView = ShadowDialog.getLatestDialog();
        assertTrue(loginView.isShowing());
        // The dialog's fl_phone entry must lead on to LoginActivity.
        loginView.findViewById(R.id.fl_phone).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
