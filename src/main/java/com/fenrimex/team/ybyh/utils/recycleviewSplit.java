/*
 * Gives every item a left and a bottom offset of space, except positions divisible by three, which
 * get no left offset. For example, positions 0, 3 and 6 start flush left.
 */
package com.fenrimex.team.ybyh.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class recycleviewSplit extends RecyclerView.ItemDecoration {

    private int space;

    public recycleviewSplit(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space;
        if (parent.getChildLayoutPosition(view) % 3 == 0) {
            outRect.left = 0;
        }
    }

}
