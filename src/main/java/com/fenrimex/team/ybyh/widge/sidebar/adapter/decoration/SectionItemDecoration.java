/*
 * getItemOffsets and onDraw share one test: a row whose section differs from the row before it
 * gets mSectionHeight of space above it, and the title bar is drawn into that space. onDrawOver
 * then draws the section of the first visible row at the top, over the content, and lets the next
 * title push it up. mData must be the list the adapter shows, since adapter positions index it.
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
import com.fenrimex.team.ybyh.widge.sidebar.model.City;

import java.util.List;

/**
 * Section titles of the city list: a title bar above the first row of each section (定位城市,
 * 热门城市 or a letter), and the current section's title held at the top while scrolling.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private final List<City> mData;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSectionHeight;
    private final int mTextOffsetX;

    public SectionItemDecoration(Context context, List<City> data) {
        this.mData = data;
        float density = context.getResources().getDisplayMetrics().density;
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.color_bg_gray));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.app_txt_gray_light));
        mTextPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
        mSectionHeight = Math.round(28 * density);
        mTextOffsetX = Math.round(16 * density);
    }

    private boolean isFirstOfSection(int position) {
        // Sections are compared as strings, so each section's rows must sit together, or its title
        // is drawn again further down.
        return position == 0 || !mData.get(position).getSection().equals(mData.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child being removed or animated can report NO_POSITION (-1); such rows get no offset.
        if (position >= 0 && position < mData.size() && isFirstOfSection(position)) {
            outRect.set(0, mSectionHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position >= 0 && position < mData.size() && isFirstOfSection(position)) {
                // The bar fills the gap reserved above the child: its top is the child's top less
                // the section height.
                drawSection(c, parent, child.getTop() - mSectionHeight, mData.get(position).getSection());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position < 0 || position >= mData.size()) {
            return;
        }
        // The held title normally sits at the very top of the list.
        int top = 0;
        // The held title is pushed up by the next section's title.
        if (position + 1 < mData.size() && isFirstOfSection(position + 1) && first.getBottom() < mSectionHeight) {
            // Example: with 84 px bars and the first child ending at 50 px, the bar is drawn from
            // -34 to 50, ending where the next section's title begins.
            top = first.getBottom() - mSectionHeight;
        }
        drawSection(c, parent, top, mData.get(position).getSection());
    }

    private void drawSection(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSectionHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text's font box vertically in the bar, the same way SideIndexBar centres its
        // labels.
        float baseline = top + (mSectionHeight - fm.bottom - fm.top) / 2;
        c.drawText(title, parent.getPaddingLeft() + mTextOffsetX, baseline, mTextPaint);
    }
}
