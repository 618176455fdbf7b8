/*
 * Exercises SearchActivity against the stub server, reading results from the rv_search adapter's
 * data or from the texts the list draws. setUp opens the screen and waits for the first page of
 * the search made with the empty box. Each test then types a word through type, which sets the
 * text and advances the clock 500 ms so the delayed search fires. The retry test wraps the
 * existing /course/searchCourse handler so that it refuses page 2 once. It then checks that
 * tapping the footer's retry text fetches that page again.
 */
package com.fenrimex.team.ybyh.home;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.search.SearchActivity;
import com.fenrimex.team.ybyh.ui.bean.search.SearchBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiError;
import stubserver.Handler;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search: results come 500 ms after typing stops; a word nothing holds shows the empty view; a refused next page is asked for again. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StubServer server;
    private SearchActivity search;
    /**
     * Captured once in setUp from rv_search; tests read its data list directly instead of looking
     * the adapter up again.
     */
    private BaseQuickAdapter<?, ?> results;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        results = (BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.rv_search)).getAdapter();
        // Opening the screen searches with the empty box: everything, first page.
        TestSupport.waitUntil(() -> !results.getData().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(String word) {
        ((EditText) search.findViewById(R.id.edt_search)).setText(word);
        // Idling the full 500 ms lets the delayed search run; checking earlier would see the
        // previous query's results.
        TestSupport.idleFor(500);
    }

    @Test
    public void findsCoursesOfTheWord() {
        type("硬笔");
        // Waits for exactly four results; the list below must also match the order the adapter
        // holds them in.
        TestSupport.waitUntil(() -> results.getData().size() == 4);
        List<String> found = new ArrayList<>();
        // Each entry is joined as name/datatype, so a result with the right name but the wrong
        // kind fails.
        for (Object item : results.getData()) found.add(((SearchBean) item).getName() + "/" + ((SearchBean) item).getDatatype());
        assertEquals(List.of("硬笔楷书入门21讲/video", "少儿硬笔书法暑期班/offline",
                "硬笔行书打卡：《静夜思》全文一遍过。/post", "春眠不觉晓，处处闻啼鸟——硬笔楷书小作品。/post"), found);
    }

    @Test
    public void aWordWithNoMatchShowsTheEmptyView() {
        type("篆刻");
        TestSupport.waitUntil(() -> results.getData().isEmpty());
        // The extra settle lets the empty view be drawn before its texts are collected.
        TestSupport.settle(200);
        assertTrue(TestSupport.texts(search.findViewById(R.id.rv_search)).contains("暂无数据"));
    }

    @Test
    public void aRefusedNextPageIsAskedForAgainFromTheFooter() {
        // The existing handler is kept so the wrapper can pass on every request it does not
        // refuse.
        Handler searchCourse = server.route("/course/searchCourse");
        // getAndDecrement returns 1 for the first page-2 request, which is refused, and 0 or less
        // afterwards, so exactly one refusal happens.
        AtomicInteger refusals = new AtomicInteger(1);
        server.on("/course/searchCourse", req -> {
            if (req.page() == 2 && refusals.getAndDecrement() > 0) throw ApiError.fail("服务器繁忙");
            return searchCourse.handle(req);
        });
        // A new activity is built because the one from setUp made its requests before the route
        // was replaced.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rv_search);
        TestSupport.waitUntil(() -> TestSupport.texts(TestSupport.layout(list)).contains("加载失败，点击重试"));
        // While the footer shows the failure, only the first page's 10 rows are present.
        assertEquals(10, TestSupport.count(list));

        TestSupport.tap(list, "加载失败，点击重试");
        // More than 10 rows after the tap shows that page 2 arrived on the retry.
        TestSupport.waitUntil(() -> TestSupport.count(TestSupport.layout(list)) > 10);
    }
}
