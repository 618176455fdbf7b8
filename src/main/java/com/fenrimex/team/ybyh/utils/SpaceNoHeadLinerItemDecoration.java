package com.fenrimex.team.ybyh.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space (in px) around every item of a linear list except the first one, the
 * list's header.
 */
public class SpaceNoHeadLinerItemDecoration extends SpaceItemDecoration {

    public SpaceNoHeadLinerItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
