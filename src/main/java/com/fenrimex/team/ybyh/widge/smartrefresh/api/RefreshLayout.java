/*
 * Declares what a refresh or load-more listener can do with the layout: switch either gesture on
 * or off, register listeners and finish each action. The setters return the layout so calls chain,
 * while autoRefresh returns a boolean.
 */
package com.fenrimex.team.ybyh.widge.smartrefresh.api;

import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnLoadMoreListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;

/**
 * The refresh layout as its listeners see it.
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean autoRefresh();
}
