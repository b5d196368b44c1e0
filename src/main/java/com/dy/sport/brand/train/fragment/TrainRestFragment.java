/*
 * Shows the list of actions for the current phase of a training session hosted by
 * TrainPlayActivity, with a chronometer and a skip button. The phase itself lives in the activity
 * as STEP_1 to STEP_4, mapped to the action's warm-up, train, fixing and stretch lists. This
 * fragment reads the phase and advances it. One list instance, mList, is shared with the adapter
 * and is cleared and refilled in place on every phase change, then redrawn. Skipping from STEP_4
 * hands completion to the activity.
 */
package com.dy.sport.brand.train.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.MaterialDialog;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.train.activity.TrainPlayActivity;
import com.dy.sport.brand.train.adapter.TrainRestAdapter;
import com.dy.sport.brand.train.bean.ActionBean;
import com.dy.sport.brand.train.bean.ActionItemBean;

import java.util.ArrayList;
import java.util.List;

public class TrainRestFragment extends CCBaseFragment {

    /**
     * Set in onCreateView; the host must be a TrainPlayActivity, or the cast there throws
     * ClassCastException.
     */
    private TrainPlayActivity mActivity;
    private List<ActionItemBean> mList;

    @CCInjectRes(R.id.recycler)
    private RecyclerView mRecyclerView;
    @CCInjectRes(R.id.chronometer)
    private Chronometer mChronometer;
    @CCInjectRes(R.id.train_rest_btn_skip)
    private TextView mTextSkip;

    private TrainRestAdapter mAdapter;
    /**
     * Taken from the activity once and reused for every phase; its lists are copied into mList,
     * never edited here.
     */
    private ActionBean mAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_rest, container, false);

        CCInjectUtil.inject(this, view);

        // Read after injection and before init, because init needs both the activity's action and
        // the injected skip label.
        mActivity = (TrainPlayActivity) getActivity();
        mAction = mActivity.getActionSource();

        init();

        return view;
    }

    private void init() {
        mList = new ArrayList<>();
        // A session with no warm-up starts directly at STEP_2 with an empty skip label.
        if (mAction.getWarmUp().size() > 0) {
            mList.addAll(mAction.getWarmUp());
            mActivity.setCurrentStep(TrainPlayActivity.STEP_1);
            mTextSkip.setText("跳过热身");
        } else {
            mList.addAll(mAction.getTrain());
            mActivity.setCurrentStep(TrainPlayActivity.STEP_2);
            mTextSkip.setText("");
        }


        // The adapter keeps this list instance, so later code must mutate mList rather than
        // reassign it.
        mAdapter = new TrainRestAdapter(getActivity(), mList);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setItemClickListener(new ItemChooseInterface() {
            @Override
            public void ChooseItem(int position) {
                // Records the tapped row in the activity; the list itself does not change.
                mActivity.setCurrentPosition(position);
            }
        });
    }

    /**
     * Reloads mList from whichever step the activity now reports. It restarts the chronometer from
     * zero by setting its base to the current elapsed time. A step outside STEP_1 to STEP_4 leaves
     * the list empty, and STEP_1 keeps the current skip label.
     */
    public void updateList() {
        mList.clear();

        switch (mActivity.getCurrentStep()) {
            case TrainPlayActivity.STEP_1:
                mList.addAll(mAction.getWarmUp());
                break;
            case TrainPlayActivity.STEP_2:
                mList.addAll(mAction.getTrain());
                mTextSkip.setText("");
                break;
            case TrainPlayActivity.STEP_3:
                mList.addAll(mAction.getFixing());
                mTextSkip.setText("跳过整理");
                break;
            case TrainPlayActivity.STEP_4:
                mList.addAll(mAction.getStretch());
                mTextSkip.setText("跳过拉伸");
                break;
        }

        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();

        mAdapter.notifyDataSetChanged();
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.btn_back, R.id.train_rest_btn_skip})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showExitAction();
                break;
            case R.id.train_rest_btn_skip:
                skip();
                break;
        }
    }

    /**
     * Confirming ends the whole session by finishing the host activity; cancelling only closes the
     * dialog.
     */
    private void showExitAction() {
        final MaterialDialog mDialog = new MaterialDialog(getActivity());
        mDialog.setTitle("温馨提示").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                getActivity().finish();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }).setMessage("您要结束当前训练？").show();
    }

    /**
     * Advances one phase. STEP_1 goes to STEP_2 and loads train, STEP_2 goes to STEP_3 and loads
     * fixing, STEP_3 goes to STEP_4 and loads stretch, and STEP_4 calls completeTrain. Unlike
     * updateList, it does not touch the chronometer.
     */
    private void skip() {
        if (mActivity.getCurrentStep() == TrainPlayActivity.STEP_2) {
            mList.clear();
            mList.addAll(mAction.getFixing());
            mAdapter.notifyDataSetChanged();
            mActivity.setCurrentStep(TrainPlayActivity.STEP_3);
            mTextSkip.setText("");
        } else {
            switch (mActivity.getCurrentStep()) {
                case TrainPlayActivity.STEP_1:
                    mList.clear();
                    mList.addAll(mAction.getTrain());
                    mAdapter.notifyDataSetChanged();
                    mActivity.setCurrentStep(TrainPlayActivity.STEP_2);
                    mTextSkip.setText("");
                    break;
                case TrainPlayActivity.STEP_3:
                    mList.clear();
                    mList.addAll(mAction.getStretch());
                    mAdapter.notifyDataSetChanged();
                    mActivity.setCurrentStep(TrainPlayActivity.STEP_4);
                    break;
                case TrainPlayActivity.STEP_4:
                    //训练完成
                    mActivity.completeTrain();
                    break;
            }
        }
    }
}
