/*
 * Drives the collection screen and the my-video screen under Robolectric against a stub server,
 * with user "1" logged in before each test. Each test builds an activity and waits for a
 * RecyclerView to fill from the server. It then taps the first row and checks which screen the
 * activity asks to open, and with which extras. The collection test walks the three ViewPager
 * pages in order and inserts a "post" follow row before the screen is built.
 */
package com.fenrimex.team.ybyh.account;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mine.MyCollectionActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.MyVideoActivity;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoScrollActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's collections in three tabs, and the user's own video posts. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsAndPostsTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Started before each test and stopped in tearDown, so no test leaves a server running for
        // the next.
        server = TestSupport.startServer();
        TestSupport.login(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void collectionsShowEachTypeInItsTab() {
        Map<String, Object> follow = new LinkedHashMap<>();
        follow.put("user_id", "1");
        follow.put("type", "post");
        follow.put("related_id", "2");
        // Inserted before the activity is built, so the screen's first load can already see this
        // follow.
        server.store().insert("follows", follow);

        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_collection);
        RecyclerView videos = TestSupport.page(activity, R.id.vp_collection, 0, R.id.rv_practice);
        // Loading is asynchronous, so the test polls until exactly one row is present instead of
        // asserting at once.
        TestSupport.waitUntil(() -> TestSupport.count(videos) == 1);
        assertEquals("硬笔楷书入门21讲", TestSupport.text(TestSupport.layout(videos).getChildAt(0), R.id.tv_title));

        // The page is switched before its list is looked up.
        pager.setCurrentItem(1);
        RecyclerView courses = TestSupport.page(activity, R.id.vp_collection, 1, R.id.rv_practice);
        TestSupport.waitUntil(() -> TestSupport.count(courses) == 1);
        TestSupport.layout(courses).getChildAt(0).performClick();
        // Robolectric's getNextStartedActivity removes the Intent it returns, so the later check
        // sees only the Intent from the next click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("offline_id"));

        pager.setCurrentItem(2);
        RecyclerView posts = TestSupport.page(activity, R.id.vp_collection, 2, R.id.rv_practice);
        TestSupport.waitUntil(() -> TestSupport.count(posts) == 1);
        TestSupport.layout(posts).getChildAt(0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentVideoInfoScrollActivity.class.getName(), next.getComponent().getClassName());
        // The default 0 differs from the expected 3, so a missing extra fails the check instead of
        // passing by chance.
        assertEquals(3, next.getIntExtra("from_type", 0));
    }

    @Test
    public void myVideosListTheUsersVideoPosts() {
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_video);
        TestSupport.waitUntil(() -> TestSupport.count(list) == 1);
        TestSupport.layout(list).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentVideoInfoScrollActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("from_type", 0));
        // The default -1 tells a missing extra apart from the expected position 0.
        assertEquals(0, next.getIntExtra("position", -1));
    }
}
