/*
 * Video view whose measured size can be shrunk to zero and then restored. Each normal measure
 * records the size it was given. setVisible(false) marks the size as negative so the next measure
 * yields 0 by 0, and setVisible(true) puts back the last recorded size.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SplashVideoView extends VideoView{

	private int width = 0,height=0;
	private int initWidth=0,initHeight=0;
	public SplashVideoView(Context context) {
		super(context);
	}

	public SplashVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplashVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// negative size marks the view as hidden
		if(width < 0 && height < 0){
			super.onMeasure(0, 0);
			setMeasuredDimension(0,0);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			width = getDefaultSize(0,widthMeasureSpec);
			initWidth = width;
			height = getDefaultSize(0, heightMeasureSpec);
			initHeight = height;
			setMeasuredDimension(width, height);
		}
		
	}
	
	public void setVisible(boolean isVisible){
		if(isVisible){
			width = initWidth;
			height = initHeight;
			setMeasuredDimension(width, height);
		}else{
			setMeasuredDimension(0, 0);
			width = -1;
			height = -1;
		}
		// Starts a new measure pass so the changed size actually takes effect.
		requestLayout();
	}

}
