/*
 * Callbacks from a chat input keyboard: sending typed text, touches on a panel view, and clicks at
 * a position.
 */
package com.fenrimex.team.ybyh.immanager.back;

import android.view.MotionEvent;
import android.view.View;

public interface KeyBordClickBack {
    void send(String inputString);
    void onPannelTouch(View panelView, MotionEvent event);
    void click(int position);
}
