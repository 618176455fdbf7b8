/*
 * Walks one cart session for user 1 against the stub server, where the cart starts with two lines
 * and nothing selected. A tap on the first line's add control must raise that cart row's amount on
 * the server to 3. Selecting the line must make the points total 450, and exchange must hand
 * exactly that line to the order screen. Manage mode must then delete the selected line from both
 * the screen and the store. Each step depends on the state the previous one left, so they run in
 * order on one activity.
 */
package com.fenrimex.team.ybyh.mall;

import android.content.Intent;
import android.view.View;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsCartActivity;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsOrderActivity;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cart: amounts kept on the server, selection total, on to the order, delete. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCartTest {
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
    public void editsSelectsOrdersAndDeletesCartLines() {
        GoodsCartActivity activity = Robolectric.buildActivity(GoodsCartActivity.class, new Intent()).setup().get();
        TestSupport.waitUntil(() -> TestSupport.data(activity, R.id.rv_goods).size() == 2);
        // Nothing is selected yet, so the total starts at 0.
        assertEquals("合计：0积分", TestSupport.text(activity, R.id.tv_integral));

        // One more of the pen (150 points, 2 in the cart), then select it.
        TestSupport.row(activity, R.id.rv_goods, 0).findViewById(R.id.fl_add).performClick();
        // The new amount is awaited in the store; String.valueOf makes the check hold whatever
        // number type the store keeps.
        TestSupport.waitUntil(() -> "3".equals(String.valueOf(server.store().byId("carts", "1").get("amount"))));
        TestSupport.row(activity, R.id.rv_goods, 0).performClick();
        // The total counts only selected lines, as price times amount: 150 × 3 = 450.
        assertEquals("合计：450积分", TestSupport.text(activity, R.id.tv_integral));

        activity.findViewById(R.id.tv_exchange).performClick();
        // There is no wait, so the exchange click must start GoodsOrderActivity at once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsOrderActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<GoodsCartBean> chosen = (List<GoodsCartBean>) next.getSerializableExtra("goods_cart");
        assertEquals(1, chosen.size());
        assertEquals(3, chosen.get(0).getAmount());

        // Manage, then delete the selected line.
        activity.findViewById(R.id.ll_more).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_delete).getVisibility());
        // Delete removes the line that is still selected, cart row 1, leaving only the line with
        // goods_id 5.
        activity.findViewById(R.id.tv_delete).performClick();
        TestSupport.waitUntil(() -> TestSupport.data(activity, R.id.rv_goods).size() == 1);
        List<Map<String, Object>> left = server.store().where("carts", "user_id", "1");
        assertEquals(1, left.size());
        assertEquals("5", String.valueOf(left.get(0).get("goods_id")));
    }
}
