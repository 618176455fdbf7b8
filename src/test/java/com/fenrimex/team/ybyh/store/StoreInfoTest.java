/*
 * Drives the store details screen against a stub server started fresh for each test and stopped
 * after it, then follows the qualification link into the next screen. The test seeds store 1's
 * certificate_image list on the server before the details screen is built. The qualification
 * screen is then built only from the Intent the details screen started, so its row count of 2 must
 * come from what that Intent carried or led to.
 */
package com.fenrimex.team.ybyh.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.store.StoreInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.store.StoreQualifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A store's details, and its qualifications from the list the details handed on. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoTest {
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
    public void showsTheStoreAndItsQualifications() {
        String files = server.url() + "/files/";
        // Seeding comes before buildActivity because setup() runs the screen's loading. The two
        // paths sit on the stub server's file route, which is why the qualification list later
        // counts exactly 2.
        server.store().byId("agents", "1").put("certificate_image", List.of(files + "licence.jpg", files + "teacher.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreInfoActivity.class).putExtra("store_id", "1");
        StoreInfoActivity info = Robolectric.buildActivity(StoreInfoActivity.class, intent).setup().get();
        TextView title = info.findViewById(R.id.title_text);
        // The title is filled in only after the server answers, so the test waits on it before
        // reading the phone and intro fields.
        TestSupport.waitUntil(() -> "西湖墨韵书法学堂".equals(title.getText().toString()));
        assertEquals("联系电话：0571-88886666", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tv_intro)).getText().toString().endsWith("专注少儿书法教育十年，硬笔、软笔、国画小班教学。"));
        View qualify = info.findViewById(R.id.tv_qualify);
        assertEquals(View.VISIBLE, qualify.getVisibility());

        qualify.performClick();
        // getNextStartedActivity takes the Intent off Robolectric's record of started activities,
        // so this Intent is the one the click produced.
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(StoreQualifyActivity.class.getName(), open.getComponent().getClassName());
        StoreQualifyActivity qualifications = Robolectric.buildActivity(StoreQualifyActivity.class, open).setup().get();
        assertEquals(2, ((RecyclerView) qualifications.findViewById(R.id.rv_qualify)).getAdapter().getItemCount());
    }
}
