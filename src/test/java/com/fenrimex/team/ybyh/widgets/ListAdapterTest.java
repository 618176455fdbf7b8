/*
 * Exercises BaseQuickAdapter on a bare RecyclerView inside an empty activity. A small adapter puts
 * each string in text1 and makes text2 a child click target. The layout helper measures and lays
 * out the list at 480 by 2000 and drains the main looper; that is when rows bind and when a
 * visible load-more footer asks for data. The tests check header and data positions in click
 * callbacks, the load-more cycle (request, complete, end, and reopening on new data), and an empty
 * view shown under a header.
 */
package com.fenrimex.team.ybyh.widgets;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** BaseQuickAdapter: header before the rows, data positions in clicks, load-more paging. */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    /**
     * Rebuilt before each test in setUp.
     */
    private RecyclerView rv;
    /**
     * Click records in order, as "item x" for row clicks and "child n" for text2 clicks.
     */
    private final List<String> clicks = new ArrayList<>();
    /**
     * Counts how many times the adapter asked for more data.
     */
    private int loadRequests;

    static class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {
        Adapter() {
            super(android.R.layout.simple_list_item_2);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // text1 shows the item; text2 stays empty and serves only as the child click target.
            helper.setText(android.R.id.text1, item);
            // A tap on text2 then reaches the child click listener only, which is why the record
            // for it is "child 1" alone.
            helper.addOnClickListener(android.R.id.text2);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, rows take their places at once, so positions are final when read.
        rv.setItemAnimator(null);
        activity.setContentView(rv);
    }

    private void layout() {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // This layout pass is what creates and binds the view holders the tests read.
        rv.layout(0, 0, 480, 2000);
        // Draining the looper runs posted work, such as the load-more request, before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headerComesFirstAndClicksGiveDataPositions() {
        Adapter adapter = new Adapter();
        TextView header = new TextView(rv.getContext());
        adapter.addHeaderView(header);
        adapter.bindToRecyclerView(rv);
        adapter.setOnItemClickListener((a, v, position) -> clicks.add("item " + a.getItem(position)));
        adapter.setOnItemChildClickListener((a, v, position) -> clicks.add("child " + position));
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        layout();

        // 3 rows plus 1 header give 4 items, with the header at position 0.
        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        // The header view is wrapped in a layout that becomes the holder's itemView, so its parent
        // is compared.
        assertEquals(header.getParent(), rv.findViewHolderForLayoutPosition(0).itemView);
        assertEquals("a", ((TextView) rv.findViewHolderForLayoutPosition(1).itemView.findViewById(android.R.id.text1)).getText().toString());
        // Layout position 3 is data position 2, "c", so the item callback gets data positions. The
        // text2 tap at layout position 2 likewise reports data position 1.
        rv.findViewHolderForLayoutPosition(3).itemView.performClick();
        rv.findViewHolderForLayoutPosition(2).itemView.findViewById(android.R.id.text2).performClick();
        assertEquals(Arrays.asList("item c", "child 1"), clicks);
    }

    @Test
    public void boundFooterAsksForMoreUntilTheEnd() {
        Adapter adapter = new Adapter();
        adapter.bindToRecyclerView(rv);
        adapter.setOnLoadMoreListener(() -> loadRequests++, rv);
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
        layout();
        // 2 rows plus the load-more footer make 3 items, and laying out with the footer in sight
        // asked for more once.
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, loadRequests);

        adapter.addData(Arrays.asList("c"));
        // loadMoreComplete reopens paging, so the next layout makes the second request.
        adapter.loadMoreComplete();
        layout();
        assertEquals(2, loadRequests);

        // loadMoreEnd closes paging, so no third request is made, and the footer after a, b, c at
        // position 3 shows the end text.
        adapter.loadMoreEnd();
        layout();
        assertEquals(2, loadRequests);
        TextView footer = (TextView) rv.findViewHolderForLayoutPosition(3).itemView;
        assertEquals("没有更多数据了", footer.getText().toString());

        // A refresh with new data opens paging again.
        adapter.setNewData(new ArrayList<>(Arrays.asList("x")));
        layout();
        assertEquals(3, loadRequests);
    }

    @Test
    public void emptyDataShowsHeaderAndEmptyView() {
        Adapter adapter = new Adapter();
        adapter.bindToRecyclerView(rv);
        // With setHeaderAndEmpty(true) the header stays together with the empty view, which gives
        // 2 items: the header at 0 and the empty view at 1.
        adapter.setHeaderAndEmpty(true);
        adapter.setHeaderView(new TextView(rv.getContext()));
        adapter.setOnLoadMoreListener(() -> loadRequests++, rv);
        adapter.setEmptyView(android.R.layout.simple_list_item_1);
        adapter.setNewData(new ArrayList<>());
        layout();
        assertEquals(2, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(1));
        // With no data the load-more footer is not shown, so no request is made even with a
        // listener set.
        assertEquals(0, loadRequests);
    }
}
