/*
 * Robolectric test of StudentListActivity against the server from TestSupport, with user "1"
 * logged in and an area code saved in shared preferences. It waits for the grid's adapter to fill
 * and checks that every listed post exists in the server's "posts" store. It then taps the second
 * cell and checks the intent that starts: StudentVideoInfoScrollActivity at position 1 with
 * from_type 0, and the static CTools.mVideoDatas holding as many posts as the grid.
 */
package com.fenrimex.team.ybyh.punch;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.student.StudentListActivity;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.fenrimex.team.ybyh.TestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The students' posts of the chosen city in a two-column grid; a tap opens the pager of posts. */
@RunWith(RobolectricTestRunner.class)
public class StudentListTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login(server, "1");
        // Written in setUp, before any activity is built, so the value is already stored when the
        // test creates StudentListActivity.
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "area_code_loc_select", "330106");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsThePostsAndOpensThePagerAtTheOneTapped() {
        StudentListActivity activity = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_student);
        BaseQuickAdapter<?, ?> posts = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // The adapter is empty right after setup and fills later, so the test polls until at least
        // one post is in it instead of asserting at once.
        TestSupport.waitUntil(() -> posts.getData().size() > 0);
        for (Object post : posts.getData()) {
            assertNotNull(server.store().byId("posts", ((HomeStudentBean) post).getId()));
        }

        // Without a layout pass the RecyclerView has no child views, and getChildAt(1) would
        // return null.
        layout(grid);
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoScrollActivity", next.getComponent().getClassName());
        // The tapped cell is index 1, so position is 1. from_type is 0 here, while the pager test
        // in StudentVideoInfoTest passes 1.
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals(0, next.getIntExtra("from_type", -1));
        assertTrue(CTools.mVideoDatas.size() == posts.getData().size());
    }
}
