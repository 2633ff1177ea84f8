// Stand-in for the SmartRefreshLayout library's layout interface handed to refresh listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    boolean autoRefresh();

    RefreshLayout finishRefresh();
}
