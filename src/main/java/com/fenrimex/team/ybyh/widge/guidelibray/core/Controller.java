/*
 * Manages at most one guide layer at a time. show inflates the layout and lets
 * OnLayoutInflatedListener set up the view before it is attached. It then adds the view over the
 * whole decor view and reports onShowed. remove detaches the view and reports onRemoved. Because
 * the reference is cleared on removal, a show after a remove inflates a fresh layer.
 */
package com.fenrimex.team.ybyh.widge.guidelibray.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrimex.team.ybyh.widge.guidelibray.listener.OnGuideChangedListener;
import com.fenrimex.team.ybyh.widge.guidelibray.listener.OnLayoutInflatedListener;

/**
 * Shows a guide layer (a layout laid over the whole activity) and takes it away again, telling
 * the listeners when it is inflated, shown and removed.
 */
public class Controller {

    private final Activity mActivity;
    private final int mLayoutResId;
    private OnLayoutInflatedListener mOnLayoutInflatedListener;
    private OnGuideChangedListener mOnGuideChangedListener;
    /**
     * Null whenever no layer is showing; show and remove both check it, so repeated calls do
     * nothing.
     */
    private View mGuideLayer;

    public Controller(Activity activity, int layoutResId) {
        mActivity = activity;
        mLayoutResId = layoutResId;
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        mOnLayoutInflatedListener = listener;
    }

    public void setOnGuideChangedListener(OnGuideChangedListener listener) {
        mOnGuideChangedListener = listener;
    }

    public void show() {
        if (mGuideLayer != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // decor is passed only to resolve layout params; attachToRoot false leaves the adding to
        // addView below.
        mGuideLayer = LayoutInflater.from(mActivity).inflate(mLayoutResId, decor, false);
        if (mOnLayoutInflatedListener != null) {
            // Runs before the layer is attached and receives this controller, so the listener can
            // wire a click to remove.
            mOnLayoutInflatedListener.onLayoutInflated(mGuideLayer, this);
        }
        decor.addView(mGuideLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mOnGuideChangedListener != null) {
            mOnGuideChangedListener.onShowed(this);
        }
    }

    public void remove() {
        if (mGuideLayer == null) {
            return;
        }
        ((ViewGroup) mGuideLayer.getParent()).removeView(mGuideLayer);
        // Cleared before onRemoved, so a listener calling show from there gets a new layer.
        mGuideLayer = null;
        if (mOnGuideChangedListener != null) {
            mOnGuideChangedListener.onRemoved(this);
        }
    }
}
