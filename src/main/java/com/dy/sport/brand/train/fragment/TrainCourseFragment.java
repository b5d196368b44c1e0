/*
 * Shows the signed-in user's training courses in a RecyclerView and adds per-user course detail
 * grouped into stages. Loading is a chain of two requests: the course list is posted first, and
 * only when its response carries data is the detail list fetched. That detail list is then cut
 * into stage labels and handed to the same adapter. The fragment and its adapter share
 * mDataSource, mStegeCourseSource and mStegeDataSource. The course list is replaced whole on each
 * load, while the stage label list is cleared and refilled in place. Observer events either rerun
 * the whole chain or advance one course's step locally.
 */
package com.dy.sport.brand.train.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.MaterialDialog;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.train.activity.TrainCourseDetailActivity;
import com.dy.sport.brand.train.adapter.TrainCourseAdapter;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.train.bean.TrainCourseBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lists the user's courses and keeps them current through three observer categories. It registers in
 * onActivityCreated and unregisters in onDestroy.
 */
public class TrainCourseFragment extends CCBaseFragment implements CCObserver {

    /**
     * Filled by CCInjectUtil.inject in onCreateView, so it is usable only from onActivityCreated
     * on.
     */
    @CCInjectRes(R.id.recyclerview)
    private RecyclerView mRecyclerView;

    private TrainCourseAdapter mAdapter;
    /**
     * Replaced by each successful list fetch; setDataSource is called after every replacement so
     * the adapter and the item click handler read the same, latest list.
     */
    private List<TrainCourseBean> mDataSource = new ArrayList<>();

