/*
 * Runs the settings screen, the screens it opens and the upgrade screen against a stub server,
 * with user "1" logged in. The login row is kept so the logout test can check its token. The tests
 * cover the cache size and clearing it, logout, a push switch, praise and feedback submission, the
 * permission rows and the upgrade screen. The upgrade test seeds Bugly's Beta with an UpgradeInfo
 * and registers Downloads on the default EventBus. It undoes both in a finally block, so the
 * shared state doesn't leak into other tests.
 */
package com.fenrimex.team.ybyh.account;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.UpgradeActivity;
import com.fenrimex.team.ybyh.ui.activity.set.InfoPushSetActivity;
import com.fenrimex.team.ybyh.ui.activity.set.PraiseSetActivity;
import com.fenrimex.team.ybyh.ui.activity.set.SetActivity;
import com.fenrimex.team.ybyh.ui.activity.set.SysPermissionSetActivity;
import com.fenrimex.team.ybyh.ui.activity.set.UserFeedbackActivity;
import com.fenrimex.team.ybyh.ui.event.DownloadAppBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the screens it opens, and the upgrade screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Kept so logoutClearsTheLogin can look up this user's access_token after logging out.
        user = TestSupport.login(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsShowVersionAndPhoneAndClearTheCache() throws IOException {
        // A 4096-byte file in the app's cache directory gives a known size, which the screen is
        // expected to show as "4KB".
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        TextView cache = activity.findViewById(R.id.tv_cache);
        // Read with no wait, so the cache size must already be computed when setup returns.
        assertEquals("4KB", cache.getText().toString());
        TextView version = activity.findViewById(R.id.tv_new_version);
        TextView service = activity.findViewById(R.id.tv_service);
        // Version and service phone are filled later, so the test waits until both labels are
        // non-empty.
        TestSupport.waitUntil(() -> version.length() > 0 && service.length() > 0);
        assertEquals("已是最新版本!  1.0", version.getText().toString());
        assertEquals("400-860-1888", service.getText().toString());

        activity.findViewById(R.id.fl_clear_cache).performClick();
        // After clearing, the label reads "0K", a different format from "4KB", and the file is
        // gone.
        assertEquals("0K", cache.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutClearsTheLogin() {
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        activity.findViewById(R.id.tv_exit).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        // Logout is checked on both sides: locally through HUtils.isLogin, and on the server,
        // which no longer maps the old token to a user.
        assertFalse(HUtils.isLogin());
        assertNull(server.store().userOfToken(String.valueOf(user.get("access_token"))));
    }

    @Test
    public void pushTogglesSwitchOnAndOff() {
        InfoPushSetActivity activity = Robolectric.buildActivity(InfoPushSetActivity.class).setup().get();
        ImageView comment = activity.findViewById(R.id.iv_comment);
        comment.performClick();
        // getCreatedFromResId tells which drawable resource the icon was set from: the first click
        // lights the switch and the second turns it grey again.
        assertEquals(R.drawable.icon_set_switch_light, shadowOf(comment.getDrawable()).getCreatedFromResId());
        comment.performClick();
        assertEquals(R.drawable.icon_set_switch_gray, shadowOf(comment.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void praiseIsSentToTheServer() {
        PraiseSetActivity activity = Robolectric.buildActivity(PraiseSetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_praise)).setText("老师讲得很细，孩子很喜欢");
        activity.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals("老师讲得很细，孩子很喜欢", server.store().table("good_comments").get(0).get("content"));
    }

    @Test
    public void permissionRowsShowGrantedOrAsk() {
        // Only CAMERA is granted, so the camera row reads "已设置" and the sound row "去设置".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SysPermissionSetActivity activity = Robolectric.buildActivity(SysPermissionSetActivity.class).setup().get();
        assertEquals("已设置", ((TextView) activity.findViewById(R.id.tv_camera_permission)).getText().toString());
        assertEquals("去设置", ((TextView) activity.findViewById(R.id.tv_sound_permission)).getText().toString());
        activity.findViewById(R.id.ll_camera).performClick();
        assertEquals("已设置权限！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_sound_record).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // On Android, requestPermissions starts an activity whose Intent lists the requested
        // permissions under this extra, which the test reads from the recorded start.
        assertEquals(Manifest.permission.RECORD_AUDIO, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
    }

    @Test
    public void feedbackIsSent() {
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_feedback)).setText("希望增加篆书课程");
        ((EditText) activity.findViewById(R.id.edt_nick)).setText("小艺妈妈");
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("13800138000");
        activity.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals("希望增加篆书课程", server.store().table("feedbacks").get(0).get("content"));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        // The pause lets any request run before the test checks that the screen stayed open and
        // nothing was stored.
        TestSupport.settle(200);
        assertFalse(activity.isFinishing());
        assertTrue(server.store().table("feedbacks").isEmpty());
    }

    @Test
    public void upgradeScreenShowsTheNewVersionAndStartsItsDownload() {
        UpgradeInfo info = new UpgradeInfo();
        info.newFeature = "1. 新增篆书课程\n2. 修复已知问题";
        info.versionCode = 2;
        info.versionName = "1.1";
        // The APK URL points at the stub server, so no outside host is contacted.
        info.apkUrl = server.url() + "/files/app.apk";
        info.upgradeType = 1;
        Beta.setUpgradeInfo(info);
        Downloads listener = new Downloads();
        EventBus.getDefault().register(listener);
        try {
            UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
            assertEquals(info.newFeature, ((TextView) activity.findViewById(R.id.tv_update_info)).getText().toString());
            activity.findViewById(R.id.tv_confirm).performClick();
            // Checked with no wait: a @Subscribe method without a threadMode runs on the posting
            // thread, so the event has arrived by the time the click returns.
            assertEquals(1, listener.events.size());
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
            // Reset so later tests don't see this upgrade info.
            Beta.setUpgradeInfo(null);
        }
    }

    /** Hears what the upgrade screen posts for the download (MainActivity starts it). */
    public static class Downloads {
        /**
         * Filled by onEvent, one entry for each DownloadAppBean posted while this listener is
         * registered.
         */
        final List<DownloadAppBean> events = new ArrayList<>();

        @Subscribe
        public void onEvent(DownloadAppBean event) {
            events.add(event);
        }
    }
}
