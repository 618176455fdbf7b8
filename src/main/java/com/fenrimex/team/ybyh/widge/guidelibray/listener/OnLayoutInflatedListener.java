/*
 * Single-method callback that receives a View together with a Controller instance.
 */
package com.fenrimex.team.ybyh.widge.guidelibray.listener;

import android.view.View;

import com.fenrimex.team.ybyh.widge.guidelibray.core.Controller;

/**
 * 引导层视图被初始化时触发
 */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
