// Stand-in for cjj's MaterialRefreshLayout listener: onRefresh for a refresh, onRefreshLoadMore for a load-more.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
