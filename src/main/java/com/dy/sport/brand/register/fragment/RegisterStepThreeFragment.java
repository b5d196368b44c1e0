/*
 * Lets the user choose weight and height with two seek bars, stores both as strings in the
 * AccountInfo shared by RegisterInfoActivity, then opens RegisterStepFourFragment. Each seek bar's
 * progress is shifted by a fixed offset, 25 for weight and 130 for height. That shift is applied
 * both to the live label and to the stored value.
 */
package com.dy.sport.brand.register.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.core.CCFragmentInfo;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.register.activity.RegisterInfoActivity;

public class RegisterStepThreeFragment extends CCBaseFragment {
    /**
     * Weight seek bar; the displayed and stored weight is its progress plus 25.
     */
    @CCInjectRes(R.id.register_step_three_seek_weight)
    private SeekBar mWeightSeekBar;
    @CCInjectRes(R.id.register_step_three_text_weight)
    private TextView mWeightView;

    /**
     * Height seek bar; the displayed and stored height is its progress plus 130.
     */
    @CCInjectRes(R.id.register_step_three_seek_height)
    private SeekBar mHeightSeekBar;
    @CCInjectRes(R.id.register_step_three_text_height)
    private TextView mHeightView;

    /**
     * Shared account from the host activity, assigned in onAttach.
     */
    private AccountInfo mAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_info_step_three_layout, container, false);

        CCInjectUtil.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listeners are attached here, after onCreateView has injected the views, because they
        // write to the label fields.
        mWeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 40 shows "65".
                int weight = 25 + progress;
                mWeightView.setText(weight + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 40 shows "170".
                int height = 130 + progress;
                mHeightView.setText(height + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a RegisterInfoActivity or this cast throws.
        mAccount = ((RegisterInfoActivity) activity).getAccountInfo();
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.register_next_step})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_next_step:
                // The values are recomputed from progress rather than read from the labels. The
                // addition runs left to right before string conversion, so progress 45 is stored
                // as "175", not "45130".
                mAccount.setHeight(mHeightSeekBar.getProgress() + 130 + "");
                mAccount.setWeight(mWeightSeekBar.getProgress() + 25 + "");

                CCFragmentInfo fragmentInfo = new CCFragmentInfo(RegisterStepFourFragment.class, null);
                RegisterInfoActivity.startFragment(RegisterStepThreeFragment.this, fragmentInfo);
                break;
            default:
                break;
        }
    }
}
