/*
 * Draws one dot per adapter page and keeps the highlighted dot in step with a ViewPager.
 * setViewPager reads the current item, listens for page selections to move the highlight, and
 * watches the adapter's data so a changed page count re-measures and redraws. onMeasure and onDraw
 * both take the count from getCount, so before a pager with an adapter is attached only padding is
 * measured and nothing is drawn.
 */
package com.dy.sport.brand.view.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of a ViewPager, centred in the view; the current page's dot is
 * filled white, the others are translucent.
 */
public class CirclePageIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot radius of 3 dp in pixels; every size and gap below is a multiple of it.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrentPage = viewPager.getCurrentItem();
        // Only the adapter attached at this moment gets the observer.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(mObserver);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width is count diameters plus count - 1 gaps of one diameter, plus one pixel to cover
        // the int cast: 3 dots at radius 6 give 36 + 24 + 1 = 61, plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(count - 1, 0) * 2 * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centre-to-centre step of four radii is one diameter of dot and one of gap, matching
        // onMeasure.
        float step = 4 * mRadius;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The first centre is placed so the row is centred in the content width: width 100, no
        // padding, 3 dots and step 24 give x = (100 - 48) / 2 = 26, so dots at 26, 50 and 74.
        float x = getPaddingLeft() + (contentWidth - (count - 1) * step) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // 0x80FFFFFF is white at half alpha.
            mPaint.setColor(i == mCurrentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * step, y, mRadius, mPaint);
        }
    }
}
