/*
 * Drives the address list and the address form against the stub server with user 1 logged in; user
 * 1 has two stored addresses at the start. Selecting a row must finish the list with RESULT_OK and
 * rewrite the store so the chosen address comes first and is the only one selected. The form tests
 * fill the fields and pick a region through the wheel dialog, then check the saved row. They also
 * check that empty fields are refused with a toast and nothing is written.
 */
package com.fenrimex.team.ybyh.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.mine.AddressAddActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.AddressListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address list (select one for the order) and the address form. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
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
    public void selectingAnAddressChoosesItOnTheServer() {
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class, new Intent()).setup().get();
        TestSupport.waitUntil(() -> TestSupport.data(activity, R.id.rv_address).size() == 2);
        // Row 1 is the second address, which is not chosen yet, so its check mark is hidden.
        View second = TestSupport.row(activity, R.id.rv_address, 1);
        assertEquals("张建国", TestSupport.text(second, R.id.tv_user_name));
        assertEquals(View.GONE, second.findViewById(R.id.iv_check).getVisibility());

        second.performClick();
        // The list finishes once the selection has gone through, so finishing is what the test
        // waits for.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen one comes first in the list the order screen reads.
        List<Map<String, Object>> mine = server.store().where("addresses", "user_id", "1");
        // The id is compared as the text "2" while selected is compared as the Integers 1 and 0,
        // so the store must keep these exact types.
        assertEquals("2", mine.get(0).get("id"));
        assertEquals(1, mine.get(0).get("selected"));
        assertEquals(0, mine.get(1).get("selected"));
    }

    @Test
    public void addsAnAddressPickedThroughTheRegionWheels() {
        AddressAddActivity activity = Robolectric.buildActivity(AddressAddActivity.class, new Intent()).setup().get();
        ((EditText) activity.findViewById(R.id.edt_user_name)).setText("王芳");
        // The phone field starts filled with 13800138000.
        assertEquals("13800138000", TestSupport.text(activity, R.id.edt_phone));
        activity.findViewById(R.id.fl_address).performClick();
        // The latest dialog is the region wheels; confirming without scrolling takes the wheels'
        // starting province, city and district.
        Dialog wheels = ShadowDialog.getLatestDialog();
        wheels.findViewById(R.id.cpk_confirm).performClick();
        assertEquals("浙江省杭州市上城区", TestSupport.text(activity, R.id.tv_address));
        ((EditText) activity.findViewById(R.id.edt_address)).setText("延安路100号");

        activity.findViewById(R.id.tv_save).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Map<String, Object>> mine = server.store().where("addresses", "user_id", "1");
        Map<String, Object> added = mine.get(mine.size() - 1);
        assertEquals("王芳", added.get("name"));
        // The saved row holds the district's area id, not the region text shown in tv_address.
        assertEquals("330102", added.get("area_id"));
        assertEquals("延安路100号", added.get("address"));
    }

    @Test
    public void anEmptyFieldIsRefusedWithItsHint() {
        AddressAddActivity activity = Robolectric.buildActivity(AddressAddActivity.class, new Intent()).setup().get();
        // The name is checked before the region, so each save shows the hint of the first field
        // still missing.
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_user_name)).setText("王芳");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // The settle gives any stray request time to land; user 1 must still have only the two
        // addresses.
        TestSupport.settle(200);
        assertTrue(!activity.isFinishing());
        assertEquals(2, server.store().where("addresses", "user_id", "1").size());
    }
}
