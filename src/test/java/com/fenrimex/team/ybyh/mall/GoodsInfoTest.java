/*
 * Drives the goods detail screen for goods "3". It waits for the name to load and presses
 * add-to-cart, then checks the stub server's cart row. It then presses exchange-now and inspects
 * the intent handed to the order screen. Add-to-cart raises the seeded line in the store, while
 * exchange-now passes a single unit of this goods on its own.
 */
package com.fenrimex.team.ybyh.mall;

import android.content.Intent;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsOrderActivity;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A goods' detail: name and price, add to cart, exchange now. */
@RunWith(RobolectricTestRunner.class)
public class GoodsInfoTest {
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
    public void showsTheGoodsAddsItToTheCartAndExchangesIt() {
        // The id travels as a String extra under "good_id"; the search test expects the same key
        // when it opens this screen.
        Intent intent = new Intent().putExtra("good_id", "3");
        GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> "练字钢笔 EF 尖".equals(TestSupport.text(activity, R.id.tv_goods_name)));
        assertEquals("150积分", TestSupport.text(activity, R.id.tv_integral));
        assertEquals("立即兑换", TestSupport.text(activity, R.id.tv_exchange));

        // The seeded cart holds two of these.
        activity.findViewById(R.id.tv_add_cache).performClick();
        // The add request completes asynchronously, so the test waits for the success toast before
        // reading the store.
        TestSupport.waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The seeded line held 2, and after the add its amount reads 3, so adding goods already in
        // the cart updates that line in the store.
        Map<String, Object> line = server.store().where("carts", "user_id", "1").get(0);
        assertEquals("3", String.valueOf(line.get("goods_id")));
        assertEquals("3", String.valueOf(line.get("amount")));

        activity.findViewById(R.id.tv_exchange).performClick();
        // Robolectric only records the intent passed to startActivity, so the order screen is
        // never actually run here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<GoodsCartBean> cart = (List<GoodsCartBean>) next.getSerializableExtra("goods_cart");
        assertEquals(1, cart.size());
        assertEquals(3, cart.get(0).getGoods_id());
        assertEquals(150, cart.get(0).getPoint());
        // Exchange-now asks for one unit even though the cart holds three of this goods.
        assertEquals(1, cart.get(0).getAmount());
    }
}
