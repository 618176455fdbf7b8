/*
 * Tests the home tab against a stub server. setUp logs in user "1" and writes a selected area,
 * district and coordinates into shared preferences. With those set, the first test hosts
 * HomeFragment in a bare FragmentActivity and calls reFreshAllData. It then checks the store,
 * course, video and post sections and where the first banner leads. The second test removes those
 * keys, starts MainActivity, answers its permission request with denials and checks the fallback
 * labels.
 */
package com.fenrimex.team.ybyh.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.MainActivity;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.ui.fragment.HomeFragment;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.mybanner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, loaded as MainActivity loads it once the user is located. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login(server, "1");
        // Built without setup, only to get a Context for writing preferences.
        FragmentActivity context = Robolectric.buildActivity(FragmentActivity.class).get();
        SharedPrefHelper.putString(context, "area_code_loc_select", "330106");
        SharedPrefHelper.putString(context, "district_loc_select", "西湖区");
        SharedPrefHelper.putString(context, "lat_loc_select", "30.26");
        SharedPrefHelper.putString(context, "lng_loc_select", "120.13");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheNearestStoreItsCoursesAndPostsAndFollowsTheBanner() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = HomeFragment.getInstance();
        home.setOnReLocationListener(() -> {
        });
        // commitNow attaches the fragment synchronously, so getView is non-null on the lines
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.reFreshAllData();
        View root = home.getView();
        BaseQuickAdapter<?, ?> offline = (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.rv_home)).getAdapter();
        // Waits for both the course adapter and the store name, which may arrive in separate
        // answers.
        TestSupport.waitUntil(() -> offline.getData().size() > 0 && "西湖墨韵书法学堂".equals(TestSupport.text(root, R.id.tv_local_store)));

        assertEquals("西湖区", TestSupport.text(root, R.id.tv_address));
        List<String> names = new ArrayList<>();
        for (Object course : offline.getData()) names.add(((HomeVideoBean) course).getName());
        // Order-sensitive: the three courses must appear in this order.
        assertEquals(List.of("少儿硬笔书法暑期班", "软笔书法周末兴趣班", "书法体验公开课"), names);
        TestSupport.waitUntil(() -> TestSupport.texts(root.findViewById(R.id.hvv)).contains("硬笔楷书入门21讲"));
        TestSupport.waitUntil(() -> TestSupport.texts(root.findViewById(R.id.hsv)).contains("本周优秀作业展示，孩子们的结构都进步很大，继续加油！"));

        // The first banner links to video course 1.
        Banner banner = root.findViewById(R.id.banner_home);
        // The Banner's first child is its ViewPager; the test waits for a page to exist before
        // clicking it.
        TestSupport.waitUntil(() -> ((ViewPager) banner.getChildAt(0)).getChildCount() > 0);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Compared by class name string, not by class literal.
        assertEquals("com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity", next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("video_id"));
    }

    @Test
    public void withTheLocationDeniedItShowsNoPlaceAndNoStore() {
        // With no stored location, MainActivity goes through its permission request path.
        SharedPrefHelper.remove(RuntimeEnvironment.getApplication(), "area_code_loc_select", "district_loc_select", "lat_loc_select", "lng_loc_select");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Replays the last recorded permission request with two denials, one for each of the two
        // requested permissions.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TestSupport.waitUntil(() -> "请选择校区".equals(TestSupport.text(main, R.id.tv_local_store)));
        // Runs delayed tasks for 3000 ms before the address label is read.
        TestSupport.idleFor(3000);
        assertEquals("定位失败", TestSupport.text(main, R.id.tv_address));
    }
}
