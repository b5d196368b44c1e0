/*
 * Runs the first step of a password reset: it sends an SMS code to a phone number and verifies
 * that code. getCode and reset validate the phone field and then call SMSSDK. The SDK reports
 * results through eventHandler, which forwards them as Messages to handler. handler opens the
 * second step after a successful verification. mRunnable counts down on the code button once per
 * second, and onDestroy removes the pending runnables and unregisters the SDK handler.
 */
package com.dy.sport.brand.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.util.EditWatcher;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.mine.MonitorKeyboardLayout;

import org.xutils.common.util.MD5;

public class ResetPwdStep1stActivity extends SportBaseActivity {

    @CCInjectRes(R.id.reset_btn_ok)
    private Button mBtnOK;
    @CCInjectRes(R.id.reset_edit_code)
    private EditText mEditCode;
    @CCInjectRes(R.id.reset_edit_phone)
    private EditText mEditPhone;
    @CCInjectRes(R.id.reset_btn_code)
    private Button mBtnCode;
    @CCInjectRes(R.id.image_logo)
    private ImageView mImageLogo;
    @CCInjectRes(R.id.monitor_layout)
    private MonitorKeyboardLayout mMonitorLayout;

    private Handler mHandler;
    /**
     * Length of the resend countdown, in seconds.
     */
    private static final int DELAY_TIME = 120;
    private int counter = DELAY_TIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        setContentView(R.layout.activity_reset_step1st);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_splash_four));
        // Hides the logo while the soft keyboard is open.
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
        SMSSDK.registerEventHandler(eventHandler);
        // One watcher controls the code button from the phone field. The other controls the OK
        // button from both the phone and code fields.
        new EditWatcher(this, mBtnCode, mEditPhone);
        new EditWatcher(this, mBtnOK, mEditPhone, mEditCode);
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit to the phone number cancels the running countdown and restores the button
            // label.
            @Override
            public void afterTextChanged(Editable s) {
                mBtnCode.setText(getString(R.string.register_btn_sms_code));
                counter = DELAY_TIME;
                mHandler.removeCallbacks(mRunnable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mBackRunnable);
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.title_back, R.id.reset_btn_code, R.id.reset_btn_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.reset_btn_code:
                getCode();
                break;
            case R.id.reset_btn_ok:
                reset();
                break;
            default:
                break;
        }
    }

    private void getCode() {
        // The "" + prefix turns the Editable into a String before it is checked.
        if (TextUtils.isEmpty("" + mEditPhone.getText())) {
            CCToastUtil.showShort(this, getString(R.string.register_hint_phone));
            return;
        }
        if (!SportCommonUtil.isMobileNO("" + mEditPhone.getText())) {
            CCToastUtil.showShort(this, getString(R.string.login_wrong_phone));
            return;
        }
        // The countdown starts before the SMS request is sent. The button stays disabled until the
        // countdown reaches zero.
        mHandler.post(mRunnable);
        mBtnCode.setEnabled(false);
        SMSSDK.getVerificationCode("86", "" + mEditPhone.getText());
    }
    private void reset() {
        if (TextUtils.isEmpty("" + mEditPhone.getText())) {
            CCToastUtil.showShort(this, getString(R.string.register_hint_phone));
            return;
        }
        if (!SportCommonUtil.isMobileNO("" + mEditPhone.getText())) {
            CCToastUtil.showShort(this, getString(R.string.login_wrong_phone));
            return;
        }
        if (TextUtils.isEmpty("" + mEditCode.getText())) {
            CCToastUtil.showShort(this, getString(R.string.register_hint_sms_code));
            return;
        }
        // Only submits the code. The result comes back later through eventHandler as
        // EVENT_SUBMIT_VERIFICATION_CODE.
        SMSSDK.submitVerificationCode("86", "" + mEditPhone.getText(), "" + mEditCode.getText());

    }
    /**
     * Copies the event, result code and payload into a Message. handler then handles the result in
     * handleMessage.
     */
    EventHandler eventHandler = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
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
                // A successful verification passes the MD5 of the typed phone number, not the
                // number itself, to step two as "phone". This activity stays open.
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功,验证通过
                    Intent intent = new Intent();
                    intent.putExtra("phone", MD5.md5("" + ResetPwdStep1stActivity.this.mEditPhone.getText()));
                    intent.setClass(ResetPwdStep1stActivity.this, ResetPwdStep2ndActivity.class);
                    startActivity(intent);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    CCToastUtil.showShort(ResetPwdStep1stActivity.this, "验证码已发送");
                }
            } else {
                // On failure, the payload is checked first. If it is a Throwable, its message is
                // parsed as JSON and the "detail" field is shown. A message that cannot be parsed
                // falls back to the network error text. A payload equal to true shows nothing.
                if (!data.equals(true)) {//验证码错误
                    if (data instanceof Throwable) {
                        try {
                            JSONObject json = JSON.parseObject(((Throwable) data).getMessage());
                            CCToastUtil.showShort(ResetPwdStep1stActivity.this, "" + json.get("detail"));
                        } catch (Exception e) {
                            CCToastUtil.showShort(ResetPwdStep1stActivity.this, R.string.network_error);
                        }
                    } else {
                        CCToastUtil.showShort(ResetPwdStep1stActivity.this, R.string.network_error);
                    }
                }
            }
        }
    };
    private Runnable mBackRunnable = new Runnable() {

        @Override
        public void run() {
            finish();
        }
    };
    /**
     * Each run shows the remaining seconds and schedules itself again one second later. Starting
     * at 120, the button shows 119 down to 0 over 120 runs. The next run restores the label,
     * resets the counter and re-enables the button.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (counter <= 0) {
                mBtnCode.setText(getString(R.string.register_btn_sms_code));
                counter = DELAY_TIME;
                mBtnCode.setEnabled(true);
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            mBtnCode.setText(--counter + "");
            mHandler.postDelayed(mRunnable, 1000l);
        }
    };
}
