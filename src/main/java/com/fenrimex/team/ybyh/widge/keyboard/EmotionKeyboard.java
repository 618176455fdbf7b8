package com.fenrimex.team.ybyh.widge.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Switches between the soft keyboard and the chat screen's bottom panel (emoji or more): a panel
 * button shows the panel and hides the keyboard, or hides the panel and brings the keyboard back;
 * touching the EditText closes the panel. While they swap, the content above keeps its height so
 * the screen does not jump.
 */
public class EmotionKeyboard {

    /**
     * Time for the keyboard and panel to finish swapping before the content may resize again.
     */
    private static final long UNLOCK_DELAY = 200L;

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private EditText mEditText;
    private View mContentView;
    private View mEmotionLayout;
    private OnEmotionButtonOnClickListener mOnEmotionButtonOnClickListener;

    public interface OnEmotionButtonOnClickListener {
        /** Return true when the tap was handled here, false to let the keyboard toggle the panel. */
        boolean onEmotionButtonOnClickListener(View view);
    }

    private EmotionKeyboard(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard keyboard = new EmotionKeyboard(activity);
        // ALWAYS_HIDDEN keeps the keyboard closed on entry. ADJUST_RESIZE shrinks the window for
        // the keyboard, which getSoftInputHeight measures and the content's weight follows.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return keyboard;
    }

    /** The view above the input bar, whose height is held while the keyboard and panel swap. */
    public void bindToContent(View contentView) {
        mContentView = contentView;
    }

    public void bindToEditText(EditText editText) {
        mEditText = editText;
        // The field takes focus while the soft input mode keeps the keyboard hidden.
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the EditText still handles the touch itself: cursor placement
                // and its own keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout != null && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
    }

    public void setEmotionLayout(View emotionLayout) {
        mEmotionLayout = emotionLayout;
    }

    public void bindToEmotionButton(View... emotionButtons) {
        for (View button : emotionButtons) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener decides first. When it returns true, the panel is left as it
                    // is.
                    if (mOnEmotionButtonOnClickListener != null
                            && mOnEmotionButtonOnClickListener.onEmotionButtonOnClickListener(v)) {
                        return;
                    }
                    // Assumes setEmotionLayout was called before any button tap.
                    if (mEmotionLayout.isShown()) {
                        lockContentHeight();
                        hideEmotionLayout(true);
                        unlockContentHeightDelayed();
                    } else if (isSoftInputShown()) {
                        lockContentHeight();
                        showEmotionLayout();
                        unlockContentHeightDelayed();
                    } else {
                        // Neither is open, so nothing swaps and the content simply shrinks for the
                        // panel.
                        showEmotionLayout();
                    }
                }
            });
        }
    }

    public void setOnEmotionButtonOnClickListener(OnEmotionButtonOnClickListener listener) {
        mOnEmotionButtonOnClickListener = listener;
    }

    /** Closes the panel if it is open; returns whether it was. */
    public boolean interceptBackPress() {
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            // Back closes the panel without bringing the keyboard up.
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private void showEmotionLayout() {
        // Measured before hideSoftInput, which would bring the height to 0.
        int softInputHeight = getSoftInputHeight();
        // When the keyboard is closed, the panel keeps whatever height it already had.
        if (softInputHeight > 0 && mEmotionLayout.getLayoutParams() != null) {
            // The panel takes the place of the keyboard, at the keyboard's height.
            mEmotionLayout.getLayoutParams().height = softInputHeight;
        }
        hideSoftInput();
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // isShown is false when the panel or any ancestor is hidden or detached.
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    private void lockContentHeight() {
        if (mContentView != null && mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            // Fixes the current pixel height and drops the weight, so the content stops following
            // the window while it resizes. This only works for a LinearLayout child.
            params.height = mContentView.getHeight();
            params.weight = 0f;
            mContentView.setLayoutParams(params);
        }
    }

    private void unlockContentHeightDelayed() {
        // Same condition as lockContentHeight, so the cast inside run() holds.
        if (mEditText == null || !(mContentView != null && mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                params.weight = 1f;
                // Height 0 with weight 1 hands the remaining space back to the content.
                params.height = 0;
                mContentView.setLayoutParams(params);
            }
        }, UNLOCK_DELAY);
    }

    private void showSoftInput() {
        if (mEditText == null) {
            return;
        }
        mEditText.requestFocus();
        // Posted so the request comes after focus has taken effect. A call made straight after
        // requestFocus may not open the keyboard.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    private void hideSoftInput() {
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private boolean isSoftInputShown() {
        return getSoftInputHeight() > 0;
    }

    /** Height of the soft keyboard now: what of the window its visible part leaves out at the bottom. */
    private int getSoftInputHeight() {
        View decor = mActivity.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        // Example: a root height of 2340 with a visible frame ending at 1500 gives 840.
        int height = decor.getRootView().getHeight() - r.bottom;
        // A bottom navigation bar also leaves a strip out; a keyboard is much higher than it.
        int minKeyboard = Math.round(100 * mActivity.getResources().getDisplayMetrics().density);
        // 100 dp is 300 px at density 3. A navigation bar of 126 px therefore counts as 0.
        return height > minKeyboard ? height : 0;
    }
}
