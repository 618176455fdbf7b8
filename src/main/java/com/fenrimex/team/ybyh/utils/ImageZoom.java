/*
 * Shows a list of picture urls full screen in a dialog, one picture per page of a ViewPager, with
 * an optional "n/N" label at the top. Each page is a ZoomImageView loaded by Glide, and a single
 * tap on any page dismisses the whole dialog. Each ZoomImageView keeps its own Matrix. fit() sets
 * the base scale that shows the whole picture, zoom() scales about a point between that base and
 * four times it, and keepInside() pulls the picture back after every zoom or drag. Every touch
 * goes to both gesture detectors. While a page is zoomed or touched by several fingers, it stops
 * the pager from taking the drag.
 */
package com.fenrimex.team.ybyh.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fenrimex.team.ybyh.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one a page, to swipe through and zoom (pinch or double tap); a
 * single tap closes it.
 */
public class ImageZoom {

    /**
     * Opens the pictures at the given index, with an "n/N" indicator.
     */
    public static void show(Context context, int position, List<String> urls) {
        open(context, urls, position, true);
    }

    /**
     * Opens the pictures at the given one; showIndicator adds the "n/N" indicator.
     */
    public static void show(Context context, String current, List<String> urls, boolean showIndicator) {
        // indexOf gives -1 when current is not in the list, and max turns that into 0. For
        // example, an unknown url in a list of 5 opens the first picture.
        int position = urls == null ? 0 : Math.max(0, urls.indexOf(current));
        open(context, urls, position, showIndicator);
    }

    private static void open(Context context, List<String> urls, int position, boolean showIndicator) {
        // The callers may pass the application context; the dialog needs the screen on top.
        Activity activity = context instanceof Activity ? (Activity) context : ApplicationUtil.getTopActivity();
        // Without a live activity or with no urls, nothing is shown and no dialog is created.
        if (activity == null || activity.isFinishing() || urls == null || urls.isEmpty()) {
            return;
        }
        // The adapter reads this copy, so changes the caller makes to its own list later do not
        // alter the page count under the pager.
        final List<String> list = new ArrayList<>(urls);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Converts 30 dp to pixels; on a density-3 screen the margin is 90 px.
        lp.topMargin = (int) (30 * activity.getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        // The text is still set below when hidden, so only visibility depends on showIndicator.
        indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                // Each page gets its own view; the tap callback closes the dialog rather than the
                // page.
                ZoomImageView imageView = new ZoomImageView(container.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Glide hands the loaded drawable to setImageDrawable, whose override fits it as
                // soon as it arrives.
                Glide.with(container.getContext()).load(list.get(index)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // Pages leaving the pager's kept range are removed and rebuilt by instantiateItem
                // when they come back.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The pager index is 0-based and the label is 1-based: index 2 of 5 shows "3/5".
                indicator.setText((index + 1) + "/" + list.size());
            }
        });
        // Clamps the start into the list, which is non-empty here. Position 7 with 5 pictures
        // becomes 4, and -1 becomes 0.
        int start = Math.min(Math.max(position, 0), list.size() - 1);
        pager.setCurrentItem(start);
        // Start 0 is no change of page, so onPageSelected does not set the label for it; this line
        // covers every start.
        indicator.setText((start + 1) + "/" + list.size());
        dialog.setContentView(root);
        dialog.show();
    }

    /** An ImageView that fits its picture and can be zoomed and moved. */
    private static class ZoomImageView extends ImageView {
        /**
         * The limit is relative to the fit scale: with baseScale 0.5, the picture can grow to 2.0.
         */
        private static final float MAX_SCALE = 4f;
        private final Matrix matrix = new Matrix();
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        /**
         * This is the scale at which the whole picture fits. It stays 1 until the first successful
         * fit().
         */
        private float baseScale = 1f;

        ZoomImageView(Context context, final Runnable onTap) {
            super(context);
            // The MATRIX scale type makes the view draw with setImageMatrix, which every other
            // method here relies on.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The factor is the change since the previous scale event, so zoom()
                    // multiplies it onto the current scale and clamps it.
                    zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onTap.run();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The 1% margin absorbs float rounding, so a picture back at its fit scale
                    // counts as not zoomed. A double tap then toggles between fit and zoomed.
                    if (currentScale() > baseScale * 1.01f) {
                        fit();
                    } else {
                        // Doubles the scale about the tap point, clamped to MAX_SCALE times the
                        // base.
                        zoom(2f, e.getX(), e.getY());
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    // An unzoomed picture leaves the drag unconsumed, so the pager can turn the
                    // page.
                    if (currentScale() <= baseScale * 1.01f) {
                        return false;
                    }
                    // dx and dy are the distance scrolled since the last event, positive when the
                    // finger moves left or up, so they are negated to move the picture with the
                    // finger.
                    matrix.postTranslate(-dx, -dy);
                    keepInside();
                    return true;
                }
            });
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            // Each new drawable resets any zoom and is fitted again.
            fit();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Before layout the width is 0 and fit() returns early, so this call fits a picture
            // that arrived before the view was sized.
            fit();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event; returning true keeps the whole gesture coming to
            // this view.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // While zoomed, the pager does not take the drag.
            getParent().requestDisallowInterceptTouchEvent(currentScale() > baseScale * 1.01f || event.getPointerCount() > 1);
            return true;
        }

        /** Shows the whole picture centred in the view. */
        private void fit() {
            Drawable d = getDrawable();
            // Skips an unmeasured view or a drawable without an intrinsic size, such as one
            // reporting -1, leaving the matrix as it is.
            if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
                return;
            }
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            // Picks the smaller ratio so both sides fit. A 2000x1000 picture in a 1080x1920 view
            // gives min(0.54, 1.92) = 0.54, shown at 1080x540 and moved down (1920 - 540) / 2 =
            // 690.
            baseScale = Math.min(getWidth() / dw, getHeight() / dh);
            matrix.reset();
            matrix.postScale(baseScale, baseScale);
            matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
            setImageMatrix(matrix);
        }

        private float currentScale() {
            float[] values = new float[9];
            matrix.getValues(values);
            // Scaling here is always uniform, so the x scale stands for both axes.
            return values[Matrix.MSCALE_X];
        }

        private void zoom(float factor, float x, float y) {
            // Clamps the new scale to the range from base to MAX_SCALE times base. With base 0.5,
            // current 1.8 and factor 1.5, the target of 2.7 is capped at 2.0, so f = 2.0 / 1.8 ≈
            // 1.11.
            float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, currentScale() * factor));
            float f = target / currentScale();
            // Scaling about (x, y) keeps the point under the fingers or the tap fixed on screen.
            matrix.postScale(f, f, x, y);
            keepInside();
        }

        /** Keeps the picture over the view, centred where it is smaller than the view. */
        private void keepInside() {
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            // Maps the picture's bounds through the matrix to get where it is on screen.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // On each axis, a picture narrower than the view is centred, and a wider one is moved
            // only to close a gap at an edge. For a view 1080 wide and a picture from 100 to 2260,
            // dx = -100.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }
    }
}
