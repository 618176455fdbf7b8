/*
 * Finds the ClickableSpan under a touch by itself, with no movement method. On a down or up over a
 * span it consumes the event, and it fires the link on up. Any other touch goes to the normal
 * TextView handling.
 */
package com.fenrimex.team.ybyh.immanager.imwedge;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A message text whose links take taps; a touch anywhere else is left to the row that holds it.
 */
public class TextViewFixTouchConsume extends TextView {

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Layout layout = getLayout();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
                && getText() instanceof Spanned && layout != null) {
            // Turns touch coordinates into layout coordinates by removing padding and adding
            // scroll, then maps them to a line and a character offset.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // When spans overlap at the offset, only the first one returned is fired.
                    links[0].onClick(this);
                }
                // Consuming the down as well keeps the gesture on this view, so the matching up
                // arrives here to fire the link.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
