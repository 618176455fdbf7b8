/*
 * Sets item spacing for a two-column grid whose first item, at position 0, gets no offsets at all.
 * Other items use the given top and bottom as-is. Even positions double the right margin and odd
 * positions double the left one. For example, with left=right=5, position 2 gets right 10 and left
 * 5, and position 3 gets right 5 and left 10.
 */
package com.fenrimex.team.ybyh.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceNoHeadGridItemDecoration extends RecyclerView.ItemDecoration {

    private int mRight, mBottom, mLeft, mTop;

    public SpaceNoHeadGridItemDecoration(int top, int right, int bottom, int left) {

        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
        this.mLeft = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Position 0 returns before any field is set, so its rect keeps whatever values it was
        // passed in with.
        if (parent.getChildLayoutPosition(view) == 0) {
            return;
        }
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.right = mRight + mRight;
            outRect.left = mLeft;
        } else {
            outRect.right = mRight;
            outRect.left = mLeft + mLeft;
        }
        outRect.bottom = mBottom;
        outRect.top = mTop;
    }
}
