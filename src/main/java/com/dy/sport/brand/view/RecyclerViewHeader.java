/*
 * attachTo ties the header to a list in three ways. An item decoration pads the first row by the
 * header's height, a scroll listener moves the header up by the list's scroll offset, and a layout
 * listener refreshes that padding when the header's height changes. onTouchEvent then moves
 * touches no child took into the list's coordinates and hands them on.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Header laid over the top of a RecyclerView (both in one FrameLayout/RelativeLayout). Once
 * attached, the list leaves room for the header above its first row and the header moves up as
 * the list scrolls. Touches that none of its children handle are passed on to the list.
 */
public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView mRecyclerView;

    public RecyclerViewHeader(Context context) {
        this(context, null);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param headerAlreadyAligned true when the layout already puts this header over the top of
     *                             the list; false moves it there with the list's top
     */
    public void attachTo(RecyclerView recyclerView, final boolean headerAlreadyAligned) {
        mRecyclerView = recyclerView;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // The first row is the first spanCount positions in a grid and only position 0
                // otherwise; with 3 spans and a 150 px header, positions 0-2 each get a 150 px top
                // offset, and NO_POSITION (-1) gets none.
                int firstRow = 1;
                if (parent.getLayoutManager() instanceof GridLayoutManager) {
                    firstRow = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                }
                outRect.set(0, position >= 0 && position < firstRow ? getHeight() : 0, 0, 0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When not aligned, the header first drops by the gap between the list's top and
                // its own, then rises by the scroll: list top 200, header top 0 and 50 px scrolled
                // give translationY 150.
                float top = headerAlreadyAligned ? 0 : mRecyclerView.getTop() - getTop();
                setTranslationY(top - getScrollHeight());
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    // Posting moves invalidateItemDecorations after the layout pass this callback
                    // runs in, so the new height pads the first row.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.invalidateItemDecorations();
                        }
                    });
                }
            }
        });
    }

    /** How far the list, and with it this header, has scrolled up, in pixels. */
    public int getScrollHeight() {
        return mRecyclerView == null ? 0 : mRecyclerView.computeVerticalScrollOffset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRecyclerView == null) {
            return super.onTouchEvent(event);
        }
        // Offsets a copy so the caller's event is left unchanged; the copy is recycled once the
        // list has handled it.
        MotionEvent copy = MotionEvent.obtain(event);
        // Converts header coordinates to list coordinates: with the header at top 0, translated up
        // 50, over a list at top 0, a touch at y 80 becomes y 30 in the list.
        copy.offsetLocation(getLeft() - mRecyclerView.getLeft(),
                getTop() + getTranslationY() - mRecyclerView.getTop());
        boolean handled = mRecyclerView.dispatchTouchEvent(copy);
        copy.recycle();
        // Returning the list's answer keeps the rest of a gesture coming here only while the list
        // handles it.
        return handled;
    }
}
