/*
 * Shrinks a TextView's font until its text fits the laid-out width and height. Text or size
 * changes mark the view for resizing, and the next onLayout measures the text at candidate sizes
 * with StaticLayout and applies the first size that fits, never going below the minimum. mTextSize
 * holds the baseline size the caller set. setTextSize updates that baseline, while the fitting
 * path goes through setTextSizeF and leaves it untouched, so each fit starts again from the
 * baseline.
 */
package com.fenrimex.team.ybyh.widge;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

//!!!需要吧layout中的TextView换成此控件
public class WAutoText extends AppCompatTextView {
    /**
     * 默认最小字号
     */
    public static final float MIN_TEXT_SIZE = 3;
    /**
     * 是否需要调整
     */
    private boolean mNeedsResize = false;
    /**
     * 最大字号
     */
    private float mMaxTextSize = 0;
    /**
     * 最小字号
     */
    private float mMinTextSize = MIN_TEXT_SIZE;
    /**
     * 行距
     */
    private float mSpacingMult = 1.0f;
    /**
     * 行距
     */
    private float mSpacingAdd = 0.0f;
    /**
     * 默认文字大小
     */
    private float mTextSize;

    /**
     * mTextSize is read only after super returns; until then it is 0, and the guard in
     * onTextChanged and the check in resizeText both skip their work for that value.
     */
    @SuppressWarnings("unused")
    // 三个参数的 构造函数
    public WAutoText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextSize = getTextSize();
    }

    @SuppressWarnings("unused")
    // 一个参数的 构造函数
    public WAutoText(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    // 两个参数的 构造函数
    public WAutoText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Resetting to the baseline first lets text that got shorter grow back, because the resize
        // loop only ever shrinks.
        mNeedsResize = true;
        // 因为我们不能确定,是否需要调整TextSize,所以复位TextSize
        if (mTextSize > 0) {
            resetTextSize();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a real size change marks the view for resizing; onLayout does the work.
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        mTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }

    /**
     * Changes the displayed size without touching mTextSize; resizeText uses this so the baseline
     * survives fitting.
     */
    public void setTextSizeF(int unit, float size) {
        super.setTextSize(unit, size);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept so the measuring StaticLayouts use the same spacing as the view.
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    /**
     * 设置最大TextSize
     *
     * @param maxTextSize 最大TextSize
     */
    @SuppressWarnings("unused")
    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * 获取最大TextSize
     *
     * @return 最大TextSize
     */
    @SuppressWarnings("unused")
    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    /**
     * 设置最小TextSize
     *
     * @param minTextSize 最小TextSize
     */
    @SuppressWarnings("unused")
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * 获取最小TextSize
     *
     * @return 最小TextSize
     */
    @SuppressWarnings("unused")
    public float getMinTextSize() {
        return mMinTextSize;
    }

    /**
     * 重新设置字体大小
     */
    public void resetTextSize() {
        // Restores the baseline size in pixels and also sets the maximum to that same size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mMaxTextSize = mTextSize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || mNeedsResize) {
            // This is the space inside the compound paddings; a 300 px wide view with 10 px on
            // each side gives 280.
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 重新调整文字大小
     *
     * @param width  控件可用宽度
     * @param height 控件可用高度
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // 如果没有内容或者控件无效参数直接返回
        if ((text == null) || (text.length() == 0) || (height <= 0) || (width <= 0) || (mTextSize == 0)) {
            // Empty text, a view with no size yet or a zero baseline returns early, leaving both
            // the size and the resize flag unchanged.
            return;
        }

        // Measures the text as it will be displayed, for example after a password transformation
        // masks it.
        if (getTransformationMethod() != null) {
            text = getTransformationMethod().getTransformation(text, this);
        }

        // 获取TextView的画笔对象
        TextPaint textPaint = getPaint();
        // 从默认TextSize开始调整，设置了最大TextSize时不超过它
        float targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize, mMaxTextSize) : mTextSize;
        // 计算当前字号下文字的高度和宽度
        int textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        float textWidth = getTextWidth(text, textPaint, width, targetTextSize);

        // 当 计算出文本高度大于控件高度或宽度超出，需要缩小
        while (((textHeight > height) || (width < textWidth)) && (targetTextSize > mMinTextSize)) {
            targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
            textHeight = getTextHeight(text, textPaint, width, targetTextSize);
            textWidth = getTextWidth(text, textPaint, width, targetTextSize);
        }

        // 设置文字大小
        setTextSizeF(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        // 设置行距
        setLineSpacing(mSpacingAdd, mSpacingMult);
        // We are done resizing for now.
        mNeedsResize = false;
    }


    /**
     * 计算指定文本内容，大小，宽度下的高度
     *
     * @param text       内容
     * @param textPaint  画笔
     * @param width      可用宽度
     * @param targetSize 文字大小
     * @return 对应文字的高度
     */
    private int getTextHeight(CharSequence text, TextPaint textPaint, int width, float targetSize) {
        // 加载文本画笔对象并且配置默认大小
        TextPaint paint = new TextPaint(textPaint);
        // Copies the paint so that measuring at trial sizes never changes the view's own paint.
        paint.setTextSize(targetSize);

        // 创建一个静态的布局对象
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, mSpacingMult, mSpacingAdd, true);

        // 返回布局的高度
        return layout.getHeight();
    }

    /**
     * Measures only the first line; the loop in resizeText compares this value with the available
     * width.
     */
    private float getTextWidth(CharSequence text, TextPaint textPaint, int width, float targetSize) {
        // 加载文本画笔对象并且配置默认大小
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(targetSize);

        // 创建一个静态的布局对象
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, mSpacingMult, mSpacingAdd, true);

        // 返回首行的宽度
        return layout.getLineWidth(0);
    }
}
