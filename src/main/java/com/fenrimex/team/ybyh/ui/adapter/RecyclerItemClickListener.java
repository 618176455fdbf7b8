/*
 * Every touch on the list passes through onInterceptTouchEvent. The detector reports true only on
 * the lift of a single tap, and at that point the child under the finger is turned into its
 * adapter position and reported.
 */
package com.fenrimex.team.ybyh.ui.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells which item of a RecyclerView was tapped, from the touches on the list.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        // Only a single tap returns true; scrolls and long presses return false, so the list
        // handles them as usual.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit, touches over empty space or without a listener never reach
        // the detector.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(childView);
            // A child whose adapter position is not known yet is not reported, but the tap is
            // still consumed.
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(childView, position);
            }
            // Intercepting makes the RecyclerView take over the gesture, and the touched child
            // gets a cancel instead of its own click.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
