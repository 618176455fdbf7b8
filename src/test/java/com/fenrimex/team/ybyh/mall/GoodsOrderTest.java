/*
 * Tests placing a points order from the order screen. open() builds the same goods_cart extra the
 * detail screen sends, two pens at 150 points, and waits for the default address to load. One test
 * lets the server deduct the points and follows the intent to the success screen. The other lowers
 * the balance on the server so that the server refuses the order. The `user` map is the one the
 * stub server itself reads and writes, so the test can both set and observe the server-side
 * balance through it.
 */
package com.fenrimex.team.ybyh.mall;

import android.content.Intent;
import android.view.View;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsExchangeSuccessActivity;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsOrderActivity;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;
import com.fenrimex.team.ybyh.utils.HUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screen pays in points on the server; the success screen refreshes the balance. */
@RunWith(RobolectricTestRunner.class)
public class GoodsOrderTest {
    private StubServer server;
    /**
     * The stub server's own record for the logged-in user; a put here changes the balance the
     * server checks, and reads show its deductions.
     */
    private Map<String, Object> user;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        user = TestSupport.login(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void exchangeDeductsThePointsAndShowsTheSpentPoints() {
        GoodsOrderActivity activity = open();
        activity.findViewById(R.id.tv_exchange).performClick();
        // The order request is asynchronous; the screen finishing marks that it completed
        // successfully.
        TestSupport.waitUntil(activity::isFinishing);

        // The seeded balance of 1280, minus 2 × 150 = 300, leaves 980.
        assertEquals(980L, ((Number) user.get("point")).longValue());
        // The seeded user already has two orders, as the refusal test shows, so 3 means exactly
        // one new order row for the cart.
        assertEquals(3, server.store().where("goods_orders", "user_id", "1").size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsExchangeSuccessActivity.class.getName(), next.getComponent().getClassName());

        // The success screen is built from the very intent the order screen sent, so its extras
        // supply the 300 points shown.
        GoodsExchangeSuccessActivity success = Robolectric.buildActivity(GoodsExchangeSuccessActivity.class, next).setup().get();
        assertEquals("300积分", TestSupport.text(success, R.id.tv_integral));
        // The success screen fetches the balance again, and the cached value returned by
        // HUtils.getPoint becomes the server's 980.
        TestSupport.waitUntil(() -> "980".equals(HUtils.getPoint()));
    }

    @Test
    public void tooFewPointsOnTheServerIsRefusedWithItsMessage() {
        // Points spent elsewhere: the cached balance still shows 1280.
        user.put("point", 100);
        GoodsOrderActivity activity = open();
        activity.findViewById(R.id.tv_exchange).performClick();
        // The server compares its own 100 against 2 × 150 = 300 and refuses, and the toast carries
        // the server's message.
        TestSupport.waitUntil(() -> "积分不足，当前积分100，需要300".equals(ShadowToast.getTextOfLatestToast()));

        // A refused order keeps the screen open and leaves both the balance and the order count
        // unchanged.
        assertTrue(!activity.isFinishing());
        assertEquals(100L, ((Number) user.get("point")).longValue());
        assertEquals(2, server.store().where("goods_orders", "user_id", "1").size());
    }

    /** Two pens as the goods screen's exchange now passes them, with the default address loaded. */
    private GoodsOrderActivity open() {
        GoodsCartBean pen = new GoodsCartBean();
        pen.setGoods_id(3);
        pen.setGoods_name("练字钢笔 EF 尖");
        pen.setPoint(150);
        pen.setAmount(2);
        List<GoodsCartBean> cart = new ArrayList<>();
        cart.add(pen);
        // The cast to ArrayList selects the Serializable overload of putExtra, which is the form
        // the screen reads back.
        Intent intent = new Intent().putExtra("goods_cart", (ArrayList<GoodsCartBean>) cart);
        GoodsOrderActivity activity = Robolectric.buildActivity(GoodsOrderActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.cl_address).getVisibility() == View.VISIBLE);
        assertEquals("张晓梅", TestSupport.text(activity, R.id.tv_user_name));
        assertEquals("合计：300积分", TestSupport.text(activity, R.id.tv_integral));
        return activity;
    }
}
