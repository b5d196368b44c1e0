/*
 * View pager that takes its height from a single child and, by default, ignores touch paging.
 * Swipes stay blocked until setNoScroll(false) is called. On each measure, the child at the
 * current item's index is measured with no height limit, and that height is then forced on the
 * pager.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WrapHeightViewPager extends ViewPager {

	public WrapHeightViewPager(Context context) {
		super(context);
	}

	public WrapHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean noScroll = true;
	private int position = 0;
	private int childCount = 0;
	
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Because the event is not consumed, swipes never move the pager while noScroll is set.
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting lets child views keep getting their touches while paging is turned off.
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	// size the pager to the height of the current child
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		position = getCurrentItem();
		if (position<getChildCount()) {
			View child = getChildAt(position);
			if (child!=null) {
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int h = child.getMeasuredHeight();
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			}
		}else {
			// When the current index is past the attached children, the last child is used
			// instead; with no children, getChildAt(-1) returns null and the height spec is left
			// as it was given.
			View child = getChildAt(getChildCount()-1);
			if (child!=null) {
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int h = child.getMeasuredHeight();
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
				
			}
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
