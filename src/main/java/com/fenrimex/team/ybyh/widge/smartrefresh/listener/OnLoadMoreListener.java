package com.fenrimex.team.ybyh.widge.smartrefresh.listener;

import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;

/**
 * Called when a pull past the end of the content is released.
 */
public interface OnLoadMoreListener {
    /**
     * Call finishLoadMore on the given layout when loading ends.
     */
    void onLoadMore(RefreshLayout refreshLayout);
}
