/*
 * Drives MainActivity under Robolectric, with a stub server and a fully set-up main screen created
 * before each test. The tests cover refreshing points for a logged-in user, opening the upgrade
 * screen when Beta holds upgrade info, and scanning a QR picture into a link. They also cover
 * bottom-bar tab switching, exiting on two back presses, dropping message observers on destroy,
 * and the first-location permission flow. Tests that need state in place before the screen starts
 * set it up and then build a second MainActivity. Teardown clears the process-wide Beta upgrade
 * info and the sticky EventBus events so that no test leaks them into the next one.
 */
package com.fenrimex.team.ybyh.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.immanager.event.MessageEvent;
import com.fenrimex.team.ybyh.immanager.event.RefreshEvent;
import com.fenrimex.team.ybyh.ui.MainActivity;
import com.fenrimex.team.ybyh.ui.activity.UpgradeActivity;
import com.fenrimex.team.ybyh.utils.HUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.king.zxing.util.CodeUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: the four tabs, back twice to exit, the first location. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    /**
     * Built in setUp, so it already exists and stays alive during every test body.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        Beta.setUpgradeInfo(null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void resumingRefreshesTheLoggedInUsersPoints() {
        // The stub's record for this login gets a point value, and a new screen is built
        // afterwards so that its startup runs with the login in place.
        TestSupport.login(server, "1").put("point", "4321");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The refresh ends after setup returns, so the test waits until the stored points equal
        // the stub's value.
        TestSupport.waitUntil(() -> "4321".equals(HUtils.getPoint()));
    }

    @Test
    public void aNewVersionOpensTheUpgradeScreen() {
        UpgradeInfo info = new UpgradeInfo();
        info.versionName = "1.1";
        info.title = "新版本";
        Beta.setUpgradeInfo(info);
        // The upgrade info is set before the app init and before the screen is built, so both run
        // with it present.
        ApplicationUtil.getInstance().initApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean opened = false;
        // Every started intent is drained, because the screen may start others around the upgrade
        // screen; a match on any of them sets opened.
        for (android.content.Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened |= i.getComponent() != null && i.getComponent().getClassName().equals(UpgradeActivity.class.getName());
        }
        assertTrue(opened);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningAPictureOfALinkOpensTheLink() throws Exception {
        // Native graphics mode gives the bitmap real pixels, so the PNG written here holds a
        // decodable QR code for the link.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            CodeUtils.createQRCode("https://example.com/store/1", 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture's path travels through a JVM-wide system property, which the finally block
        // clears so that later tests cannot see it.
        System.setProperty("ybyh.scan.picture", picture.getPath());
        try {
            activity.findViewById(R.id.fl_scan).performClick();
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            // The grant is simulated in two steps: the permissions are granted on the shadow
            // application, then the callback is invoked by hand; a zero-filled array means all
            // granted, since PERMISSION_GRANTED is 0.
            activity.onRequestPermissionsResult(2018, asked, new int[asked.length]);
            ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(2018, scan.requestCode);
            // Setting up the capture screen lets it produce its result, which is fed back to the
            // main screen; the main screen should then open the decoded link with ACTION_VIEW.
            Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://example.com/store/1", opened.getDataString());
        } finally {
            System.clearProperty("ybyh.scan.picture");
        }
    }

    @Test
    public void theBottomBarTurnsTheFourTabs() {
        // Of the four tabs, "mine" is the last at index 3 and "punch" is at index 1.
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        activity.findViewById(R.id.ll_navi_mine).performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
        activity.findViewById(R.id.ll_navi_punch).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The clock is not advanced between the two presses, so the second press falls inside the
        // window: the first press only toasts, and the second finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClosedMainScreenNoLongerListensForMessages() {
        // The counts are taken first, so the comparison ignores observers that the screen from
        // setUp registered and still holds.
        int messages = MessageEvent.getInstance().countObservers();
        int refreshes = RefreshEvent.getInstance().countObservers();
        // A second screen that is fully created and destroyed must leave both counts as they were.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertEquals(messages, MessageEvent.getInstance().countObservers());
        assertEquals(refreshes, RefreshEvent.getInstance().countObservers());
    }

    @Test
    public void firstLocationIsAskedForAndSavedIntoTheAreaKeys() {
        Dialog explanation = null;
        // The explanation is the last dialog still showing that contains the OK button.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_ok) != null) explanation = dialog;
        }
        assertNotNull(explanation);
        assertFalse(HUtils.getFirstLocation());

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The results array assumes exactly two permissions were asked for, both granted.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Queued work gets 100 ms to settle before the dialog and the stored area are checked.
        TestSupport.idleFor(100);

        assertFalse(explanation.isShowing());
        // The same area code is expected under both the selected key and the current key, along
        // with the district and city names.
        assertEquals("330106", HUtils.getLocAreacodeSelect());
        assertEquals("330106", HUtils.getCurAreaCode());
        assertEquals("西湖区", HUtils.getLocAreaSelect());
        assertEquals("杭州市", HUtils.getLocCityCurrent());
    }
}
