/*
 * Shows a coach's height, weight, introduction and qualifications. The host passes account info to
 * setCoachInfo, which writes height and weight at once and then posts the coach id to the server.
 * The reply's data payload is parsed into a CoachQualifyBean and written to the two text views.
 * setCoachInfo writes straight to the injected views, so it may only run after onCreateView.
 * refresh does not reload anything and only broadcasts "ObserverRefresh".
 */
package com.dy.sport.brand.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.user.bean.CoachQualifyBean;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 教练资料
 */
public class CoachDataFragment extends CCBaseFragment {

    /**
     * 教练信息
     */
    private AccountInfo mCoachInfo;
    /**
     * 教练介绍
     */
    @CCInjectRes(R.id.coach_introduce)
    private TextView mCoachIntroduceView;
    /**
     * 教练资质
     */
    @CCInjectRes(R.id.coach_qualification)
    private TextView mCoachQualifyView;
    /**
     * 教练身高体重
     */
    @CCInjectRes(R.id.coach_eval_text_height)
    private TextView mCoachHeightView;
    @CCInjectRes(R.id.coach_eval_text_weight)
    private TextView mCoachWeightView;
    /**
     * 资质信息实体
     */
    private CoachQualifyBean mQualifyBean;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coach_data_layout ,container ,false );
        // Fills the @CCInjectRes fields from the inflated view; the text views stay null until
        // this has run.
        CCInjectUtil.inject(this, view);
        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 刷新
     */
    public void refresh(){
        // Only notifies "ObserverRefresh" observers; the qualification data is fetched again only
        // through setCoachInfo.
        CCObservable.newInstance().notifyObserver("ObserverRefresh");
    }

    /**
     * Needs a non-null coachInfo and injected views, because both are used right away before the
     * request is sent.
     */
    public void setCoachInfo(AccountInfo coachInfo){
        mCoachInfo = coachInfo;
        mCoachHeightView.setText(mCoachInfo.getHeight());
        mCoachWeightView.setText(mCoachInfo.getWeight());
        fetchCoachQualify();//查询教练资质
    }

    /**
     * 查询教练资质
     */
    private void fetchCoachQualify() {
        RequestParams params = new RequestParams("https://api.fitness.example:9981/app/user/fetchCoachIntroduce");
        // The coach is identified to the server by the user id from the account info passed in.
        params.addBodyParameter("coachId",mCoachInfo.getUserId());
        SportApiRequstCallback callback = new SportApiRequstCallback(getActivity(),false) {
            @Override
            public void loaded(String result) {
                MsgBean bean = JSON.parseObject(result,MsgBean.class);
                // TextUtils.isEmpty is also true for null, so a reply without data leaves the text
                // views as they were.
                if (!TextUtils.isEmpty(bean.getData())){
                    mQualifyBean = JSON.parseObject(bean.getData(),CoachQualifyBean.class);
                    handleQualify();
                }
            }

            // Nothing is shown on failure, and the text views keep their previous text.
            @Override
            public void failed(String result) {
            }
        };
        x.http().post(params, callback);
    }

    /**
     * 将查询到的资格显示出来
     */
    private void handleQualify() {
        // Runs only after mQualifyBean has just been parsed in the success callback.
        mCoachQualifyView.setText(mQualifyBean.getCoachQualify());
        mCoachIntroduceView.setText(mQualifyBean.getCoachIntorduce());
    }
}
