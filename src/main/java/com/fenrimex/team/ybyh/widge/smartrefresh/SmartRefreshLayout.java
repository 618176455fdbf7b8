/*
 * mSpinner is the one offset that drives the view: moveSpinner translates the content by it, parks
 * the header just above and the footer just below the content, and sets their texts.
 * dispatchTouchEvent sees every gesture before the children; once a vertical drag starts where the
 * content cannot scroll, it cancels the children's gesture and turns finger movement into
 * mSpinner. release, autoRefresh and the finish methods open or close header or footer through
 * mState, which blocks dragging until finishRefresh or finishLoadMore returns it to STATE_NONE.
 */
package com.fenrimex.team.ybyh.widge.smartrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnLoadMoreListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.util.DensityUtil;

/**
 * Pull-to-refresh container around one content view. Dragging down while the content under the
 * finger cannot scroll further up shows the header; released past the header's height it calls
 * {@link OnRefreshListener#onRefresh} and stays open until {@link #finishRefresh()}. Dragging up
 * at the content's end does the same with the footer and {@link OnLoadMoreListener#onLoadMore}.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    /**
     * The spinner moves half as far as the finger: a 200 px pull moves the content 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private TextView mHeader;
    private TextView mFooter;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /**
     * Set by setEnableLoadMore, after which setting a load-more listener no longer switches
     * load-more on or off.
     */
    private boolean mManualLoadMore = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private int mState = STATE_NONE;
    /**
     * Positive while the header shows, negative while the footer shows, 0 at rest.
     */
    private float mSpinner;
    private float mTouchX, mTouchY;
    private boolean mDragging;
    private boolean mPullDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = DensityUtil.dp2px(60);
        mFooterHeight = DensityUtil.dp2px(50);
        mHeader = createStateView(context, mHeaderHeight, Gravity.TOP);
        mFooter = createStateView(context, mFooterHeight, Gravity.BOTTOM);
        // Index 0 draws the header beneath the content; during this call mFooter is still null,
        // which onViewAdded allows for.
        addView(mHeader, 0);
        addView(mFooter);
        // Puts header and footer off the content's edges and sets their first texts; both views
        // must exist before this call.
        moveSpinner(0);
    }

    private TextView createStateView(Context context, int height, int gravity) {
        TextView view = new TextView(context);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(14);
        view.setTextColor(Color.parseColor("#999999"));
        return view;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Keep the footer last, so content added after it is drawn beneath it.
        int footerIndex = mFooter == null ? -1 : indexOfChild(mFooter);
        if (footerIndex >= 0 && footerIndex != getChildCount() - 1) {
            mFooter.bringToFront();
        }
    }

    private View getContent() {
        // The first child other than header and footer is the content; only it is moved and
        // checked for scrolling.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * Also turns load-more on, unless setEnableLoadMore has decided it already.
     */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Ignored unless a refresh is open, so it cannot close a load-more.
        if (mState == STATE_REFRESHING) {
            mState = STATE_NONE;
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
            moveSpinner(0);
        }
        return this;
    }

    /**
     * Opens the header and calls onRefresh as a pull would; false when refresh is off or busy.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != STATE_NONE || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    private void startRefresh() {
        // The state is set before moveSpinner so the header shows the refreshing text, and before
        // the listener so that a finishRefresh from within onRefresh closes it again.
        mState = STATE_REFRESHING;
        moveSpinner(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        moveSpinner(-mFooterHeight);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    // ---------------------------------------------------------------- dragging

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContent();
        // While refreshing or loading, or with both directions off, events go straight to the
        // children and no drag starts.
        if (content == null || !isEnabled() || mState != STATE_NONE || (!mEnableRefresh && !mEnableLoadMore)) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = e.getX();
                mTouchY = e.getY();
                mDragging = false;
                // The down event still reaches the children, but true is returned so the rest of
                // the gesture comes here even if none of them takes it.
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mTouchY;
                float dx = e.getX() - mTouchX;
                // A drag starts only once the finger has passed the touch slop and moved more
                // vertically than sideways.
                if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Pulling down needs content that cannot scroll up at the finger; pushing up
                    // needs content that cannot scroll down there.
                    if (dy > 0 && mEnableRefresh && !canScroll(content, e.getX(), e.getY(), -1)) {
                        mDragging = true;
                        mPullDown = true;
                    } else if (dy < 0 && mEnableLoadMore && !canScroll(content, e.getX(), e.getY(), 1)) {
                        mDragging = true;
                        mPullDown = false;
                    }
                    if (mDragging) {
                        // Measuring from here makes the spinner start at 0 instead of jumping by
                        // the slop.
                        mTouchY = e.getY();
                        // Children get a cancel so they drop the press or scroll they began with
                        // the down event.
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                if (mDragging) {
                    float offset = (e.getY() - mTouchY) * DRAG_RATE;
                    // Clamped to the drag's direction: pushing back past the start stops at 0
                    // rather than opening the other side.
                    moveSpinner(mPullDown ? Math.max(0, offset) : Math.min(0, offset));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void release() {
        // Example: a 60 dp header at density 3 is 180 px, so the finger must travel 360 px down to
        // refresh; shorter pulls jump back to 0.
        if (mPullDown && mSpinner >= mHeaderHeight) {
            startRefresh();
        } else if (!mPullDown && -mSpinner >= mFooterHeight) {
            startLoadMore();
        } else {
            moveSpinner(0);
        }
    }

    /**
     * Whether the view under (x, y) in parent coordinates, or one of its children there, can
     * still scroll in the direction (-1 up, 1 down).
     */
    private boolean canScroll(View view, float x, float y, int direction) {
        // Points outside the view's bounds, shifted by its translation, or on a view that is not
        // visible, count as not scrollable.
        if (view.getVisibility() != View.VISIBLE || x < view.getLeft() || x > view.getRight()
                || y < view.getTop() + view.getTranslationY() || y > view.getBottom() + view.getTranslationY()) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Converts the point into the children's coordinates: minus the view's position and
            // translation, plus its scroll.
            float cx = x - view.getLeft() + view.getScrollX();
            float cy = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            // Children are tried from the last, the one drawn on top, down to the first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScroll(group.getChildAt(i), cx, cy, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        // With gravity TOP the header rests at the top, so shifting it by spinner minus its height
        // keeps its bottom on the content's top edge; the footer mirrors this at the bottom.
        mHeader.setTranslationY(spinner - mHeaderHeight);
        mFooter.setTranslationY(spinner + mFooterHeight);
        mHeader.setVisibility(spinner > 0 ? View.VISIBLE : View.INVISIBLE);
        mFooter.setVisibility(spinner < 0 ? View.VISIBLE : View.INVISIBLE);
        // Texts follow the state first, then whether the pull has passed the height that release
        // needs.
        if (mState == STATE_REFRESHING) {
            mHeader.setText("正在刷新...");
        } else {
            mHeader.setText(spinner >= mHeaderHeight ? "释放立即刷新" : "下拉可以刷新");
        }
        if (mState == STATE_LOADING) {
            mFooter.setText("正在加载...");
        } else {
            mFooter.setText(-spinner >= mFooterHeight ? "释放立即加载" : "上拉加载更多");
        }
    }
}
