/*
 * Draws one rounded bar along the bottom edge, placed by interpolating between the bounds of the
 * current title and the next one, taken from the PositionData list the navigator hands over. The
 * page callbacks only store the position and offset and request a redraw; onDraw does all the
 * geometry and colour blending, and it draws nothing until position data has arrived.
 */
package com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.fenrimex.team.ybyh.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line at the bottom under the current title, sliding to the next one as the pager
 * scrolls: its left edge follows the start interpolator, its right edge the end one. In
 * MODE_MATCH_EDGE it spans the title, in MODE_EXACTLY it has the set width, centred.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    /**
     * Any mode value other than MODE_EXACTLY is drawn as MODE_MATCH_EDGE.
     */
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;

    private int mPosition;
    private float mOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        // Both indices are clamped to the last title, so on the last page the next title is the
        // current one and the bar stays put whatever the offset.
        int current = Math.min(mPosition, mPositionDataList.size() - 1);
        int next = Math.min(mPosition + 1, mPositionDataList.size() - 1);
        PositionData cur = mPositionDataList.get(current);
        PositionData nxt = mPositionDataList.get(next);
        float curLeft, curRight, nextLeft, nextRight;
        if (mMode == MODE_EXACTLY) {
            // MODE_EXACTLY centres a bar of mLineWidth on each title: a title from 100 to 200 with
            // a width of 20 gives 140 to 160.
            curLeft = cur.horizontalCenter() - mLineWidth / 2;
            curRight = cur.horizontalCenter() + mLineWidth / 2;
            nextLeft = nxt.horizontalCenter() - mLineWidth / 2;
            nextRight = nxt.horizontalCenter() + mLineWidth / 2;
        } else {
            curLeft = cur.mLeft;
            curRight = cur.mRight;
            nextLeft = nxt.mLeft;
            nextRight = nxt.mRight;
        }
        // Each edge moves on its own interpolator. Example: curLeft 0, nextLeft 120 and offset 0.5
        // with linear interpolation put the left edge at 60. Different start and end curves make
        // the bar stretch and shrink as it moves.
        mLineRect.left = curLeft + (nextLeft - curLeft) * mStartInterpolator.getInterpolation(mOffset);
        mLineRect.right = curRight + (nextRight - curRight) * mEndInterpolator.getInterpolation(mOffset);
        mLineRect.top = getHeight() - mLineHeight;
        mLineRect.bottom = getHeight();
        // Colours cycle by index modulo the list size and blend by the offset; with no colours
        // set, the paint keeps whatever colour it had.
        if (mColors != null && !mColors.isEmpty()) {
            int curColor = mColors.get(current % mColors.size());
            int nextColor = mColors.get(next % mColors.size());
            mPaint.setColor((Integer) mEvaluator.evaluate(mOffset, curColor, nextColor));
        }
        // With the default radius of 0 the corners are square.
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        // Selection resets the offset, so the bar snaps onto the selected title.
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is kept by reference, so the navigator's later refills of it show on the next
        // draw.
        mPositionDataList = dataList;
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null falls back to linear motion, so onDraw never meets a null interpolator.
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }
}
