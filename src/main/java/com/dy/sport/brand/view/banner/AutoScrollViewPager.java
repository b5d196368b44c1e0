/*
 * Runs a ViewPager's automatic paging from one Runnable posted on the view's own message queue.
 * startAutoScroll sets a flag and posts the task; each run advances one page unless a finger is
 * down, then posts itself again, so the chain lasts until stopAutoScroll or detachment removes it.
 * A touch release restarts the delay, so the next page change comes a full interval after the user
 * lets go.
 */
package com.dy.sport.brand.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that, once startAutoScroll is called, moves to the next page every interval and
 * back to the first after the last. It holds still while the user touches it.
 */
public class AutoScrollViewPager extends ViewPager {

    private long mInterval = 3000;
    private boolean mAutoScroll;
    private boolean mTouching;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!mTouching && adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page to the first: with 4 pages, item 3 becomes (3 +
                // 1) % 4 = 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Posts again even when the move was skipped, so a touch or a one-page adapter only
            // pauses the cycle.
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Time between page changes, in milliseconds. */
    public void setInterval(long interval) {
        mInterval = interval;
        if (mAutoScroll) {
            schedule();
        }
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mScrollTask);
    }

    private void schedule() {
        // Removing first keeps at most one task pending, so repeated calls (a new interval, each
        // release) restart the delay instead of stacking page changes.
        removeCallbacks(mScrollTask);
        if (mAutoScroll) {
            postDelayed(mScrollTask, mInterval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain while detached; mAutoScroll stays set, so a later schedule call, such as
        // a touch release, starts it again.
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
