/*
 * Tests sharing a post as user 1 against a stub server. The open helper builds the post page for
 * an id, waits for its content, and taps share so that the share sheet is the latest dialog. The
 * WeChat tests run once with no app installed and once with the app marked installed through a
 * system property. The Douyin test runs with its package installed. Each checks the toast, the
 * share_rewards table and the user's points. The last test builds the Douyin entry activity from
 * an answer intent and checks the broadcast it sends.
 */
package com.fenrimex.team.ybyh.punch;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.tiktokapi.TikTokEntryActivity;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.fenrimex.team.ybyh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a post: WeChat through Umeng (app missing or installed), Douyin with its reward, Douyin's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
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

    private StudentVideoInfoActivity open(String id) {
        StudentVideoInfoActivity activity = Robolectric.buildActivity(StudentVideoInfoActivity.class,
                new Intent().putExtra("student_id", id)).setup().get();
        // The test waits for non-empty content text before tapping share, so the share acts on a
        // loaded post.
        TestSupport.waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_content).length() > 0);
        activity.findViewById(R.id.fl_share).performClick();
        return activity;
    }

    @Test
    public void weChatShareFailsWithoutTheAppAndEarnsNothing() {
        open("1");
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_weixinhaoyou).performClick();
        TestSupport.waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed share adds no row to share_rewards, so no points are granted.
        assertTrue(server.store().table("share_rewards").isEmpty());
    }

    @Test
    public void weChatShareWithTheAppIsRewarded() {
        // The property is set before the activity is built and cleared in finally, so other tests
        // never see it.
        System.setProperty("ybyh.share.installed", "WEIXIN,WEIXIN_CIRCLE");
        try {
            open("1");
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_weixinhaoyou).performClick();
            TestSupport.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
            TestSupport.waitUntil(() -> server.store().table("share_rewards").size() == 1);
            // The reward appears as one share_rewards row and a point total of 1290.
            assertEquals(1290L, ((Number) server.store().byId("users", "1").get("point")).longValue());
        } finally {
            System.clearProperty("ybyh.share.installed");
        }
    }

    @Test
    public void douyinShareIsRewardedOnce() {
        // putFile returns the stored file name, and the post refers to it with a leading slash.
        String file = server.store().putFile("work.jpg", new byte[]{1, 2, 3});
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("user_id", "1");
        post.put("type", "image");
        post.put("content", "分享到抖音");
        post.put("file_url", new ArrayList<>(Arrays.asList("/" + file)));
        post.put("create_time", System.currentTimeMillis() / 1000);
        server.store().insert("posts", post);
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        // Installing a package with this name on the shadow package manager is what the sheet's
        // Douyin entry is checked against below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(douyin);

        // The id is read back from the same map after insert, which relies on insert writing the
        // assigned id into it.
        open(String.valueOf(post.get("id")));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_douyin).getVisibility());
        sheet.findViewById(R.id.share_douyin).performClick();
        // The success toast shows right after the click, before the reward lands.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> server.store().table("share_rewards").size() == 1);
        assertEquals("sharePost", server.store().table("share_rewards").get(0).get("type"));
        assertEquals(1290L, ((Number) server.store().byId("users", "1").get("point")).longValue());
        // The picture is fetched for Douyin, which is not there to take it.
        TestSupport.waitUntil(() -> "分享到抖音失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void douyinsAnswerIsPassedOn() {
        // The answer carries type 4, error code -2 and a message under the keys the entry activity
        // reads.
        Intent answer = new Intent().putExtra("_bytedance_params_type", 4)
                .putExtra("_bytedance_params_error_code", -2).putExtra("_bytedance_params_error_msg", "用户取消分享");
        TikTokEntryActivity entry = Robolectric.buildActivity(TikTokEntryActivity.class, answer).setup().get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast from the application is the entry activity's, which passes the code
        // and message on as errCode and errMsg.
        Intent told = sent.get(sent.size() - 1);
        assertEquals("com.bst.infosys.douyinshare", told.getAction());
        assertEquals(-2, told.getIntExtra("errCode", 0));
        assertEquals("用户取消分享", told.getStringExtra("errMsg"));
        // The entry activity finishes itself during setup, right after sending the broadcast.
        assertTrue(entry.isFinishing());
    }
}
