/*
 * Checks the video course list screen, whose pager gets one page per category from the stub
 * server. Each page is a fragment whose arguments carry its type_id. The names helper reads course
 * names straight from the adapter of the fragment with a given type_id, so a page's data can be
 * checked as soon as its view exists. The test reads the page titles, switches page, then types a
 * keyword and checks the filtered page.
 */
package com.fenrimex.team.ybyh.video;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.video.VideoListActivity;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** The video course list: categories as tabs over paged lists, searched by keyword. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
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
    public void categoryTabsShowTheirCoursesAndTheKeywordFilters() {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_video);
        // The adapter is set only once the categories arrive, so it is null until then.
        TestSupport.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 1 is the second category. In this data, page index i has type_id i + 1, so page 0
        // is read as names(activity, 1) and page 1 as names(activity, 2).
        assertEquals("软笔书法", pager.getAdapter().getPageTitle(1).toString());

        TestSupport.waitUntil(() -> names(activity, 1).size() == 1);
        assertEquals(List.of("硬笔楷书入门21讲"), names(activity, 1));

        pager.setCurrentItem(1);
        // names skips fragments without a view, so this wait covers both the page's view coming up
        // and its courses loading.
        TestSupport.waitUntil(() -> names(activity, 2).size() == 2);
        assertEquals(List.of("毛笔基本笔画精讲", "行书进阶：兰亭序临摹"), names(activity, 2));

        ((EditText) activity.findViewById(R.id.edt_search)).setText("兰亭");
        // Idling 600 ms of virtual time lets any delayed search run before the filtered list is
        // awaited.
        TestSupport.idleFor(600);
        TestSupport.waitUntil(() -> names(activity, 2).size() == 1);
        assertEquals(List.of("行书进阶：兰亭序临摹"), names(activity, 2));
    }

    /** The course names the page of the category typeId shows. */
    private static List<String> names(VideoListActivity activity, int typeId) {
        List<String> names = new ArrayList<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // A fragment with no view yet has no list to read, so it is skipped before its type_id
            // is compared.
            if (page.getView() == null || page.getArguments().getInt("type_id") != typeId) continue;
            RecyclerView list = page.getView().findViewById(R.id.rv_video);
            for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                names.add(((HomeVideoBean) item).getName());
            }
        }
        return names;
    }
}
