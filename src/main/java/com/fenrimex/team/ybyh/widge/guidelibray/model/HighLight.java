package com.fenrimex.team.ybyh.widge.guidelibray.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 高亮的描述
 */
public interface HighLight {

    /**
     * 根据不同的类型 来返回不同的矩形镂空范围
     *
     * @param parent 高亮控件的父布局
     * @return 返回镂空的矩形区域
     */
    RectF getRectF(View parent);

    /**
     * 获取控件的样式
     *
     */
    Shape getShape();

    /**
     * 高亮的样式
     */
    enum Shape {
        /**
         * 圆形
         */
        CIRCLE,
        /**
         * 矩形
         */
        RECTANGLE,
        /**
         * 椭圆
         */
        OVAL,
        /**
         * 圆角矩形
         */
        ROUND_RECTANGLE
    }

    /**
     * 当高亮控件的样式为圆角矩形时，圆角的角度
     */
    int getRound();

    /**
     * 当高亮控件的样式为圆形时，圆形的半径
     */
    float getRadius();

    /**
     * 获取高亮控件的额外信息
     */
    HighlightOptions getOptions();

}
