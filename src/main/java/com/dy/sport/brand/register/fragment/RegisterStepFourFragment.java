/*
 * Fourth step of profile setup, which computes BMI from the height and weight strings in the
 * shared AccountInfo. It labels the result with a weight band and animates the number counting up.
 * onAttach must run first to fetch the account. onCreateView computes and rounds the value and
 * starts mRunnable, which ticks every DELAY_TIME milliseconds until it reaches the BMI. The
 * complete button opens the fifth step, and onDestroy cancels any pending tick.
 */
package com.dy.sport.brand.register.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.core.CCFragmentInfo;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.register.activity.RegisterInfoActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RegisterStepFourFragment extends CCBaseFragment {
    @CCInjectRes(R.id.register_step_four_text_bmi)
    private TextView mTextBMI;
    @CCInjectRes(R.id.register_step_four_text_state)
    private TextView mTextStatus;
    private Handler mHandler = new Handler();
    private final int DELAY_TIME = 100;
    private float bmi = 0.0f;
    /**
     * The value currently shown by the count-up. It starts at 1.0 and grows by 0.5 per tick.
     */
    private float count = 1.0f;
    private AccountInfo mAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_info_step_four_layout, container, false);
        CCInjectUtil.inject(this, view);
        // Height is divided by 100, so it is treated as centimetres and converted to metres.
        // parseFloat throws if the string is null or not numeric.
        float height = Float.parseFloat(mAccount.getHeight()) / 100;
        // For example, height "170" and weight "65" give 65 / 1.7 / 1.7 ≈ 22.49.
        bmi = Float.parseFloat(mAccount.getWeight()) / height / height;
        // Formatting with Locale.US forces a '.' separator, so the one-decimal string parses back.
        // 22.49 becomes "22.5".
        DecimalFormat df = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
        bmi = Float.parseFloat(df.format(bmi));
        // Posted before the band check, but on the main thread the first tick only runs after
        // onCreateView returns.
        mHandler.post(mRunnable);
        // Bands are checked on the rounded value, so the example's 22.5 falls in the second band.
        if (bmi < 18.5) {
            mTextStatus.setText("偏瘦");
        } else if (bmi >= 18.5 && bmi < 22.9) {
            mTextStatus.setText("正常");
        } else if (bmi >= 23.0f && bmi < 24.9) {
            mTextStatus.setText("偏胖");
        } else if (bmi >= 25.0f && bmi < 29.9) {
            mTextStatus.setText("肥胖");
        } else if (bmi >= 30.0f) {
            mTextStatus.setText("重度肥胖");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAccount = ((RegisterInfoActivity) activity).getAccountInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }

    @CCInjectEvent(clazz = View.OnClickListener.class,
            value = {R.id.register_step_four_btn_complete})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_step_four_btn_complete:
                // No arguments are passed, because the next step reads the same AccountInfo from
                // the host.
                CCFragmentInfo fragmentInfo = new CCFragmentInfo(RegisterStepFiveFragment.class, null);
                RegisterInfoActivity.startFragment(this, fragmentInfo);
                break;
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts up by 0.5 every 100 ms, then sets the text to the exact BMI. For 22.5 that is
            // 43 steps, about 4.3 seconds. A BMI of 1.0 or less is shown at once.
            if (count >= bmi) {
                mTextBMI.setText("" + bmi);
                mHandler.removeCallbacks(mRunnable);
            } else {
                count += 0.5;
                mTextBMI.setText("" + count);
                mHandler.postDelayed(mRunnable, DELAY_TIME);
            }
        }
    };
}
