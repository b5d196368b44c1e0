/*
 * Draws a switch entirely in onDraw from the checked and enabled state that CompoundButton keeps,
 * and a tap goes through CompoundButton's click handling to toggle the checked state. onMeasure
 * asks for 50 by 30 dp plus padding. onDraw fits a rounded track into whatever size it actually
 * receives and places the thumb at one end.
 */
package com.dy.sport.brand.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track, coloured when on and grey when off, with a white round thumb
 * at the right when on and at the left when off. A tap toggles it.
 */
public class SwitchButton extends CompoundButton {

    private static final int ON_COLOR = Color.parseColor("#fb5f46");
    private static final int OFF_COLOR = Color.parseColor("#dddddd");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (50 * mDensity) + getPaddingLeft() + getPaddingRight();
        int height = (int) (30 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Capping the track height at its width keeps the corner radius no more than half the
        // width.
        float height = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), width);
        // Centres the track vertically when its height was capped.
        top += (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        float radius = height / 2;

        mPaint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        if (!isEnabled()) {
            // Half alpha on a disabled track; setColor for the thumb below resets the alpha, so
            // the thumb stays opaque.
            mPaint.setAlpha(128);
        }
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The thumb is inset 2 dp from the track edge, its centre one track radius from the chosen
        // end: 50 by 30 dp at density 2 gives radius 30, thumb radius 26 and centre x left + 70
        // when checked.
        float thumbRadius = radius - 2 * mDensity;
        float cx = isChecked() ? left + width - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
