/*
 * Fifth step of profile setup, which records a fat ratio into the AccountInfo that
 * RegisterInfoActivity shares between steps. onAttach fetches that account and shows the host's
 * skip option. The seek bar mirrors its progress as a one-decimal value in the text view. The
 * complete button stores that text and then asks the host to move to the physical step.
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
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.register.activity.RegisterInfoActivity;

public class RegisterStepFiveFragment extends CCBaseFragment {
    @CCInjectRes(R.id.register_step_five_text_fat_ratio)
    private TextView mTextFatRatio;
    @CCInjectRes(R.id.register_step_five_seek_fat_ratio)
    private SeekBar mSeekFatRatio;
    private AccountInfo mAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_info_step_five_layout, container, false);
        CCInjectUtil.inject(this, view);
        mSeekFatRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in tenths, so progress 235 shows "23.5". This text, not the raw
                // progress, is what gets saved.
                mTextFatRatio.setText("" + ((float) progress) / 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreateView, so mAccount is set before any click. The cast requires
        // RegisterInfoActivity as host.
        mAccount = ((RegisterInfoActivity) activity).getAccountInfo();
        ((RegisterInfoActivity) activity).showSkip();

    }

    @CCInjectEvent(clazz = View.OnClickListener.class,
            value = {R.id.register_step_five__btn_complete})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_step_five__btn_complete:
                RegisterInfoActivity activity = (RegisterInfoActivity) getActivity();
                // The value is read back from the label, so the stored ratio matches exactly what
                // the user saw.
                mAccount.setFatRatio(mTextFatRatio.getText() + "");
                activity.goToPhysical();
                break;
        }
    }
}
