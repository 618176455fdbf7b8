/*
 * Walks the city-picking flow from end to end under Robolectric against a stub server that is
 * started before and stopped after each test. The test builds the city list screen and waits for a
 * city to appear, then taps it. It builds the district grid screen from the intent that the tap
 * started. After a district is clicked, the district screen's result is handed back to the city
 * screen by hand. The test then checks the saved coordinates and the area code and name that the
 * city screen returns.
 */
package com.fenrimex.team.ybyh.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.SecondCityLevel2Activity;
import com.fenrimex.team.ybyh.ui.activity.SelectCityActivity;
import com.fenrimex.team.ybyh.utils.HUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City choice: a city of the list opens its districts, and the picked one goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {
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
    public void picksADistrictOfACity() {
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, new Intent()).setup().get();
        View list = cities.findViewById(R.id.cp_city_recyclerview);
        // The list fills later than setup, so the test waits for the city's text before tapping
        // it.
        TestSupport.waitUntil(() -> TestSupport.texts(list).contains("杭州市"));
        TestSupport.tap(list, "杭州市");
        // Robolectric only records a started intent and does not launch it, so the next screen is
        // built below from this same intent.
        Intent open = shadowOf(cities).getNextStartedActivity();
        assertEquals(SecondCityLevel2Activity.class.getName(), open.getComponent().getClassName());

        // The controller is kept so this screen can be run through pause, stop and destroy once it
        // has finished.
        ActivityController<SecondCityLevel2Activity> controller = Robolectric.buildActivity(SecondCityLevel2Activity.class, open).setup();
        SecondCityLevel2Activity areas = controller.get();
        GridView grid = areas.findViewById(R.id.item_header_city_gridview);
        // The grid is expected to hold five districts once its adapter is loaded.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        // Index 2 serves as both position and id in the click, and the check below confirms that
        // this cell shows the district the later assertions expect.
        int west = 2;
        assertEquals("西湖区", TestSupport.texts(grid.getAdapter().getView(west, null, grid)).get(0));
        grid.performItemClick(null, west, west);
        // A screen that has finished is destroyed before a geocode could answer from the network,
        // so the looper runs only while it has not; the district's coordinates are saved by then.
        if (!areas.isFinishing()) {
            TestSupport.waitUntil(areas::isFinishing);
        }
        // Completing the lifecycle of the finished screen comes before the saved coordinates and
        // the result are read.
        controller.pause().stop().destroy();
        assertEquals("30.2655", HUtils.getLatLocSelect());
        assertEquals("120.1358", HUtils.getLongLocSelect());
        Intent picked = shadowOf(areas).getResultIntent();
        assertEquals("杭州市西湖区", picked.getStringExtra("address"));

        // Robolectric does not deliver results between screens, so the district screen's code and
        // intent are handed to the city screen's result handling here; that screen should then
        // finish with OK and the area code and name.
        shadowOf(cities).receiveResult(open, shadowOf(areas).getResultCode(), picked);
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("330106", shadowOf(cities).getResultIntent().getStringExtra("area_code"));
        assertEquals("西湖区", shadowOf(cities).getResultIntent().getStringExtra("area_name"));
    }
}
