/*
 * Reserves a strip of mDividerHeight below every row and fills it with the line colour, inset on
 * the left by 16 dp.
 */
package com.fenrimex.team.ybyh.widge.sidebar.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;

/** A thin line under each row of the city list. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mDividerHeight;
    private final int mLeftPadding;

    public DividerItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.color_line));
        // Half a dp, rounded, at least 1 px: density 3 gives round(1.5) = 2 px, density 2 gives 1
        // px.
        mDividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        mLeftPadding = Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Only the bottom offset is set, so each row gets exactly the gap that onDraw fills.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftPadding;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts at the child's bottom edge, inside the gap reserved by
            // getItemOffsets.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
