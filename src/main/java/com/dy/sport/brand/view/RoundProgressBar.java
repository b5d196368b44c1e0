/*
 * Keeps max and progress under the object's lock and draws from a snapshot of both. The setters
 * clamp their input and post a redraw, and onDraw fits a square ring inside the padding.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress bar: a grey ring with an arc from 12 o'clock, clockwise, covering
 * progress/max of it in the progress colour.
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mRingWidth;
    private int mRingColor = Color.parseColor("#e5e5e5");
    private int mProgressColor = Color.parseColor("#fb5f46");
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = 4 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0 and progress is cut down to it, so progress never exceeds max;
        // with max 0 no arc is drawn.
        mMax = Math.max(max, 0);
        mProgress = Math.min(mProgress, mMax);
        postInvalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /** Safe to call from any thread. */
    public synchronized void setProgress(int progress) {
        // Clamps into 0..max: with max 100, -5 becomes 0 and 150 becomes 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    public void setCricleProgressColor(int color) {
        mProgressColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke width so the stroke, centred on the oval's edge,
        // stays inside the square instead of being clipped.
        float half = mRingWidth / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the padded area: 300x200 content with no padding gives a 200
        // square starting at left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);

        mPaint.setColor(mRingColor);
        canvas.drawOval(mOval, mPaint);
        int max;
        int progress;
        synchronized (this) {
            max = mMax;
            progress = mProgress;
        }
        // Requiring max > 0 keeps the sweep from dividing by zero.
        if (max > 0 && progress > 0) {
            mPaint.setColor(mProgressColor);
            // -90 starts at 12 o'clock; progress 25 of 100 sweeps 90 degrees, to 3 o'clock.
            canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);
        }
    }
}
