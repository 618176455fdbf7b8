/*
 * Checks the user-agreement dialog that SplashActivity shows on first launch and its timed
 * hand-off to MainActivity. The choice is read back through HUtils.getUserAgreement after
 * accepting or declining. A later launch is set up by writing the user_agreement preference before
 * the activity is built. afterDelay advances the clock by 1500 ms and reports which activity, if
 * any, the splash started.
 */
package com.fenrimex.team.ybyh.start;

import android.app.Dialog;
import android.content.Intent;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.MainActivity;
import com.fenrimex.team.ybyh.ui.activity.SplashActivity;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SplashActivity: the user agreement on the first launch, then on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the class name of the next started activity, or null if none was started;
     * getNextStartedActivity consumes it. A start scheduled later than 1500 ms would read as null.
     */
    private static String afterDelay(SplashActivity activity) {
        TestSupport.idleFor(1500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAcceptingTheAgreementGoesOn() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_ok).performClick();
        // Accepting closes the dialog and records the agreement before any navigation happens.
        assertFalse(agreement.isShowing());
        assertTrue(HUtils.getUserAgreement());
        assertEquals(MainActivity.class.getName(), afterDelay(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningTheAgreementCloses() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Declining finishes the activity at once, and the delayed start must not fire afterwards.
        assertTrue(activity.isFinishing());
        assertNull(afterDelay(activity));
        assertFalse(HUtils.getUserAgreement());
    }

    @Test
    public void laterLaunchGoesStraightOn() {
        // Writing the user_agreement preference first stands for an earlier acceptance.
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "user_agreement", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No dialog is created at all on a later launch.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), afterDelay(activity));
    }
}
