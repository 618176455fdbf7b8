/*
 * Checks the store picker for logged-in user 1 at a fixed location, saved in shared preferences
 * before the screen is built. The test waits for both the list and the header title from the stub
 * server and checks the row order. It then taps the join control on the second data row. It
 * expects the screen to finish with RESULT_OK, the header to show the chosen store and the
 * server's user record to point to store 2.
 */
package com.fenrimex.team.ybyh.store;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.store.StoreSelectActivity;
import com.fenrimex.team.ybyh.ui.bean.store.StoreBean;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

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

/** Choosing a store: the default one in the header, the city's stores nearest first, joining one. */
@RunWith(RobolectricTestRunner.class)
public class StoreSelectTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // User 1 is the record whose join_agent_id the join at the end must change.
        TestSupport.login(server, "1");
        Context c = RuntimeEnvironment.getApplication();
        // The expected nearest-first row order holds for these coordinates and this area code, so
        // the keys must be stored before the activity is built.
        SharedPrefHelper.putString(c, "lat_loc_select", "30.2745");
        SharedPrefHelper.putString(c, "lng_loc_select", "120.1370");
        SharedPrefHelper.putString(c, "area_code_loc_select", "330106");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheCitysStoresAndJoinsOne() {
        StoreSelectActivity select = Robolectric.buildActivity(StoreSelectActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.rv_store);
        BaseQuickAdapter<?, ?> stores = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TextView title = select.findViewById(R.id.tv_store_title);
        // The adapter data and the header title may arrive in separate responses, so the wait
        // covers both.
        TestSupport.waitUntil(() -> stores.getData().size() > 0 && title.getText().length() > 0);
        assertEquals("西湖墨韵书法学堂", title.getText().toString());
        List<String> names = new ArrayList<>();
        for (Object store : stores.getData()) names.add(((StoreBean) store).getName());
        assertEquals(List.of("西湖墨韵书法学堂", "滨江翰墨书法中心"), names);
        assertEquals("编辑校区信息", ((TextView) select.findViewById(R.id.tv_add_store)).getText().toString());

        // Rows get view holders only after a layout pass, and findViewHolderForAdapterPosition
        // would return null without it.
        TestSupport.layout(list);
        // Adapter positions count header rows first, so the second store is at
        // getHeaderLayoutCount() + 1, for example position 2 with one header.
        View row = list.findViewHolderForAdapterPosition(stores.getHeaderLayoutCount() + 1).itemView;
        row.findViewById(R.id.tv_store_status).performClick();
        TestSupport.waitUntil(select::isFinishing);
        assertEquals("滨江翰墨书法中心", title.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The join is checked in the stub server's users table as well as on screen.
        assertEquals("2", server.store().byId("users", "1").get("join_agent_id"));
    }
}
