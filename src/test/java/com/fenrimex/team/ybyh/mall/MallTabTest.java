/*
 * Hosts MallFragment in a bare FragmentActivity, logged in as user "2". It reads the balance,
 * waits for categories and the first page of goods in the MallGoodsFragment child, and loads a
 * second page. It then picks a category and toggles the points sort on the parent, whose single
 * control re-sorts the MallMineGoodsFragment child as well.
 */
package com.fenrimex.team.ybyh.mall;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.bean.mall.MallGoodsBean;
import com.fenrimex.team.ybyh.ui.fragment.MallFragment;
import com.fenrimex.team.ybyh.ui.fragment.mall.MallGoodsFragment;
import com.fenrimex.team.ybyh.ui.fragment.mall.MallMineGoodsFragment;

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

/** The mall tab as MainActivity shows it: balance, categories, paged goods, the shared points sort. */
@RunWith(RobolectricTestRunner.class)
public class MallTabTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login(server, "2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsBalanceCategoriesPagedGoodsAndSortsBothTabsByPoints() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MallFragment mall = MallFragment.getInstance();
        // commitNow attaches the fragment synchronously, so getView and the child fragments exist
        // on the very next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commitNow();
        View root = mall.getView();
        // Asserted without waiting, so the balance must be on screen as soon as the fragment is
        // committed.
        assertEquals("360", TestSupport.text(root, R.id.tv_my_integral));

        View goods = child(mall, MallGoodsFragment.class).getView();
        // The test needs four categories and a first page of ten goods before paging can be
        // checked.
        TestSupport.waitUntil(() -> TestSupport.data(goods, R.id.rv_type).size() == 4 && TestSupport.data(goods, R.id.rv_goods).size() == 10);
        // Calls the load-more callback directly instead of scrolling; the second page adds 2
        // goods, giving 10 + 2 = 12.
        child(mall, MallGoodsFragment.class).onLoadMoreRequested();
        TestSupport.waitUntil(() -> TestSupport.data(goods, R.id.rv_goods).size() == 12);

        // The category 文房用品, then the points sort: fewest first, then most first.
        TestSupport.row(goods, R.id.rv_type, 3).performClick();
        // Row 3 is the fourth category, and its goods first appear in server order, before any
        // sort is applied.
        TestSupport.waitUntil(() -> points(goods).equals(List.of(70, 680, 260, 520)));
        // The first click on the parent's points control sorts in ascending order.
        root.findViewById(R.id.cl_integral).performClick();
        TestSupport.waitUntil(() -> points(goods).equals(List.of(70, 260, 520, 680)));

        // The other tab got the same sort: the goods the user's 360 points cover, fewest first.
        View mine = child(mall, MallMineGoodsFragment.class).getView();
        TestSupport.waitUntil(() -> points(mine).equals(List.of(60, 70, 80, 90, 150, 180, 200, 240, 260, 320)));

        // A second click reverses the order, so the control toggles between ascending and
        // descending.
        root.findViewById(R.id.cl_integral).performClick();
        TestSupport.waitUntil(() -> points(goods).equals(List.of(680, 520, 260, 70)));
    }

    /**
     * Returns the first child fragment of the given type; throwing AssertionError makes a missing
     * child fail the test with its class name.
     */
    private static <T extends Fragment> T child(MallFragment mall, Class<T> type) {
        for (Fragment f : mall.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects each goods' points in display order, which makes the sort checks simple list
     * comparisons.
     */
    private static List<Integer> points(View page) {
        List<Integer> points = new ArrayList<>();
        for (Object g : TestSupport.data(page, R.id.rv_goods)) points.add(((MallGoodsBean) g).getPoint());
        return points;
    }
}
