package com.fenrimex.team.ybyh.widge.guidelibray.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 高亮控件被绘制时触发
 */

public interface OnHighlightDrewListener {

    /**
     * 当镂空内容被绘制时触发
     * @param canvas 画布
     * @param rectF  镂空的区域
     */
    void onHighlightDrew(Canvas canvas, RectF rectF);

}
