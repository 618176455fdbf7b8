/*
 * Covers StoreAddActivity in three cases: applying with uploaded pictures, refusing a form without
 * a name, and editing an existing store's banners reached through StoreSelectActivity. setUp logs
 * in as user 2, grants location permissions and waits until the store address has been filled in,
 * so every test starts from a complete location. Pictures go through pick, which answers the image
 * picker's request with a prepared image and lets it settle. A submission is checked against the
 * agents table, user 2's agent_id, HUtils, the activity result and the ADD_OR_EDIT_STORE event.
 */
package com.fenrimex.team.ybyh.store;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.store.StoreAddActivity;
import com.fenrimex.team.ybyh.ui.activity.store.StoreSelectActivity;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.HUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying for a store: the form, the uploads, /agent/addAgent; a missing field is refused; editing keeps the store's pictures. */
@RunWith(RobolectricTestRunner.class)
public class StoreAddTest {
    private StubServer server;
    private StoreAddActivity activity;
    /**
     * Subscriber on the default EventBus, registered in setUp and removed in tearDown.
     */
    private final TestSupport.Events events = new TestSupport.Events();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // user 2 has no store of their own
        TestSupport.login(server, "2");
        // Granted up front so the address can be located without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        EventBus.getDefault().register(events);
        activity = Robolectric.buildActivity(StoreAddActivity.class).setup().get();
        TextView address = activity.findViewById(R.id.tv_store_address);
        // The address arrives asynchronously; waiting for it keeps submissions from going out
        // without one.
        TestSupport.waitUntil(() -> address.getText().length() > 0);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    @Test
    public void appliesWithUploadedPictures() throws IOException {
        ((EditText) activity.findViewById(R.id.edt_store_name)).setText("拱墅墨香书法馆");
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("0571-85550000");
        activity.findViewById(R.id.riv_photo).performClick();
        // Each tap opens a picker for a result; taking that request intent both confirms it was
        // started and lets pick answer it.
        pick(shadowOf(activity).getNextStartedActivityForResult().intent, "logo.jpg");
        // With no banner yet, tapping the first tile is expected to open the picker, as the next
        // line relies on.
        TestSupport.tapFirst(activity.findViewById(R.id.rv_banner));
        pick(shadowOf(activity).getNextStartedActivityForResult().intent, "banner.jpg");
        TestSupport.tapFirst(activity.findViewById(R.id.rv_photo));
        pick(shadowOf(activity).getNextStartedActivityForResult().intent, "album.jpg");
        // Counted before submitting, so the check is exactly one new row whatever the seed holds.
        int before = server.store().table("agents").size();

        activity.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitUntil(() -> activity.isFinishing());

        List<Map<String, Object>> agents = server.store().table("agents");
        assertEquals(before + 1, agents.size());
        // The new store is taken as the last row appended.
        Map<String, Object> store = agents.get(agents.size() - 1);
        assertEquals("拱墅墨香书法馆", store.get("name"));
        assertEquals("2", store.get("user_id"));
        // The address and city_id come from the location found in setUp, not from typing.
        assertEquals("中国浙江省杭州市西湖区黄龙路1号", store.get("address"));
        assertEquals("330106", store.get("city_id"));
        // Uploaded files keep their names at the end of the URLs the server stored, so endsWith
        // tells the uploads apart.
        assertTrue(String.valueOf(((List<?>) store.get("banner_images")).get(0)).endsWith("banner.jpg"));
        assertTrue(String.valueOf(store.get("cover_middle_image")).endsWith("logo.jpg"));
        // Submitting also links the store to user 2, both on the server and locally through
        // HUtils.
        assertEquals(store.get("id"), server.store().byId("users", "2").get("agent_id"));
        assertEquals(store.get("id"), HUtils.getAgentId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(events.seen.contains(EventConfig.ADD_OR_EDIT_STORE));
    }

    @Test
    public void refusesAFormWithoutAName() {
        ((EditText) activity.findViewById(R.id.edt_phone)).setText("0571-85550000");
        int before = server.store().table("agents").size();
        activity.findViewById(R.id.tv_submit).performClick();
        // The refusal is checked without waiting and no agents row appears, so it happens before
        // any request.
        assertEquals("请输入校区名称", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, server.store().table("agents").size());
    }

    @Test
    public void aBannerAddedWhileEditingCanBeTakenOutAgain() throws IOException {
        // Switches to user 1, whose store, agent 1, is the one edited here.
        TestSupport.login(server, "1");
        // Gives that store one banner; wrapping it in an ArrayList keeps the list changeable.
        server.store().byId("agents", "1").put("banner_images", new ArrayList<>(List.of(server.url() + "/files/banner.jpg")));
        StoreSelectActivity select = Robolectric.buildActivity(StoreSelectActivity.class).setup().get();
        // Going through the select screen yields the intent that opens StoreAddActivity for the
        // existing store.
        select.findViewById(R.id.tv_add_store).performClick();
        TestSupport.waitUntil(() -> shadowOf(select).peekNextStartedActivityForResult() != null);
        activity = Robolectric.buildActivity(StoreAddActivity.class, shadowOf(select).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView banners = activity.findViewById(R.id.rv_banner);
        // With one existing banner at tile 0, tile 1 is the tile that opens the picker.
        TestSupport.tapTile(banners, 1);
        pick(shadowOf(activity).getNextStartedActivityForResult().intent, "banner2.jpg");
        // Three tiles: the existing banner, the new banner2 and the tile that adds more.
        assertEquals(3, banners.getAdapter().getItemCount());

        // Tile 1 now holds banner2; tapping it removes it, so the count drops back to 2 and the
        // store's own banner at tile 0 stays.
        TestSupport.tapTile(banners, 1);
        assertEquals(2, banners.getAdapter().getItemCount());
        // Removing a banner leaves the form open.
        assertFalse(activity.isFinishing());
    }

    /** The image picker hands back one picture. */
    private void pick(Intent picker, String name) throws IOException {
        // Answers the picker's request with RESULT_OK and an image TestSupport prepares under the
        // given name.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, TestSupport.pickedImage(activity, name));
        // Gives the activity 300 ms to handle the picture before the test goes on.
        TestSupport.settle(300);
    }
}
