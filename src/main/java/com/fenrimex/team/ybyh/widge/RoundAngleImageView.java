/*
 * Clips its drawing to a rounded rectangle the size of the view, rebuilt on every draw. The radius
 * is read only once, from attributes, in the constructor.
 */
package com.fenrimex.team.ybyh.widge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenrimex.team.ybyh.R;

/**
 * ImageView drawn clipped to a rectangle with rounded corners (app:round_radius, 5dp when not
 * given).
 */
public class RoundAngleImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView, defStyleAttr, 0);
        // The default is 5 dp in pixels; for example 15 px at density 3.0.
        mRadius = a.getDimension(R.styleable.RoundAngleImageView_round_radius,
                5 * context.getResources().getDisplayMetrics().density);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt from the current size on each draw, so a resize needs no extra handling; reusing
        // the Path and RectF avoids allocating in onDraw.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The background is drawn before onDraw, so only the image is clipped. save and restore
        // leave the canvas as it was for later drawing.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
