package com.fenrimex.team.ybyh.widge.guidelibray.model;

import android.view.View;

import com.fenrimex.team.ybyh.widge.guidelibray.listener.OnHighlightDrewListener;

/**
 * Extra settings of one highlight: what a tap on it does and who draws over its cut-out.
 */
public class HighlightOptions {
    /**
     * Both fields default to null; set only what is needed.
     */
    public View.OnClickListener onClickListener;
    public OnHighlightDrewListener onHighlightDrewListener;
}