    /**
     * -1 means no aim filter, and the fetch then omits the "aim" parameter.
     */
    private int purpose = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.train_course_layout, container, false);
        CCInjectUtil.inject(this, mView);
        return mView;
    }

    /**
     * Takes effect only on the next fetch, so it must be set before onActivityCreated to filter
     * the first load; refetches triggered by observers also pick it up.
     */
    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with the empty list and is filled by the asynchronous fetch that
        // follows.
        mAdapter = new TrainCourseAdapter(getActivity(), mDataSource);
        mAdapter.setItemChooseInterface(new TrainCourceItemClick());
        mRecyclerView.setAdapter(mAdapter);
        fetchUerCourse();
        // Registration comes after the adapter is set, so an update that arrives early finds
        // mAdapter non-null.
        CCObservable.newInstance().registerObserver(this, "observer_update_course", "observer_update_course_from_physical",
                "observer_update_course_step");
    }

    /**
     * Posts the user id, plus the aim when one is set. On a response whose data field is non-empty
     * it replaces the course list, redraws it and starts the detail fetch. An empty data field or
     * a failure leaves the current list and stages untouched.
     */
    private void fetchUerCourse() {
        RequestParams params = new RequestParams("https://api.fitness.example:9981/app/train/fetchCourses");
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        if (purpose != -1) {
            params.addBodyParameter("aim", purpose + "");
        }
        SportApiRequstCallback callback = new SportApiRequstCallback(getActivity(), false) {
            @Override
            public void loaded(String result) {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                if (!TextUtils.isEmpty(bean.getData())) {
                    mDataSource = JSON.parseArray(bean.getData(), TrainCourseBean.class);
                    mAdapter.setDataSource(mDataSource);
                    mAdapter.notifyDataSetChanged();
                    // Chained here so stage labels are built only after the courses they belong to
                    // are on screen.
                    fetchCourseDetailData();
                }
            }

            @Override
            public void failed(String result) {

            }
        };
        x.http().post(params, callback);
    }


    /**
     * 拉取该用户拥有的详细课程列表
     */
    private void fetchCourseDetailData() {
        RequestParams params = new RequestParams("https://api.fitness.example:9981/app/train/fetchCourseDetail");
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        SportApiRequstCallback callback = new SportApiRequstCallback(getActivity(), false) {
            @Override
            public void loaded(String result) {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                if (!TextUtils.isEmpty(bean.getData())) {
                    // Replaces the detail list rather than appending to it, so a refetch never
                    // duplicates stages.
                    mStegeCourseSource = JSON.parseArray(bean.getData(), CourseDetailBean.class);
                    handleDataDetailSource();
                }
            }

            @Override
            public void failed(String result) {

            }
        };
        x.http().post(params, callback);

    }

    private void handleDataDetailSource() {
        // 每三节课为一个阶段
        int totalStege = mStegeCourseSource.size() / 3;
        if (mStegeCourseSource.size() % 3 > 0) {
            totalStege += 1;
        }
        mStegeDataSource.clear();
        for (int i = 1; i <= totalStege; i++) {
            // Stages 1 to 9 get fixed labels from the switch; any later stage falls through with
            // an empty string and gets a label built from its number at the check below.
            String stage = "";
            switch (i) {
                case 1:
                    stage = "第一阶段";
                    break;
                case 2:
                    stage = "第二阶段";
                    break;
                case 3:
                    stage = "第三阶段";
                    break;
                case 4:
                    stage = "第四阶段";
                    break;
                case 5:
                    stage = "第五阶段";
                    break;
                case 6:
                    stage = "第六阶段";
                    break;
                case 7:
                    stage = "第七阶段";
                    break;
                case 8:
                    stage = "第八阶段";
                    break;
                case 9:
                    stage = "第九阶段";
                    break;
            }
            if (TextUtils.isEmpty(stage)) {
                stage = "第" + i + "阶段";
            }
            mStegeDataSource.add(stage);
            // The adapter receives the same two list references on each pass of the loop.
            mAdapter.setStegeDataSource(mStegeCourseSource, mStegeDataSource);
        }
        // An expanded course shows the new stages at once.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Detail entries from the last successful detail fetch; reassigned, not mutated.
     */
    private List<CourseDetailBean> mStegeCourseSource = new ArrayList<>();
    /**
     * One label per group of up to three details; cleared and refilled in place by
     * handleDataDetailSource.
     */
    private List<String> mStegeDataSource = new ArrayList<>();

    /**
     * Pairs with the registration in onActivityCreated so the shared observable stops calling a
     * destroyed fragment.
     */
    public void onDestroy() {
        super.onDestroy();
        CCObservable.newInstance().unRegisterObserver(this);
    }


    /**
     * "observer_update_course_from_physical" and a punched step ("observer_update_course_step") refetch the
     * whole list, so it shows the server's progress and the next step unlocked. "observer_update_course"
     * expects objs[0] to be a TrainCourseBean and advances the matching course by one step.
     */
    @Override
    public void update(String category, Object... objs) {
        if (TextUtils.equals(category, "observer_update_course_from_physical")
                || TextUtils.equals(category, "observer_update_course_step")) {
            fetchUerCourse();
        } else if (TextUtils.equals(category, "observer_update_course")) {
            // Precondition: the first payload must be a TrainCourseBean, or the cast throws
            // ClassCastException; only its course id is used.
            TrainCourseBean mTrainCourceBean = (TrainCourseBean) objs[0];
            boolean needNotify = false;
            int position = 0;
            // Stops at the first course with a matching id; if none matches, nothing is redrawn.
            for (int i = 0; i < mDataSource.size(); i++) {
                TrainCourseBean bean = mDataSource.get(i);
                if (TextUtils.equals(bean.getCourseId(), mTrainCourceBean.getCourseId())) {
                    needNotify = true;
                    position = i;
                    int mCurrentStep = bean.getCurrentStep();
                    int mTotalStep = bean.getTotalStep();
                    // Advances one step but never past the total: 3 of 5 becomes 4, while 5 of 5
                    // goes to 6, exceeds 5 and is set back to 5.
                    mCurrentStep += 1;
                    if (mCurrentStep > mTotalStep) {
                        mCurrentStep -= 1;
                    }
                    bean.setCurrentStep(mCurrentStep);
                    break;
                }
            }
            if (needNotify) {
                // The bean was changed in place, so only its row is redrawn.
                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyItemChanged(position);
            }
        }
    }


    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.btn_more})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                showModifyPurpose();
                break;
        }
    }

    /**
     * Asks for confirmation before a purpose change. The positive button broadcasts
     * "ObserverModifyPurpose" with an empty payload, a category this fragment does not itself
     * register for.
     */
    private void showModifyPurpose() {
        final MaterialDialog mDialog = new MaterialDialog(getActivity());
        mDialog.setTitle("提示").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                CCObservable.newInstance().notifyObserver("ObserverModifyPurpose", "");
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }).setMessage(R.string.train_modify_purpose_content_str).show();
    }


    /**
     * Opens the detail screen for a tapped course and passes the course bean as the "course"
     * extra.
     */
    class TrainCourceItemClick implements ItemChooseInterface {
        @Override
        public void ChooseItem(int position) {
            Intent intent = new Intent(getActivity(), TrainCourseDetailActivity.class);
            // position indexes the current mDataSource.
            intent.putExtra("course", mDataSource.get(position));
            startActivity(intent);
        }
    }
}
