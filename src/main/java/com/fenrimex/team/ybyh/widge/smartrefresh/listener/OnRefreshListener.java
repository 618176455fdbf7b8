package com.fenrimex.team.ybyh.widge.smartrefresh.listener;

import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;

/**
 * Called when a pull past the top is released (or autoRefresh is called).
 */
public interface OnRefreshListener {
    /**
     * Call finishRefresh on the given layout when the work ends.
     */
    void onRefresh(RefreshLayout refreshLayout);
}
