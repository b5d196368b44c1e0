/*
 * Keeps two pieces of shared state, currentItem and scrollingOffset, and draws the rows from them.
 * A drag feeds pixel deltas to doScroll. On release, a fast enough move starts a Scroller fling,
 * and anything else goes to justify. stepScroller runs once per animation frame, passes the
 * scroller's movement to doScroll, and when the scroller ends it either justifies or, after a
 * justify, calls finishScrolling. doScroll is the only place where offset pixels turn into item
 * changes, and where the first and last items stop the motion.
 */
package com.dy.sport.brand.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker. Shows about visibleItems rows of its adapter with the current item in the middle
 * between two lines, the other rows fading towards the edges. Dragging scrolls it, a fling keeps
 * it turning, and it always comes to rest on a whole item. Changing listeners hear every change
 * of the current item; scrolling listeners hear when a scroll starts and when it has settled.
 */
public class WheelView extends View {

    /**
     * Length in milliseconds of the justify animation that brings the rows to rest.
     */
    private static final int SETTLE_DURATION = 300;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final float density;
    /**
     * Both listener lists are copied before each notification, so a listener may add listeners
     * while it is being called.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private int itemHeight;
    /** Pixels the rows are moved down from their resting place, within one item height. */
    private int scrollingOffset;
    /**
     * True from the first startScrolling until finishScrolling, so each scroll sends exactly one
     * started and one finished event.
     */
    private boolean scrollingPerformed;
    /**
     * Marks that the running Scroller animation is a justify. When it ends, stepScroller finishes
     * the scroll instead of justifying again.
     */
    private boolean justifying;
    private float lastTouchY;
    /**
     * The scroller's last Y. Scroller reports positions counted from the 0 it was started at,
     * while doScroll needs the change since the previous frame.
     */
    private int lastScrollY;
    private VelocityTracker velocityTracker;

    /**
     * Posted with postOnAnimation, so it runs on the next frame. Each run posts itself again while
     * the scroller still moves.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            stepScroller();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        // The divider lines are at least one pixel wide on low-density screens.
        linePaint.setStrokeWidth(Math.max(1f, density));
        // The default text is 16 sp, rounded to the nearest pixel by adding 0.5 before truncating.
        // Going through setTextSize also sets itemHeight.
        setTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, metrics) + 0.5f));
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Keeps the current item if the new adapter has it, else moves to the new last item. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Any fling or justify still running is ended first, so it cannot move the rows over the
        // new data.
        stopScroller();
        scrollingOffset = 0;
        int count = getItemsCount();
        if (currentItem >= count) {
            // The clamp writes currentItem directly, so changing listeners are not told. With an
            // empty adapter the item becomes 0.
            currentItem = Math.max(count - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves straight to the item. An index outside the adapter is ignored; set before the adapter,
     * it is kept if the adapter has that item.
     */
    public void setCurrentItem(int index) {
        // With no adapter yet, only negative indexes are rejected.
        if (index < 0 || (adapter != null && index >= adapter.getItemsCount())) {
            return;
        }
        stopScroller();
        scrollingOffset = 0;
        // This notifies changing listeners only if the index really differs. finishScrolling then
        // ends any scroll under way and redraws.
        changeCurrentItem(index);
        finishScrolling();
    }

    public void setVisibleItems(int count) {
        // Fewer than one row is raised to one.
        visibleItems = Math.max(count, 1);
        requestLayout();
        invalidate();
    }

