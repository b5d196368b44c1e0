// Stand-in for cjj's MaterialRefreshLayout: a plain FrameLayout without pull gestures; autoRefreshWithShowHead() refreshes,
// and scrolling the wrapped RecyclerView down to its end loads more.
package com.cjj;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = findRecyclerView(this);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1) && listener != null && !refreshing && !loadingMore) {
                        loadingMore = true;
                        listener.onRefreshLoadMore(MaterialRefreshLayout.this);
                    }
                }
            });
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void autoRefreshWithShowHead() {
        // Only calls onRefresh; the real layout also shows its header while refreshing.
        if (listener != null && !refreshing) {
            refreshing = true;
            listener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        // Only clears the flag; the real layout also retracts its header.
        refreshing = false;
    }

    public void finishRefreshLoadMore() {
        // Only clears the flag; the real layout also hides its footer.
        loadingMore = false;
    }
}
