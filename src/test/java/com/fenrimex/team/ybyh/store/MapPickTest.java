/*
 * Walks the map picker. MapActivity lists places near the device and opens MapSearchActivity for a
 * result. The place tapped there is fed back into the map with receiveResult, since separately
 * built Robolectric activities do not pass results to each other. The map then returns the chosen
 * address, area code and coordinates to its caller. firstRowName lays the list out before reading
 * a row, because RecyclerView children exist only after layout. A second test checks the empty
 * view and the untouched result when a search matches nothing.
 */
package com.fenrimex.team.ybyh.store;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.MapActivity;
import com.fenrimex.team.ybyh.utils.baidumap.MapSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map picker: the places around the user, a search, the pick handed back; a search with no match. */
@RunWith(RobolectricTestRunner.class)
public class MapPickTest {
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
    public void searchesAPlaceAndHandsItBack() {
        // Granted on the main screen's first launch; the picker locates without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        RecyclerView places = map.findViewById(R.id.am_list);
        // More than one row is awaited because the first row is the current location, so a count
        // above 1 means nearby places have arrived.
        TestSupport.waitUntil(() -> places.getAdapter().getItemCount() > 1);
        assertEquals("当前位置", firstRowName(places));

        map.findViewById(R.id.am_search).performClick();
        // The same request intent builds the search activity and later routes its result back to
        // the map.
        ShadowActivity.IntentForResult open = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(MapSearchActivity.class.getName(), open.intent.getComponent().getClassName());
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, open.intent).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("西溪");
        RecyclerView found = search.findViewById(R.id.rv_search);
        // The query must match exactly one place.
        TestSupport.waitUntil(() -> found.getAdapter().getItemCount() == 1);
        // Lays the list out so getChildAt(0) exists.
        TestSupport.layout(found);
        assertEquals("杭州市西湖区西溪国家湿地公园", ((TextView) found.getChildAt(0).findViewById(R.id.im_bigtv)).getText().toString());
        // Tapping the match sets the search's result and finishes it.
        found.getChildAt(0).performClick();
        assertTrue(search.isFinishing());

        shadowOf(map).receiveResult(open.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Once received, the picked place becomes the map list's first row.
        TestSupport.waitUntil(() -> "西溪国家湿地公园".equals(firstRowName(places)));
        map.findViewById(R.id.am_submit).performClick();
        TestSupport.waitUntil(map::isFinishing);
        Intent picked = shadowOf(map).getResultIntent();
        // The map finishes with result code 0 and carries the pick in its extras.
        assertEquals(0, shadowOf(map).getResultCode());
        assertEquals("杭州市西湖区天目山路518号", picked.getStringExtra("addr"));
        assertEquals("330106", picked.getStringExtra("area_code"));
        // Compared within 1e-6; the 0 default would fail the check if the extra were missing.
        assertEquals(30.2733, picked.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(120.0735, picked.getDoubleExtra("lon", 0), 1e-6);
    }

    @Test
    public void saysSoWhenNothingMatches() {
        // Built without an intent; this test only looks at the search screen itself.
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("火星基地");
        View empty = search.findViewById(R.id.tv_empty);
        TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rv_search)).getAdapter().getItemCount());
        // Nothing was tapped, so the result stays at the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }

    /**
     * Reads the title text of the first visible row after forcing a layout pass.
     */
    private static String firstRowName(RecyclerView places) {
        TestSupport.layout(places);
        return ((TextView) places.getChildAt(0).findViewById(R.id.im_bigtv)).getText().toString();
    }
}
