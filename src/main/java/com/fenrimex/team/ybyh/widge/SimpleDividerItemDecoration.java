/*
 * Draws a horizontal divider under each RecyclerView item. getItemOffsets reserves mDividerHeight
 * pixels below each child, and onDrawOver paints the drawable into that gap across the list's
 * padded width. Both constructors fall back to R.drawable.line_divider; the second does so only
 * when passed null.
 */
package com.fenrimex.team.ybyh.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;

/**
 * 通用分割线设置
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mDividerHeight;//分割线高度

    /**
     * 默认分割线
     * @param context
     */
    public SimpleDividerItemDecoration(Context context, int dividerHeight){
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        // The height is used in pixels as given; it is not taken from the drawable's own size.
        mDividerHeight = dividerHeight;
    }

    /**
     * 通过自定义drawable设置分割线
     * @param context
     * @param dividerHeight
     */
    public SimpleDividerItemDecoration(Context context, Drawable mDivider, int dividerHeight){
        if(mDivider == null) {
            this.mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        } else {
            this.mDivider = mDivider;
        }
        mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever super set, leaving only a bottom offset. With a height of 2, every
        // item, the last included, gets 2 px of space below it.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For a child whose bottom is 120 with a bottomMargin of 8 and a height of 2, the
            // divider spans 128 to 130.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

}
