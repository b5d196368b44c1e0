/*
 * Runs the first step of a password reset: it checks the phone number, asks SMSSDK to send a
 * verification code, counts down on the code button, and submits the code the user typed. SMSSDK
 * results arrive in smsEventHandler, are packed into a Message and handled by handler, which moves
 * to step two on success or shows an error toast. The countdown state is counter plus mRunnable,
 * posted on mHandler; the phone field's text watcher also resets both. onActivityCreated sets up
 * the host activity, mHandler and the SMSSDK registration, and onDestroy undoes them, so the click
 * handlers depend on that setup having run.
 */
package com.dy.sport.brand.register.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SplashActivity;
import com.dy.sport.brand.util.EditWatcher;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.mine.MonitorKeyboardLayout;

public class ResetPwdStepOneFragment extends CCBaseFragment {

    @CCInjectRes(value = R.id.reset_edit_phone)
    private EditText mEditPhone;

    @CCInjectRes(value = R.id.reset_edit_code)
    private EditText mEditCode;

    @CCInjectRes(value = R.id.reset_btn_code)
    private Button mBtnCode;

    @CCInjectRes(value = R.id.reset_btn_ok)
    private Button mBtnOK;

    @CCInjectRes(value = R.id.monitor_layout)
    private MonitorKeyboardLayout mMonitorLayout;

    @CCInjectRes(value = R.id.image_logo)
    private ImageView mImageLogo;

    @CCInjectRes(value = R.id.title_back)
    private LinearLayout mBackLayout;

