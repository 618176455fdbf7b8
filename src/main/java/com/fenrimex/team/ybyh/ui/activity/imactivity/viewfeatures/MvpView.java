package com.fenrimex.team.ybyh.ui.activity.imactivity.viewfeatures;

/**
 * MVP模式，View视图层
 */

public interface MvpView {
}
