package com.fenrimex.team.ybyh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Core helpers, grouped by what they work on.
 */
public class CoreUtil {

    /** The soft keyboard. */
    public static class KeyboardUtils {

        /** Hides the soft keyboard of the activity, whichever view has the focus. */
        public static void hideSoftInput(Activity activity) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without the input method service there is nothing to hide.
            if (imm == null) {
                return;
            }
            View view = activity.getCurrentFocus();
            if (view == null) {
                // With no focused view, the decor view's window token is used, so the keyboard is
                // still hidden.
                view = activity.getWindow().getDecorView();
            }
            // Flag 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
