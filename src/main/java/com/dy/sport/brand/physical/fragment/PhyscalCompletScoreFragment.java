/*
 * Shows the overall score as a number that counts up from 0, with the overall evaluation text
 * under it. The owner calls setTotalScore, and optionally updateSuggest, before onActivityCreated
 * starts the count on a Handler bound to the thread that built the fragment.
 */
package com.dy.sport.brand.physical.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.physical.bean.PhysicalSuggestBean;

public class PhyscalCompletScoreFragment  extends CCBaseFragment{
    @CCInjectRes(R.id.compre_score_introduce)
    private TextView mCompreIntroduceView;
    @CCInjectRes(R.id.compre_score)
    private TextView mCompreScoreView;
    private PhysicalSuggestBean suggestBean;
    private int mTotalScore;
    private int mCurrent=0;

    /**
     * Each run adds one and shows it, then reposts itself after 50 ms until mCurrent reaches
     * mTotalScore; a total of 80 takes 80 steps, about 4 seconds.
     */
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            if(mCurrent<mTotalScore){
                mCompreScoreView.setText(""+(++mCurrent));
                mHandler.postDelayed(mRunnable,50);
            }else{
                mHandler.removeCallbacks(mRunnable);
            }

        }
    };
    private Handler mHandler=new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.physical_complete_score_layout, container, false);
        CCInjectUtil.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setTotalScore must run before this. A score of 0 or less never starts the count, so the
        // layout's text stays. A view built again counts again from 0 and shows the advice it had.
        if(mTotalScore>0){
            mCurrent=0;
            // Clears any pending run first, so a repeated call never drives two counts at once.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable,50);
        }
        if(suggestBean!=null){
            mCompreIntroduceView.setText(suggestBean.getOverallEval());
        }

    }

    public void setTotalScore(int mTotalScore){
        this.mTotalScore=mTotalScore;
    }
    /**
     * 更新检测建议信息
     * */
    public void updateSuggest(PhysicalSuggestBean suggestBean){
        // Also stored so that a view built again can show it; a null bean, or a call before
        // onCreateView, throws.
        this.suggestBean=suggestBean;
        mCompreIntroduceView.setText(suggestBean.getOverallEval());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending count, so no run touches the view after the fragment is gone.
        mHandler.removeCallbacks(mRunnable);
    }
}
