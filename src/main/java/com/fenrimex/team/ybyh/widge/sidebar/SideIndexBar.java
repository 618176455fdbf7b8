/*
 * Draws a fixed column of 28 index labels, centred vertically, and turns touches on it into label
 * choices. onSizeChanged fixes the row height and top margin that onDraw and onTouchEvent both
 * use, so a touch at some y lands on the row drawn there. The row under the finger is kept in
 * mCurrentIndex, highlighted, shown in the overlay and reported once per change; lifting or
 * cancelling clears it.
 */
package com.fenrimex.team.ybyh.widge.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.ybyh.R;

/**
 * The letter index beside the city list (定位, 热门, A-Z). Touching or sliding over it reports the
 * letter under the finger and shows it in the overlay view while the finger is down.
 */
public class SideIndexBar extends View {

    /**
     * Order matters: the position reported to the listener is the index into this array, so 定位 is
     * 0, 热门 is 1 and A is 2.
     */
    private static final String[] INDEX_ITEMS = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTextColor;
    private final int mTouchedTextColor;
    private float mItemHeight;
    private float mTopMargin;
    /**
     * -1 means no row is touched; onDraw then draws every label in the normal colour.
     */
    private int mCurrentIndex = -1;
    private TextView mOverlayTextView;
    private OnIndexTouchedChangedListener mOnIndexChangedListener;

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextColor = ContextCompat.getColor(context, R.color.app_txt_gray_light);
        mTouchedTextColor = ContextCompat.getColor(context, R.color.app_sub_color);
        mPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        this.mOverlayTextView = overlay;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        this.mOnIndexChangedListener = listener;
        return this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rows are at most twice the text size high; the index is centred in the view.
        mItemHeight = Math.min((float) h / INDEX_ITEMS.length, mPaint.getTextSize() * 2);
        // Example: h = 2000 with a 22 px text size gives rows of min(71.4, 44) = 44 px, so the
        // margin is (2000 - 28 * 44) / 2 = 384.
        mTopMargin = (h - mItemHeight * INDEX_ITEMS.length) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            String item = INDEX_ITEMS[i];
            mPaint.setColor(i == mCurrentIndex ? mTouchedTextColor : mTextColor);
            float x = (getWidth() - mPaint.measureText(item)) / 2;
            // fm.top is negative and fm.bottom positive, so this baseline puts the middle of the
            // text box at the middle of row i.
            float y = mTopMargin + mItemHeight * i + (mItemHeight - fm.bottom - fm.top) / 2;
            canvas.drawText(item, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Before the first layout the row height is 0, and the division below would not
                // give a row.
                if (mItemHeight <= 0) {
                    return true;
                }
                int index = (int) ((event.getY() - mTopMargin) / mItemHeight);
                // A touch above or below the labels picks the first or last one; the cast also
                // truncates small negatives to 0.
                index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
                // Only a change of row updates the overlay, calls the listener and redraws, so
                // sliding within one row reports it once.
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mOverlayTextView != null) {
                        mOverlayTextView.setVisibility(VISIBLE);
                        mOverlayTextView.setText(INDEX_ITEMS[index]);
                    }
                    if (mOnIndexChangedListener != null) {
                        mOnIndexChangedListener.onIndexChanged(INDEX_ITEMS[index], index);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentIndex = -1;
                if (mOverlayTextView != null) {
                    mOverlayTextView.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
