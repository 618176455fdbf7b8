/*
 * Tests posting a check-in as user 1 against a stub server. Setup builds the release activity with
 * an empty course_id extra. The first test adds a picture through the add tile, the choice sheet
 * and the image picker, then posts it. It checks the new row in the posts table, the stored file,
 * the user's points and the post page opened afterwards. The second test posts text only and
 * expects a refusal with no new row.
 */
package com.fenrimex.team.ybyh.punch;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.punch.PunchReleaseActivity;
import com.fenrimex.team.ybyh.utils.imagepicker.ui.ImageGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a check-in: pictures uploaded to the stand-in server, then /article/add. */
@RunWith(RobolectricTestRunner.class)
public class PunchReleaseTest {
    private StubServer server;
    private PunchReleaseActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login(server, "1");
        // The course_id extra is present but empty.
        Intent intent = new Intent().putExtra("course_id", "");
        activity = Robolectric.buildActivity(PunchReleaseActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postsTheChosenPicturesAndOpensThePost() throws IOException {
        // The add tile, then "照片" in the sheet opens the picker; it hands back the picture.
        RecyclerView tiles = activity.findViewById(R.id.rv_img);
        // With no pictures yet, the first tile is the one that adds a picture.
        TestSupport.tapFirst(tiles);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        // Position 0 picks the first entry of the sheet, and no item view is passed.
        choices.performItemClick(null, 0, 0);
        // The picker is started for a result, so it is read from the for-result queue, and its
        // intent is what receiveResult needs.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, 1004, TestSupport.pickedImage(activity, "work.jpg"));
        // The count goes from one tile before the pick to two after it.
        assertEquals(2, tiles.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.edt_title)).setText("第一次打卡");
        // The count is taken first so the check below is relative to the seeded posts.
        int before = server.store().table("posts").size();

        activity.findViewById(R.id.tv_release).performClick();
        TestSupport.waitUntil(() -> activity.isFinishing());

        List<Map<String, Object>> posts = server.store().table("posts");
        assertEquals(before + 1, posts.size());
        Map<String, Object> post = posts.get(posts.size() - 1);
        assertEquals("image", post.get("type"));
        assertEquals("第一次打卡", post.get("content"));
        // file_url is a list of uploaded paths, and the first one ends with the picked file name.
        String file = String.valueOf(((List<?>) post.get("file_url")).get(0));
        assertTrue(file.endsWith("work.jpg"));
        // With its leading slash dropped, the path names a stored file of 8 bytes.
        assertEquals(8, server.store().file(file.substring(1)).length);
        // Posting leaves user 1 with 1285 points.
        assertEquals(1285L, ((Number) server.store().byId("users", "1").get("point")).longValue());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoActivity", next.getComponent().getClassName());
        // The post page gets the new post's id as a String extra named student_id.
        assertEquals(post.get("id"), next.getStringExtra("student_id"));
    }

    @Test
    public void aPostWithNoPictureOrVideoIsRefused() {
        int before = server.store().table("posts").size();
        ((EditText) activity.findViewById(R.id.edt_title)).setText("只有文字");
        activity.findViewById(R.id.tv_release).performClick();
        // The refusal gives nothing to wait on, so a fixed settle comes before the toast and row
        // checks.
        TestSupport.settle(300);
        assertEquals("请上传内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().table("posts").size());
    }
}
