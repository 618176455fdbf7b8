/*
 * Robolectric tests of a single post screen and of the vertical pager of posts, each run against a
 * newly started server with user "1" logged in. The first test opens post "2" and waits for it to
 * load. It checks the name, the like count and the video player's URL, then taps like and collect
 * and checks both the screen counters and the server's records. The second test empties
 * CTools.mVideoDatas, opens the pager and finds one post's page by its text. It then posts a
 * comment through the bottom sheet and checks the sheet's list, the page's counter and the stored
 * comment.
 */
package com.fenrimex.team.ybyh.punch;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoScrollActivity;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.homevideo.VerticalViewPager;
import com.fenrimex.team.ybyh.widge.videoview.SmallVideoJzvd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.StubServer;

import static com.fenrimex.team.ybyh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** One student post (video or pictures) and the pager of posts: play, like, collect, comment. */
@RunWith(RobolectricTestRunner.class)
public class StudentVideoInfoTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server instance.
     */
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
    public void aVideoPostPlaysAndIsLikedAndCollected() {
        StudentVideoInfoActivity activity = Robolectric.buildActivity(StudentVideoInfoActivity.class,
                new Intent().putExtra("student_id", "2")).setup().get();
        View root = activity.getWindow().getDecorView();
        // tv_content stays empty until the post has loaded, so the name and counts are asserted
        // only after it fills.
        TestSupport.waitUntil(() -> text(root, R.id.tv_content).length() > 0);
        assertEquals("墨香少年", text(root, R.id.tv_user_name));
        assertEquals("8", text(root, R.id.tv_praise_num));
        FrameLayout video = activity.findViewById(R.id.video_fm);
        // The player is expected as the last child of video_fm, so any views added before it do
        // not matter.
        assertTrue(video.getChildAt(video.getChildCount() - 1) instanceof SmallVideoJzvd);
        assertTrue(String.valueOf(((SmallVideoJzvd) video.getChildAt(video.getChildCount() - 1)).jzDataSource.getCurrentUrl()).contains("posts/2.mp4"));

        activity.findViewById(R.id.ll_praise).performClick();
        // The tap raises the count from 8 to 9. The server's "like" field is read through Number,
        // so either integer type passes.
        TestSupport.waitUntil(() -> "9".equals(text(root, R.id.tv_praise_num)));
        assertEquals(9L, ((Number) server.store().byId("posts", "2").get("like")).longValue());

        activity.findViewById(R.id.fl_collection).performClick();
        TestSupport.waitUntil(() -> "1".equals(text(root, R.id.tv_collection_num)));
        assertNotNull(server.store().first("follows", "type", "post"));
    }

    @Test
    public void thePagerLoadsTheUsersPostsAndACommentShowsInTheList() {
        // mVideoDatas is static and may still hold posts from another test, so it is emptied here.
        // The pager's pages then come only from what it loads.
        CTools.mVideoDatas = new ArrayList<>();
        Intent intent = new Intent().putExtra("position", 0).putExtra("from_type", 1).putExtra("page", 1);
        StudentVideoInfoScrollActivity activity = Robolectric.buildActivity(StudentVideoInfoScrollActivity.class, intent).setup().get();
        VerticalViewPager pager = activity.findViewById(R.id.verticalviewpager);
        TestSupport.waitUntil(() -> pager.getAdapter().getCount() == 3);
        // Measuring and laying out at 1080x1920 by hand makes the pager create its page views;
        // before that it has no children to search.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        View first = null;
        // Pages are matched by their text, because a pager's child index need not equal the page
        // position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("练了一下午的“永”字八法，点画终于写顺了。".equals(text(pager.getChildAt(i), R.id.tv_content))) first = pager.getChildAt(i);
        }
        assertNotNull(first);
        assertEquals(View.VISIBLE, first.findViewById(R.id.fl_banner).getVisibility());

        first.findViewById(R.id.fl_comment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edt_comment)).setText("我也来练永字");
        sheet.findViewById(R.id.tv_send).performClick();
        RecyclerView list = sheet.findViewById(R.id.rv_comment);
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // first is reassigned in the loop, so the lambda cannot use it; page is an effectively
        // final copy.
        View page = first;
        TestSupport.waitUntil(() -> comments.getData().size() == 1 && "1".equals(text(page, R.id.tv_comment_num)));
        // The stored comment's related_id is "6", the id of the post on the page that was
        // commented on.
        assertEquals("6", server.store().first("comments", "content", "我也来练永字").get("related_id"));
    }
}