    /** Text size in pixels; the row height follows it. */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // The row height is the font's height plus 80% of the size as spacing. For example, size
        // 40 with ascent -37 and descent 10 gives 47 + 32 = 79 px.
        itemHeight = Math.max(1, metrics.descent - metrics.ascent + (int) (size * 0.8f));
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        // The same index is ignored, so listeners never hear a change where the old item equals
        // the new one.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        // Every item's text is measured, so measuring costs time in proportion to the item count.
        for (int i = 0; i < getItemsCount(); i++) {
            String text = adapter.getItem(i);
            if (text != null) {
                maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(text));
            }
        }
        // Width is the widest text plus a 20 dp margin. Height is whole rows: with itemHeight 79
        // and 5 visible, that is 395 plus padding. resolveSize lets an exact or at-most spec from
        // the parent win.
        int width = (int) (maxTextWidth + 20 * density) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        float halfItem = itemHeight / 2f;
        // The two lines bracket the middle row. They are drawn even when there are no items.
        canvas.drawLine(left, centerY - halfItem, right, centerY - halfItem, linePaint);
        canvas.drawLine(left, centerY + halfItem, right, centerY + halfItem, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        float halfHeight = Math.max((bottom - top) / 2f, 1f);
        // Rows needed on each side to cover half the height, plus one for the row sliding in. Half
        // height 197.5 with itemHeight 79 gives ceil(2.5) + 1 = 4, so rows -4 to 4 are drawn.
        int range = (int) Math.ceil(halfHeight / itemHeight) + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the baseline so that the text's vertical middle lies on y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = -range; i <= range; i++) {
            int index = currentItem + i;
            String text = index >= 0 && index < count ? adapter.getItem(index) : null;
            if (text == null) {
                continue;
            }
            // Every row is moved by the same scrollingOffset. Row i sits i whole rows away from
            // the centre.
            float y = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(y - centerY);
            // A row counts as current while its centre is within half a row of the middle. This
            // means a dragged neighbour takes the dark colour before currentItem changes.
            textPaint.setColor(distance < halfItem ? CURRENT_TEXT_COLOR : TEXT_COLOR);
            // Opacity falls linearly with distance from the middle, but never below 0.2 (51 of
            // 255). A row halfway to the edge gets 127.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / halfHeight)));
            canvas.drawText(text, centerX, y + baselineShift, textPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets a disabled or empty wheel pass the touch on.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops enclosing views from taking over the gesture once it has begun on the
                    // wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch-down halts a fling or a justify midway. The offset stays where it was
                // until release justifies it.
                stopScroller();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    startScrolling();
                    // lastTouchY moves by the whole-pixel delta, not to the event's Y, so
                    // fractions of a pixel carry over to the next move.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the platform's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A cancel never flings; it always justifies.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    startScrolling();
                    lastScrollY = 0;
                    // The bounds are so far out that the scroller never stops the fling itself.
                    // The ends are enforced by doScroll, which force-finishes the scroller at the
                    // first or last item.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postOnAnimation(scrollStep);
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the rows down by delta pixels, changing the current item for every whole row. */
    private void doScroll(int delta) {
        // Integer division truncates towards zero, so the offset left over keeps the sign of the
        // motion. With itemHeight 80: offset 30 plus delta 100 gives 130, that is 1 row, so the
        // item before becomes current and the offset becomes 50. An offset of -130 gives the next
        // item and -50.
        scrollingOffset += delta;
        int rows = scrollingOffset / itemHeight;
        int position = currentItem - rows;
        scrollingOffset -= rows * itemHeight;
        int last = getItemsCount() - 1;
        // Past the first item, or rows pulled down at it, would show empty space. The offset is
        // therefore zeroed and the fling stopped. The last item is handled the same way below.
        if (position < 0 || (position == 0 && scrollingOffset > 0)) {
            position = 0;
            scrollingOffset = 0;
            scroller.forceFinished(true);
        } else if (position > last || (position == last && scrollingOffset < 0)) {
            position = last;
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        changeCurrentItem(position);
        invalidate();
    }

    private void stepScroller() {
        // computeScrollOffset is false once the animation is over, and then no move is applied.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
        }
        // When the scroller stops, a justify has ended, so the scroll is finished. A fling that
        // has ended is justified instead.
        if (!scroller.isFinished()) {
            postOnAnimation(scrollStep);
        } else if (justifying) {
            justifying = false;
            finishScrolling();
        } else {
            justify();
        }
    }

    /** Scrolls the rest of the way to the nearest whole item. */
    private void justify() {
        // By default the rows go back to the current item's resting place. Past half a row, they
        // go on to the neighbour, if there is one. With itemHeight 80, offset 50 and item 3, the
        // move is 30: doScroll reaches 80 and makes item 2 current with offset 0.
        int move = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            move = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
            move = -itemHeight - scrollingOffset;
        }
        if (move == 0) {
            // The rows are already at rest, so the scroll is finished at once, without animating.
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, move, SETTLE_DURATION);
        // Drops any pending step first, so only one chain of frame callbacks drives the scroller.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    private void stopScroller() {
        // This neither notifies listeners nor clears scrollingPerformed. The next finishScrolling
        // still reports the scroll as finished.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        justifying = false;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        // Redraws even when no scroll was under way.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the frame callbacks so they do not keep running after the view leaves the window.
        stopScroller();
        super.onDetachedFromWindow();
    }
}
