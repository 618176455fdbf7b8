/*
 * Checks the exchange-record screen against a stub server logged in as user "1". It opens the list
 * activity, polls until the seeded records arrive, and then reads the first row's time, total and
 * the goods list nested inside that row.
 */
package com.fenrimex.team.ybyh.mall;

import android.content.Intent;
import android.view.View;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsExchangeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** The user's exchange records, newest first, each with its goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsExchangeListTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Each test starts its own stub server and logs in user "1", so seeded data never carries
        // over between tests.
        server = TestSupport.startServer();
        TestSupport.login(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheRecordsWithTheirGoods() {
        GoodsExchangeListActivity activity = Robolectric.buildActivity(GoodsExchangeListActivity.class, new Intent()).setup().get();
        // The records load asynchronously, so the test polls the adapter's data until both have
        // arrived instead of asserting right after setup.
        TestSupport.waitUntil(() -> TestSupport.data(activity, R.id.rv_record).size() == 2);

        // Row 0 must be the newest record, so this row also checks the newest-first order.
        View newest = TestSupport.row(activity, R.id.rv_record, 0);
        assertEquals("下单时间：2025-06-30", TestSupport.text(newest, R.id.tv_time));
        assertEquals("合计：230积分", TestSupport.text(newest, R.id.tv_integral));
        // Each record row holds its own goods RecyclerView, so this counts that record's goods and
        // not the outer list.
        assertEquals(2, TestSupport.data(newest, R.id.rv_goods).size());
        assertEquals("x1", TestSupport.text(TestSupport.row(newest, R.id.rv_goods, 0), R.id.tv_goods_num));
    }
}
