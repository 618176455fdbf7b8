/*
 * Auto-rotating image pager built on a ViewPager that fills this frame. The chained setters only
 * store settings, which take effect in start(): it builds one page view per image and installs a
 * fresh adapter. The delay, by contrast, is read each time the rotation task is posted. Rotation
 * is a self-reposting Runnable on the main-thread handler, gated by mAutoPlaying, and touches seen
 * in dispatchTouchEvent hold it until the finger lifts.
 */
package com.fenrimex.team.ybyh.widge.mybanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.widge.RoundAngleImageView;
import com.fenrimex.team.ybyh.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.ybyh.widge.mybanner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per image, loaded by the image loader; while auto-play runs it turns
 * to the next page (after the last, the first) every delay time, pausing while touched. A tap on
 * a page reports the image's index.
 */
public class Banner extends FrameLayout {

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mImageUrls = new ArrayList<>();
    private final List<View> mImageViews = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mDelayTime = 2000;
    private boolean mImageRound;
    private boolean mAutoPlaying;

    /**
     * Advances one page and schedules itself again, wrapping with modulo, so with 3 pages, page 2
     * goes to 0. With zero or one page, or once auto-play is stopped, it does not repost, which
     * ends the chain.
     */
    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            int count = mImageViews.size();
            if (count > 1 && mAutoPlaying) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                mHandler.postDelayed(mTask, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen; null leaves no
     * images. The pages change only on the next start().
     */
    public Banner setImages(List<?> imageUrls) {
        mImageUrls.clear();
        if (imageUrls != null) {
            mImageUrls.addAll(imageUrls);
        }
        return this;
    }

    /**
     * With true the pages are drawn with rounded corners.
     */
    public Banner setImageRound(boolean imageRound) {
        mImageRound = imageRound;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Builds the pages from the images given and starts auto-play.
     */
    public Banner start() {
        // Stops the current chain first, so rebuilding never leaves a task turning pages against
        // the old page list.
        stopAutoPlay();
        mImageViews.clear();
        Context context = getContext();
        for (int i = 0; i < mImageUrls.size(); i++) {
            // A loader may supply its own page view; only when it returns null, or there is no
            // loader, does the round-corner setting pick the view type.
            ImageView imageView = mImageLoader == null ? null : mImageLoader.createImageView(context);
            if (imageView == null) {
                imageView = mImageRound ? new RoundAngleImageView(context) : new ImageView(context);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A copy of the loop index, so each page reports its own index into the image list.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            // Without a loader the pages stay empty.
            if (mImageLoader != null) {
                mImageLoader.displayImage(context, mImageUrls.get(i), imageView);
            }
            mImageViews.add(imageView);
        }
        // A new adapter makes the ViewPager drop the pages of the previous list.
        mViewPager.setAdapter(new BannerPagerAdapter());
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        // Clearing pending tasks first keeps at most one rotation chain, even when this is called
        // repeatedly.
        mHandler.removeCallbacks(mTask);
        mAutoPlaying = true;
        mHandler.postDelayed(mTask, mDelayTime);
    }

    public void stopAutoPlay() {
        mAutoPlaying = false;
        mHandler.removeCallbacks(mTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch changes the schedule only while auto-play is on. A press cancels the pending turn,
        // and a lift or cancel starts a full new delay, so a page never turns right after the user
        // lets go. The event still passes on to the pager.
        if (mAutoPlaying) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mTask);
                mHandler.postDelayed(mTask, mDelayTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The stored view for the position is added as is, so each page view must be detached by
         * destroyItem before the pager asks for that position again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mImageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
