/*
 * Inflates the template_title layout into itself, so that layout's children become this
 * RelativeLayout's own, and looks up the title and more views once. The back arrow finishes the
 * hosting screen; callers set the title text and, if they wish, an action for the more icon.
 */
package com.fenrimex.team.ybyh.immanager.imwedge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;

/**
 * The chat screen's title bar: a back arrow that closes the screen, the title, and a "more" icon
 * shown once it has an action.
 */
public class TemplateTitle extends RelativeLayout {

    private final TextView titleText;
    private final ImageView moreImg;

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.template_title, this);
        titleText = (TextView) findViewById(R.id.template_title_text);
        moreImg = (ImageView) findViewById(R.id.template_title_more);
        findViewById(R.id.template_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view's context is not the Activity itself (for example a wrapper), a tap
                // on the back arrow does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setMoreImgAction(OnClickListener listener) {
        // The icon becomes visible with its first action and stays visible; later calls only
        // replace the listener.
        moreImg.setVisibility(VISIBLE);
        moreImg.setOnClickListener(listener);
    }
}
