/*
 * Adapts a list of items of type T to RecyclerView rows, optionally placing one header row before
 * them, one empty-view row in their place, and one load-more footer after them. getItemCount and
 * getItemViewType work out the rows from the header layout's child count, the data size and the
 * load-more flags, and onCreateViewHolder and onBindViewHolder act on the view type they return.
 * Binding the last row calls autoLoadMore, which switches the footer to loading and asks the
 * listener for a page. The caller then reports back with loadMoreComplete, loadMoreFail or
 * loadMoreEnd, and each of these redraws the footer.
 */
package com.fenrimex.team.ybyh.widge.baserecyclerviewhelper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter base: one item layout bound by {@link #convert}, an optional header block before the
 * data rows, an empty view shown while the data is empty, and a load-more footer after the data
 * that asks the {@link RequestLoadMoreListener} for the next page when it is bound.
 * Positions given to the click listeners are data positions (the header is not counted).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Row view types for the three extra rows. Data rows use type 0, so these must stay distinct
     * from 0 and from each other.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    /**
     * Footer states. onBindViewHolder reads them for the footer text, and autoLoadMore starts a
     * request only from STATUS_DEFAULT.
     */
    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * Never null, because both the constructor and setNewData replace a null list with an empty
     * ArrayList.
     */
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private boolean mIsUseEmpty = true;
    private boolean mHeadAndEmptyEnable;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * mNextLoadEnable turns false after loadMoreEnd, and together with mLoadMoreEndGone it removes
     * the footer row. mLoading stops a second request while one is still out.
     */
    private boolean mNextLoadEnable = false;
    private boolean mLoadMoreEnable = false;
    private boolean mLoading = false;
    private boolean mLoadMoreEndGone = false;
    private int mLoadMoreStatus = STATUS_DEFAULT;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        // The given list is kept as the backing store, so later changes made to it through the
        // caller's reference show up after the next notify.
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * Binds one data row.
     */
    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- recycler view

    /**
     * Keeps the RecyclerView for the empty view and the load-more callback, and sets this adapter
     * on it.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // This also throws after setOnLoadMoreListener has been given a RecyclerView, since that
        // call fills the same field.
        if (mRecyclerView != null) {
            throw new RuntimeException("Don't bind twice");
        }
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once, here at attach time, so it must be set on the
        // RecyclerView before this adapter for the full-width rows to apply.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The previous lookup is kept and used for data rows, so per-item spans set before
            // attaching still hold.
            final GridLayoutManager.SpanSizeLookup defLookup = gridManager.getSpanSizeLookup();
            // Header, empty view and footer take the whole row of a grid.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    return defLookup.getSpanSize(position);
                }
            });
        }
    }

    // ---------------------------------------------------------------- data

    /**
     * Replaces the data (the given list itself is kept) and reopens load-more.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Load-more state is reset only when a listener exists. A list that reached loadMoreEnd
        // can then page again after new data.
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        // Example: with a header and 3 rows, adding 2 makes the size 5 and the insert start 5 - 2
        // + 1 = 4, just after the old last row at position 3.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        // The data was empty before, so the only rows were the empty view and no footer, which a
        // plain range insert does not describe. The whole list is redrawn instead.
        if (mData.size() == newData.size()) {
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * The data item at a data position, or null outside the data.
     */
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    // ---------------------------------------------------------------- header and empty view

    public int getHeaderLayoutCount() {
        // All header views share one vertical LinearLayout, so the header block is at most one
        // adapter row whatever its child count.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        addHeaderView(header, -1);
    }

    private void addHeaderView(View header, int index) {
        // The container is built once, on the first header, with full width and wrapped height,
        // and it is reused for every later header.
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int childCount = mHeaderLayout.getChildCount();
        // A negative or too-large index appends the view at the end.
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        mHeaderLayout.addView(header, index);
        if (mHeaderLayout.getChildCount() == 1) {
            // The header block has just appeared at position 0, unless only the empty view shows.
            if (getEmptyViewCount() != 1 || mHeadAndEmptyEnable) {
                notifyItemInserted(0);
            }
        }
    }

    /**
     * Puts the view as the first header, replacing the one there.
     */
    public void setHeaderView(View header) {
        // With no header yet, this adds one and lets addHeaderView send the insert. Otherwise the
        // row already exists, and swapping its first child needs no adapter notice.
        if (mHeaderLayout == null || mHeaderLayout.getChildCount() == 0) {
            addHeaderView(header, 0);
        } else {
            mHeaderLayout.removeViewAt(0);
            mHeaderLayout.addView(header, 0);
        }
    }

    /**
     * With true the header stays above the empty view while the data is empty.
     */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        // No notify is sent here, even though getItemCount and getItemViewType read this flag
        // while the empty view shows.
        mHeadAndEmptyEnable = isHeadAndEmpty;
    }

    /**
     * Inflates the layout as the view shown while the data is empty (needs the bound RecyclerView).
     */
    public void setEmptyView(int layoutResId) {
        if (mRecyclerView == null) {
            throw new RuntimeException("please bind recyclerView first!");
        }
        // The RecyclerView serves only as the parent for layout params (attach is false), which is
        // why a bound view is required.
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false);
        setEmptyView(view);
    }

    public void setEmptyView(View emptyView) {
        boolean insert = false;
        // The wrapper FrameLayout is made once and by default fills the RecyclerView. If the first
        // empty view has its own width and height params, those override the default. Later calls
        // only swap the child.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                params.width = lp.width;
                params.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(params);
            insert = true;
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        mIsUseEmpty = true;
        // Only the first call can add a row. It goes at position 1 when the header stays above the
        // empty view, and at 0 otherwise.
        if (insert && getEmptyViewCount() == 1) {
            int position = mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? 1 : 0;
            notifyItemInserted(position);
        }
    }

    private int getEmptyViewCount() {
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mIsUseEmpty) {
            return 0;
        }
        // This is 1 only when an empty view is set, it is in use, and the data is empty; any data
        // hides it.
        return mData.size() == 0 ? 1 : 0;
    }

    // ---------------------------------------------------------------- load more

    /**
     * Turns load-more on: binding the footer after the last row asks the listener for more.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
        // The field is filled only when no RecyclerView is bound yet. Once one is stored here, a
        // later bindToRecyclerView throws.
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    private int getLoadMoreViewCount() {
        // The count is zero with no listener, with load-more off, after loadMoreEnd(true), or
        // while the data is empty, so an empty list never shows a footer.
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreEndGone) {
            return 0;
        }
        return mData.size() == 0 ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        // The footer follows the header row and all data rows; for example, a header plus 3 rows
        // puts it at 4.
        return getHeaderLayoutCount() + mData.size();
    }

    /**
     * The page has arrived and more may follow: the footer asks again when it is next bound.
     */
    public void loadMoreComplete() {
        // With no footer row there is nothing to redraw, and the flags are left as they are.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * The page failed to load: the footer says so and asks again when it is tapped.
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // STATUS_FAIL keeps autoLoadMore from retrying on its own; only the footer's click handler
        // resets it.
        mLoadMoreStatus = STATUS_FAIL;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * No more pages: the footer shows the end text, or goes away with gone true.
     */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        // The flag is stored for getLoadMoreViewCount, which then returns 0, so this removal
        // matches the row count dropping by one.
        mLoadMoreEndGone = gone;
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            // STATUS_END is not STATUS_DEFAULT, so autoLoadMore makes no more requests until
            // setNewData resets the status.
            mLoadMoreStatus = STATUS_END;
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /**
     * Runs on every bind but acts only for the last adapter row. Example: a header, 3 rows and a
     * footer give 5 rows, and only position 4 passes the check below.
     */
    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        if (position < getItemCount() - 1) {
            return;
        }
        if (mLoadMoreStatus != STATUS_DEFAULT) {
            return;
        }
        // The status is set before onBindViewHolder reads it, so the footer being bound already
        // shows the loading text.
        mLoadMoreStatus = STATUS_LOADING;
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) {
                // The listener runs after the current bind returns instead of inside it, so it can
                // change the adapter without doing so while RecyclerView is still binding. Without
                // a RecyclerView it is called directly.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            } else {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---------------------------------------------------------------- adapter

    @Override
    public int getItemCount() {
        // While the empty view shows, only that row and optionally the header are counted, with no
        // data rows or footer.
        if (getEmptyViewCount() == 1) {
            return mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? 2 : 1;
        }
        // Example: a header, 3 rows and a footer give 1 + 3 + 1 = 5.
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = mHeadAndEmptyEnable && getHeaderLayoutCount() != 0;
            return position == 0 && header ? HEADER_VIEW : EMPTY_VIEW;
        }
        int numHeaders = getHeaderLayoutCount();
        if (position < numHeaders) {
            return HEADER_VIEW;
        }
        int adjPosition = position - numHeaders;
        if (adjPosition < mData.size()) {
            // Every data row is type 0, so one item layout serves all of them, and anything past
            // the data is the footer.
            return 0;
        }
        return LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context and inflater are refreshed from the parent on each creation, so they stay
        // null until the first holder is made.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                // The header and empty rows each reuse one view instance. It is detached first
                // because Android refuses to add a view that still has a parent.
                holder = createBaseViewHolder(detach(mHeaderLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(mEmptyLayout));
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(createLoadMoreView(parent));
                break;
            default:
                holder = createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
                // Only data rows get the item click listener.
                bindViewClickListener(holder);
                break;
        }
        // Every holder gets the adapter, so its child-click handlers can reach the listener and
        // the header count.
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Called before the switch, so the footer can turn to loading within this same bind.
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case 0:
                // The adapter position minus the header row gives the data index. getItem returns
                // null outside the data.
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
            case LOADING_VIEW:
                // The footer's itemView is the TextView built by createLoadMoreView. The texts
                // below mean "loading", "load failed, tap to retry" and "no more data".
                TextView footer = (TextView) holder.itemView;
                if (mLoadMoreStatus == STATUS_LOADING) {
                    footer.setText("正在加载...");
                } else if (mLoadMoreStatus == STATUS_FAIL) {
                    footer.setText("加载失败，点击重试");
                } else if (mLoadMoreStatus == STATUS_END) {
                    footer.setText("没有更多数据了");
                } else {
                    // STATUS_DEFAULT shows an empty footer.
                    footer.setText("");
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Builds a plain BaseViewHolder. The cast is unchecked, so a subclass whose K is another
        // holder type overrides this method.
        return (K) new BaseViewHolder(view);
    }

    private View detach(View view) {
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can give the view up; a view with no parent is returned as it
        // is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    private View createLoadMoreView(ViewGroup parent) {
        TextView footer = new TextView(parent.getContext());
        // 40 dp converted to pixels, for example 120 px at density 3. The text size 13 below is in
        // sp.
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(13);
        footer.setTextColor(Color.parseColor("#999999"));
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed footer reacts to a tap. It returns to STATUS_DEFAULT, and the
                // rebind that follows runs autoLoadMore on the last row, which requests the page
                // again.
                if (mLoadMoreStatus == STATUS_FAIL) {
                    mLoadMoreStatus = STATUS_DEFAULT;
                    notifyItemChanged(getLoadMoreViewPosition());
                }
            }
        });
        return footer;
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // getAdapterPosition gives NO_POSITION for a holder that is being removed or not
                // yet laid out, and the tap is then dropped.
                if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                    return;
                }
                // The listener receives the data position; for example, adapter position 2 below a
                // header gives 1.
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
            }
        });
    }
}
