/*
 * Exercises the mine tab fragment against a stub server, with the fragment hosted in a bare
 * FragmentActivity. Before each test a server is started and a host activity built. Each test then
 * logs in as its own user and calls show, which attaches a new MineFragment and returns its view.
 * The tests cover which entries a user's role shows, the logged-out state after clearing login,
 * joining a group from an invite code on the clipboard, and the card updating once the edit screen
 * returns RESULT_OK.
 */
package com.fenrimex.team.ybyh.mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mine.PersonalEditActivity;
import com.fenrimex.team.ybyh.ui.fragment.MineFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: the user's card after login and logout, joining a group, the card after an edit. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private StubServer server;
    /**
     * Activities started from the fragment are read from this host's shadow.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View show(MineFragment mine) {
        // commitNow attaches the fragment synchronously, so getView is non-null on return, and
        // android.R.id.content is the host's root container.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine.getView();
    }

    @Test
    public void showsTheCardAfterLoginAndClearsItAfterLogout() {
        TestSupport.login(server, "1");
        MineFragment mine = MineFragment.getInstance();
        View root = show(mine);
        assertEquals("小艺同学", TestSupport.text(root, R.id.tv_user_name));
        assertEquals("学生", TestSupport.text(root, R.id.tv_user_status));
        assertEquals("ID：1", TestSupport.text(root, R.id.tv_user_num));
        // User 1 sees roll call but not class hours, and the store entry stays visible while
        // logged in.
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_my_roll_call).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fl_class_hour).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_store).getVisibility());

        // Clearing login info and calling refreshData switches the same fragment to the logged-out
        // state without rebuilding it: the login prompt shows while the user card and the store
        // entry are hidden.
        HUtils.clearLoginInfo();
        mine.refreshData();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_user).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fl_store).getVisibility());
    }

    @Test
    public void joinsTheGroupOfACopiedInviteCode() {
        TestSupport.login(server, "3");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The code is put on the clipboard, with spaces around it, before the fragment is shown,
        // and the join still succeeds.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", " 660188 "));
        MineFragment mine = MineFragment.getInstance();
        View root = show(mine);
        // The join is confirmed in the server's users table, where user 3's user_group_id becomes
        // "1"; the clipboard is then overwritten with empty text.
        TestSupport.waitUntil(() -> "1".equals(server.store().byId("users", "3").get("user_group_id")));
        TestSupport.waitUntil(() -> "".equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_my_roll_call).getVisibility());

        // Right after the join the card still shows roll call, and only this refresh reloads it so
        // that class hours appear and roll call hides.
        mine.onRefresh((SmartRefreshLayout) root.findViewById(R.id.refreshLayout));
        TestSupport.waitUntil(() -> root.findViewById(R.id.fl_class_hour).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.fl_my_roll_call).getVisibility());
    }

    @Test
    public void showsTheEditedProfileAfterTheEditScreenSaves() {
        // The avatar is set on the server first, because the edit screen refuses to save without
        // one, as PersonalEditTest shows.
        server.store().byId("users", "1").put("avatar", "https://img.example.com/avatar/1.png");
        TestSupport.login(server, "1");
        View root = show(MineFragment.getInstance());
        root.findViewById(R.id.ll_user).performClick();
        // The edit screen is built from the intent the card click started, so it runs with
        // whatever extras the card passed.
        Intent edit = shadowOf(host).getNextStartedActivity();
        PersonalEditActivity activity = Robolectric.buildActivity(PersonalEditActivity.class, edit).setup().get();
        ((EditText) activity.findViewById(R.id.edt_nick)).setText("墨韵小艺");
        activity.findViewById(R.id.tv_save).performClick();
        // The edit screen finishes after its save, so once isFinishing is true the server already
        // holds the new nickname.
        TestSupport.waitUntil(activity::isFinishing);

        // Robolectric does not return results on its own, so receiveResult hands RESULT_OK for the
        // edit intent back to the host. After that, the card is expected to show the new name,
        // which is also stored locally.
        shadowOf(host).receiveResult(edit, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> "墨韵小艺".equals(TestSupport.text(root, R.id.tv_user_name)));
        assertEquals("墨韵小艺", HUtils.getUserNickName());
    }
}
