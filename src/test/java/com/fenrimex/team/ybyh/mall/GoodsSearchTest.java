/*
 * Opens the search screen, which first lists ten goods, then types a keyword and checks the
 * filtered names in their exact order. It then taps one result and checks that the detail screen
 * is started with that goods' id.
 */
package com.fenrimex.team.ybyh.mall;

import android.content.Intent;
import android.widget.EditText;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsSearchActivity;
import com.fenrimex.team.ybyh.ui.bean.mall.MallGoodsBean;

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
import static org.robolectric.Shadows.shadowOf;

/** Goods search from the mall tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchTest {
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
    public void findsGoodsByKeywordAndOpensOne() {
        GoodsSearchActivity activity = Robolectric.buildActivity(GoodsSearchActivity.class, new Intent()).setup().get();
        // Before any keyword is typed, the screen already fills the list with ten goods.
        TestSupport.waitUntil(() -> TestSupport.data(activity, R.id.rv_search).size() == 10);

        ((EditText) activity.findViewById(R.id.edt_search)).setText("笔");
        // Advances the clock by 500 ms after typing and only then polls for the filtered list.
        TestSupport.idleFor(500);
        // The comparison is against an ordered list, so both the set of matches and their order
        // must equal what the server returns.
        TestSupport.waitUntil(() -> names(activity).equals(List.of("经典款湖笔狼毫小楷", "兼毫中楷毛笔（两支装）",
                "练字钢笔 EF 尖", "中性笔芯 0.5mm（20支）", "田字格硬笔字帖·楷书入门", "青花瓷笔洗")));

        // Row 2 is the third name in the list, the pen, and the tap must pass its id "3" on as a
        // String extra.
        TestSupport.row(activity, R.id.rv_search, 2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("good_id"));
    }

    /**
     * Reads the adapter's items in display order; every item is cast to MallGoodsBean, so any
     * other item type would throw.
     */
    private static List<String> names(GoodsSearchActivity activity) {
        List<String> names = new ArrayList<>();
        for (Object g : TestSupport.data(activity, R.id.rv_search)) names.add(((MallGoodsBean) g).getName());
        return names;
    }
}