    /**
     * Host activity, cast in onActivityCreated; the animation listener, the click handler and the
     * SMS result handler all call it, so it is null before that callback.
     */
    private SplashActivity mActivity;
    /**
     * Drives the countdown ticks only; it is separate from handler, which receives SMS results.
     */
    private Handler mHandler;
    /**
     * Number of one-second ticks the code button stays locked after a request.
     */
    private static final int DELAY_TIME = 120;
    /**
     * Shared by mRunnable and the phone text watcher; it always goes back to DELAY_TIME when a
     * countdown ends or is cancelled.
     */
    private int counter = DELAY_TIME;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_reset_step1st, container, false);
        // Fills the @CCInjectRes fields from the inflated view, so it must run before any of those
        // fields is used.
        CCInjectUtil.inject(this, view);

        mEditCode.setOnFocusChangeListener(mFocusChangeListener);
        mEditPhone.setOnFocusChangeListener(mFocusChangeListener);

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // A nextAnim of zero or less means no custom animation resource, so the default behaviour
        // is used and no back-key locking happens.
        if (nextAnim <= 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Back actions stay disabled for the length of the transition and come back in
                // onAnimationEnd.
                mActivity.changeBackKeyStatus(false);
                mBackLayout.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mActivity.changeBackKeyStatus(true);
                mBackLayout.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a SplashActivity, or this cast throws ClassCastException.
        mActivity = (SplashActivity) getActivity();
        mHandler = new Handler();

        mMonitorLayout.setOnSoftKeyboardListener(new MonitorKeyboardLayout.OnSoftKeyboardListener() {
            @Override
            public void onShown() {
                mImageLogo.setVisibility(View.GONE);
            }

            @Override
            public void onHidden() {
                mImageLogo.setVisibility(View.VISIBLE);
            }
        });

        // Paired with unregisterEventHandler in onDestroy; every SMSSDK result for this fragment
        // enters through smsEventHandler.
        SMSSDK.registerEventHandler(smsEventHandler);

        // The code button is tied to the phone field alone, and the OK button to both the phone
        // and code fields.
        new EditWatcher(getActivity(), mBtnCode, mEditPhone);
        new EditWatcher(getActivity(), mBtnOK, mEditPhone, mEditCode);

        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the phone number cancels a running countdown: the label is restored,
                // counter goes back to 120, and the queued tick is removed.
                mBtnCode.setText(getString(R.string.register_btn_sms_code));
                counter = DELAY_TIME;
                mHandler.removeCallbacks(mRunnable);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending ticks so no callback touches the views after the fragment is gone.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mBackRunnable);
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.title_back, R.id.reset_btn_code, R.id.reset_btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                mActivity.popUpFragment();
                break;
            case R.id.reset_btn_code:
                getCode();
                break;
            case R.id.reset_btn_ok:
                reset();
                break;
        }
    }

    private void getCode() {
        // Concatenating with "" turns the Editable into a String before the empty check; the same
        // pattern is used for every field read below.
        if (TextUtils.isEmpty("" + mEditPhone.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.register_hint_phone));
            return;
        }
        if (!SportCommonUtil.isMobileNO("" + mEditPhone.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.login_wrong_phone));
            return;
        }
        // post runs the first tick at once, so the button shows "119" right away; it stays
        // disabled until mRunnable counts down to zero and re-enables it.
        mHandler.post(mRunnable);
        mBtnCode.setEnabled(false);
        // The request is asynchronous; its outcome comes back through smsEventHandler as
        // EVENT_GET_VERIFICATION_CODE.
        SMSSDK.getVerificationCode("86", "" + mEditPhone.getText());
    }

    /**
     * Checks run in a fixed order (empty phone, malformed phone, empty code), and only the first
     * failure is reported.
     */
    private void reset() {
        if (TextUtils.isEmpty("" + mEditPhone.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.register_hint_phone));
            return;
        }
        if (!SportCommonUtil.isMobileNO("" + mEditPhone.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.login_wrong_phone));
            return;
        }
        if (TextUtils.isEmpty("" + mEditCode.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.register_hint_sms_code));
            return;
        }
        // There is no direct return value; success or failure comes back through handler as
        // EVENT_SUBMIT_VERIFICATION_CODE.
        SMSSDK.submitVerificationCode("86", "" + mEditPhone.getText(), "" + mEditCode.getText());
    }

    EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // Copies event, result and data into a Message, so the handling runs on the thread
            // whose Looper handler was created on.
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            // The no-argument Handler constructor binds to the Looper of the thread that builds
            // this fragment.
            handler.sendMessage(msg);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
                    mActivity.goToResetPwdStepTwo("" + mEditPhone.getText());
                    // Stops the countdown once the code is accepted, because the screen is moving
                    // on to step two.
                    mHandler.removeCallbacks(mRunnable);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    CCToastUtil.showShort(getActivity(), "验证码已发送");
                }
            } else {
                // A non-complete result whose data is Boolean true is ignored without a toast.
                if (data.equals(true)) {
                    return;
                }
                if (data instanceof Throwable) {
                    try {
                        // The error message is read as JSON and its "detail" value is shown; if
                        // the message is not JSON, or parsing fails in any way, the generic
                        // network error toast appears instead.
                        JSONObject object = JSON.parseObject(((Throwable) data).getMessage());
                        CCToastUtil.showShort(getActivity(), "" + object.get("detail"));
                    } catch (Exception e) {
                        CCToastUtil.showShort(getActivity(), R.string.network_error);
                    }
                } else {
                    CCToastUtil.showShort(getActivity(), R.string.network_error);
                }
            }
        }
    };

    /**
     * Finishes the host activity when run; onDestroy removes any pending post of it.
     */
    private Runnable mBackRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
        }
    };


    /**
     * Each run shows the pre-decremented counter and reposts itself one second later: 120 → "119"
     * … → "0". The run after that finds counter at 0, restores the label, resets counter to 120
     * and re-enables the button.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (counter <= 0) {
                mBtnCode.setText(getString(R.string.register_btn_sms_code));
                counter = DELAY_TIME;
                mBtnCode.setEnabled(true);
                // Drops any extra tick still queued, so only one countdown chain can be running.
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            mBtnCode.setText("" + --counter);
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * Hides the logo while either input field has focus and shows it again when focus leaves.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mImageLogo.setVisibility(View.GONE);
            } else {
                mImageLogo.setVisibility(View.VISIBLE);
            }
        }
    };
}
