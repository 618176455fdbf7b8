/*
 * Exercises the practice group screen and the two invitation screens against a stub server. setUp
 * only starts the server, and each test logs in for itself, so the invitation test can switch from
 * user "1" to user "2" partway through. The group test waits for the points label and opens the
 * members page. It promotes the single member through the role dialog, then checks the stored
 * identity and that the member has moved from the members list to the assistants list. The
 * invitation test reads the share link from the clipboard and the invitation code from the poster
 * dialog.
 */
package com.fenrimex.team.ybyh.account;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mine.InvitationFriendsActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.InvitationFriendsStudentActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.MyPracticeGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The leader's practice group and its roles, and the invitation screens. */
@RunWith(RobolectricTestRunner.class)
public class GroupAndInvitationTest {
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
    public void leaderMakesAMemberAssistant() {
        TestSupport.login(server, "1");
        MyPracticeGroupActivity activity = Robolectric.buildActivity(MyPracticeGroupActivity.class).setup().get();
        TextView points = activity.findViewById(R.id.tv_integral);
        // The label fills only after the server answers, so the test waits for the exact text
        // rather than reading it at once.
        TestSupport.waitUntil(() -> "积分：25".equals(points.getText().toString()));

        ((ViewPager) activity.findViewById(R.id.vp_group)).setCurrentItem(1);
        RecyclerView members = TestSupport.page(activity, R.id.vp_group, 1, R.id.rv_practice);
        TestSupport.waitUntil(() -> TestSupport.count(members) == 1);
        // Called for its effect before the list's children are read directly.
        TestSupport.layout(members);
        assertEquals("墨香少年", TestSupport.text(members.getChildAt(0), R.id.tv_user_name));
        assertEquals("10", TestSupport.text(members.getChildAt(0), R.id.tv_money));

        // The edit control of the first member row opens a role dialog, and
        // ShadowDialog.getLatestDialog returns the most recently shown dialog.
        members.getChildAt(0).findViewById(R.id.fl_edt).performClick();
        Dialog roles = ShadowDialog.getLatestDialog();
        roles.findViewById(R.id.tv_student).performClick();
        // Polls the stored row of user "2" rather than the screen, because the change reaches the
        // store through an asynchronous request.
        TestSupport.waitUntil(() -> "assistant".equals(server.store().byId("users", "2").get("user_group_identify")));
        RecyclerView assistants = TestSupport.page(activity, R.id.vp_group, 0, R.id.rv_practice);
        // Both conditions must hold together: the assistants list gains the member and the members
        // list drops to zero.
        TestSupport.waitUntil(() -> TestSupport.count(assistants) == 1 && TestSupport.count(members) == 0);
    }

    @Test
    public void invitationSharesTheGroupCodeOnAPoster() {
        TestSupport.login(server, "1");
        InvitationFriendsActivity activity = Robolectric.buildActivity(InvitationFriendsActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The click is repeated on every poll until it puts a clip on the clipboard, so a click
        // made before the screen is ready doesn't fail the test.
        TestSupport.waitUntil(() -> {
            activity.findViewById(R.id.tv_invitation_link).performClick();
            return clipboard.hasPrimaryClip();
        });
        assertEquals("https://share.example.com/invite?uid=1&code=660188",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.tv_poster).performClick();
        Dialog poster = ShadowDialog.getLatestDialog();
        assertEquals("邀请码：660188", ((TextView) poster.findViewById(R.id.tv_code)).getText().toString());
        assertNotNull(((ImageView) poster.findViewById(R.id.iv_poster)).getDrawable());

        // The clipboard still holds user 1's link, so the wait below checks for "uid=2" instead of
        // accepting any clip.
        TestSupport.login(server, "2");
        InvitationFriendsStudentActivity student = Robolectric.buildActivity(InvitationFriendsStudentActivity.class).setup().get();
        TestSupport.waitUntil(() -> {
            student.findViewById(R.id.tv_invitation_link).performClick();
            return clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("uid=2");
        });
    }
}
