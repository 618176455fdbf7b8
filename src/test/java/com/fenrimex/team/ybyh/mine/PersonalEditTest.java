/*
 * Tests saving on the profile edit screen for user 1 against a stub server. One test saves with
 * only a new nickname and expects a refusal: a toast, the activity still open, and the nickname on
 * the server unchanged. The other grants storage permissions and opens the picker through the
 * avatar sheet, then feeds back a picked image. It sets the nickname and sex, saves, and checks
 * the server's user row and that the avatar file was stored.
 */
package com.fenrimex.team.ybyh.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mine.PersonalEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile: a picked avatar is uploaded and the profile saved; no avatar, no save. */
@RunWith(RobolectricTestRunner.class)
public class PersonalEditTest {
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
    public void savingWithoutAnAvatarIsRefused() {
        PersonalEditActivity activity = Robolectric.buildActivity(PersonalEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_nick)).setText("墨韵小艺");
        activity.findViewById(R.id.tv_save).performClick();
        // A refusal leaves nothing to wait for, so the test settles for a fixed spell before
        // checking.
        TestSupport.settle(200);
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The stored nickname is still the seeded one, which shows that no save reached the
        // server.
        assertEquals("小艺同学", server.store().byId("users", "1").get("nickname"));
    }

    @Test
    public void uploadsThePickedAvatarAndSavesTheProfile() throws IOException {
        // Both permissions are granted on the application before the activity exists, so any check
        // made when the album is chosen passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalEditActivity activity = Robolectric.buildActivity(PersonalEditActivity.class).setup().get();
        activity.findViewById(R.id.cl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        // The album option in the dialog starts the app's image picker activity.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenrimex.team.ybyh.utils.imagepicker.ui.ImageGridActivity", picker.getComponent().getClassName());

        // receiveResult delivers the picker's answer, with result code 1004 and an intent holding
        // the picked image, as if the picker had returned.
        shadowOf(activity).receiveResult(picker, 1004, TestSupport.pickedImage(activity, "avatar.jpg"));

        ((EditText) activity.findViewById(R.id.edt_nick)).setText("墨韵小艺");
        activity.findViewById(R.id.fl_sex).performClick();
        // The choice made in the sex dialog reaches the server as sex "1", as checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
        activity.findViewById(R.id.tv_save).performClick();
        // Finishing marks the end of the upload-then-save chain, so the assertions below read the
        // final server state.
        TestSupport.waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map<String, Object> user = server.store().byId("users", "1");
        assertEquals("墨韵小艺", user.get("nickname"));
        assertEquals("1", user.get("sex"));
        // The user's type is left as "student" by the save.
        assertEquals("student", user.get("type"));
        // The avatar is stored as a path with a leading slash, and dropping that first character
        // gives the key of the server's stored file.
        assertNotNull(server.store().file(String.valueOf(user.get("avatar")).substring(1)));
    }
}
