package com.fenrimex.team.ybyh.widge.guidelibray.listener;

import com.fenrimex.team.ybyh.widge.guidelibray.core.Controller;

/**
 * 引导层切换的监听器
 */
public interface OnGuideChangedListener {

    /**
     * 引导层出现时触发
     */
    void onShowed(Controller controller);

    /**
     * 引导层被移除时触发
     */
    void onRemoved(Controller controller);
}
