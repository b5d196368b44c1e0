/*
 * Draws one overall progress bar for a workout made of warm-up, training, fixing and stretch
 * steps, with a small white dot at each boundary between steps. The bar is looked up only once the
 * layout has been inflated, so initProgressHint must be called after inflation. That method counts
 * the steps, gives the bar 100 units of range per step and places the dots along it.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dy.sport.brand.R;
import com.dy.sport.brand.train.bean.ActionBean;

import org.xutils.common.util.DensityUtil;

/**
 * 底部进度信息
 *
 */
public class BottomProgressBar extends FrameLayout{
	
	private ProgressBar mProgressbar;
	private int warmStepCount = 0;
	private int trainStepCount = 0;
	private int fixingStepCount = 0;
	private int stretchStepCount = 0;
	private int totalStepCount = 0;
	private ActionBean mActionSource;
	private int mScreenWidth;
	private int mMarginWidth;
	private int mProgressWidth;
	private float mStepWidth;
	
	private Context mContext;

	public BottomProgressBar(Context context) {
		super(context);
		this.mContext = context;
	}

	public BottomProgressBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public BottomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mProgressbar = this.findViewById(R.id.total_play_progress);
	}
	
	public void initProgressHint(ActionBean source){
		mActionSource = source;
		mScreenWidth = DensityUtil.getScreenWidth();
		mMarginWidth = DensityUtil.dip2px(60);
		// Bar width is taken as the screen width less 60dp of margin, not as this view's own
		// measured width.
		mProgressWidth = mScreenWidth - mMarginWidth;
		if(source.getWarmUp() != null){
			warmStepCount = source.getWarmUp().size();
		}
		
		if(source.getTrain() != null){
			trainStepCount = source.getTrain().size();
		}
		
		if(source.getFixing() != null){
			fixingStepCount = source.getFixing().size();
		}
		
		if(source.getStretch() != null){
			stretchStepCount = source.getStretch().size();
		}
		
		totalStepCount = warmStepCount + trainStepCount + fixingStepCount + stretchStepCount;
		// With 4 steps the range runs from 0 to 400, so each finished step moves the bar by 100.
		mProgressbar.setMax(totalStepCount * 100);
		// This is integer division, so the remainder is dropped: a 900px bar over 4 steps gives
		// 225, and 1000px over 3 steps gives 333.
		mStepWidth = mProgressWidth / totalStepCount;
		// one marker dot at each boundary between steps
		for(int i = 1;i < totalStepCount;i++){
			ImageView mView = new ImageView(mContext);
			mView.setImageResource(R.drawable.icon_circle_white);
			int width = DensityUtil.dip2px(5);
			LayoutParams mLayoutParams = new LayoutParams(width,width);
			// Centres each dot on its boundary: with a step width of 225 and a 15px dot, the dots
			// sit at 218, 443 and 668.
			mLayoutParams.leftMargin = (int)(mStepWidth * i) - width / 2;
			mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			mView.setLayoutParams(mLayoutParams);
			addView(mView);
		}
		
	}
	
	public float getStepWidth(){
		return mStepWidth;
	}
}
