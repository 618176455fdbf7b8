package com.fenrimex.team.ybyh.widge.guidelibray.listener;

/**
 * 页面切换时触发
 */

public interface OnPageChangedListener {

    /**
     * 当切换页面时候，会触发该方法。
     *
     * @param page 第几个页面
     */
    void onPageChanged(int page);

}
