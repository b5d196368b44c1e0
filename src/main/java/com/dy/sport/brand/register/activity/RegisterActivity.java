/*
 * Handles phone sign-up in two steps. First SMSSDK sends a four-digit code. Then the code is
 * checked and the phone is checked with the server before the phone and hashed password go on to
 * RegisterInfoActivity. SMSSDK results arrive in smsEventHandler, which repacks them into a
 * Message for handler, so replies and HTTP calls start on the main thread. A countdown in
 * mRunnable, driven by mHandler, keeps the code button disabled for DELAY_TIME ticks of one
 * second, and any edit to the phone resets it. Social sign-in works as on the login screen,
 * through regListener.
 */
package com.dy.sport.brand.register.activity;

import android.app.ProgressDialog;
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
import cc.sdkutil.control.view.CCAppManager;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.register.bean.ThirdPartyRegBean;
import com.dy.sport.brand.sinterface.ThirdPartyRegisterListener;
import com.dy.sport.brand.util.EditWatcher;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.mine.MonitorKeyboardLayout;

import org.json.JSONException;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 注册
 */
public class RegisterActivity extends SportBaseActivity {

    @CCInjectRes(R.id.register_btn_ok)
    private Button mRegisterBtn;

    @CCInjectRes(R.id.register_edit_phone)
    private EditText mEditPhone;

    @CCInjectRes(R.id.register_edit_pwd)
    private EditText mEditPwd;

    @CCInjectRes(R.id.register_edit_code)
    private EditText mEditCode;

    @CCInjectRes(R.id.register_btn_code)
    private Button mBtnCode;

    @CCInjectRes(R.id.logoview)
    private ImageView mLogoView;

    @CCInjectRes(R.id.root_layout)
    private MonitorKeyboardLayout mRootLayout;

    /**
     * Drives the countdown; it is created in onCreate, and onDestroy removes its pending
     * runnables.
     */
    private Handler mHandler;

    /**
     * Countdown length in one-second ticks, so 120 gives about two minutes before the code button
     * is enabled again.
     */
    private static final int DELAY_TIME = 120;

    /**
     * Seconds left in the countdown; it is reset to DELAY_TIME when the countdown ends or the
     * phone is edited.
     */
    private int counter = DELAY_TIME;

    private boolean validateCode = false;

    /**
     * Created lazily on the first valid register() call; SMS errors can arrive before that, so the
     * handler checks for null first.
     */
    private ProgressDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        setContentView(R.layout.register_layout);

        // The window background is set after the content, but before any user input can happen.
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_splash_four));
        mRootLayout.setOnSoftKeyboardListener(new MonitorKeyboardLayout.OnSoftKeyboardListener() {
            @Override
            public void onShown() {
                mLogoView.setVisibility(View.GONE);
            }

            @Override
            public void onHidden() {
                mLogoView.setVisibility(View.VISIBLE);
            }
        });
        // Paired with the unregister in onDestroy, so a destroyed activity stops getting SMS
        // results.
        SMSSDK.registerEventHandler(smsEventHandler);
        // The code button watches only the phone field, while the register button watches phone,
        // password and code.
        new EditWatcher(mBtnCode, mEditPhone);
        new EditWatcher(mRegisterBtn, mEditPhone, mEditPwd,mEditCode);

        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the phone cancels the countdown and restores the button label and
                // counter, so a new number does not inherit the old wait.
                mHandler.removeCallbacks(mRunnable);
                mBtnCode.setText(getString(R.string.register_btn_sms_code));
                counter = DELAY_TIME;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending runnables are removed so no countdown tick touches the views after the activity
        // is destroyed.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mBackRunnable);
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {
            R.id.register_btn_ok, R.id.btn_back_layout,
            R.id.register_btn_qq,R.id.register_btn_wx,
            R.id.register_btn_sina, R.id.register_btn_code
    })
    private void onClick(View v) {
        // Social buttons fetch their ShareSDK platform by name; the back layout finishes the
        // activity.
        Platform platform = null;
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.register_btn_code:
                getCode();
                break;
            case R.id.register_btn_ok:
                register();
                break;
            case R.id.register_btn_qq:
                platform = ShareSDK.getPlatform(QQ.NAME);
                SportCommonUtil.authorize(platform, this, regListener);
                break;
            case R.id.register_btn_wx:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                SportCommonUtil.authorize(platform, this, regListener);
                break;
            case R.id.register_btn_sina:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                SportCommonUtil.authorize(platform, this, regListener);
                break;

        }
    }

    /**
     * Validates the phone like the login screen, then asks SMSSDK for a code with country code
     * "86". It disables the button and posts mRunnable at once, so the label shows 119 straight
     * away.
     */
    private void getCode() {
        if (TextUtils.isEmpty(mEditPhone.getText() + "")) {
            CCToastUtil.showShort(this, getString(R.string.register_hint_phone));
        } else if (!SportCommonUtil.isMobileNO(mEditPhone.getText() + "")) {
            CCToastUtil.showShort(this, getString(R.string.login_wrong_phone));
        }
        else {
            SMSSDK.getVerificationCode("86", mEditPhone.getText().toString());
            validateCode = false;
            mBtnCode.setEnabled(false);
            mHandler.post(mRunnable);
        }
    }

    /**
     * Checks stop at the first failure: empty phone, invalid phone, empty password, empty code,
     * then a code whose length is not 4. For example, "123" gets the length hint. Only a
     * four-character code reaches the SMS submit.
     */
    private void register() {
        String phoneNumber = mEditPhone.getText().toString();
        String validateNumber = mEditCode.getText().toString();
        String passwordNumber = mEditPwd.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            CCToastUtil.showShort(this, getString(R.string.register_hint_phone));
        }  else if (!SportCommonUtil.isMobileNO(mEditPhone.getText() + "")) {
            CCToastUtil.showShort(this, getString(R.string.login_wrong_phone));
        } else if (TextUtils.isEmpty(passwordNumber)){
            CCToastUtil.showShort(this, getString(R.string.register_hint_pwd));
        }else if (TextUtils.isEmpty(validateNumber)) {
            CCToastUtil.showShort(this, getString(R.string.register_hint_sms_code));
        }else if (TextUtils.isEmpty(validateNumber) || validateNumber.length() != 4) {
            CCToastUtil.showShort(this, getString(R.string.register_hint_sms_code_lenth));
        } else {
            // One dialog is reused across attempts; touching outside it does not dismiss it while
            // the request runs.
            if (null == mDialog) {
                mDialog = new ProgressDialog(this);
                mDialog.setMessage(getString(R.string.network_requesting));
                mDialog.setCanceledOnTouchOutside(false);
            }

            mDialog.show();
            // The answer comes back asynchronously as EVENT_SUBMIT_VERIFICATION_CODE through
            // smsEventHandler.
            SMSSDK.submitVerificationCode("86", phoneNumber, validateNumber);
        }
    }

    /**
     * Passes the raw phone text and the MD5 of the password as extras; this activity stays open
     * beneath RegisterInfoActivity.
     */
    private void completeInfo(){
        Intent intent = new Intent();
        intent.setClass(this, RegisterInfoActivity.class);
        intent.putExtra("phone",""+mEditPhone.getText());
        intent.putExtra("pwd", MD5.md5(""+mEditPwd.getText()));
        startActivity(intent);
    }

    EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // event, result and data are copied into arg1, arg2 and obj, which handleMessage reads
            // back in the same slots.
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    };

    /**
     * Created as a field during activity construction, so it is bound to the main looper and
     * handleMessage can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            final Object data = msg.obj;
            Log.e("event", "event=" + event);
            // For complete results, a verified code leads to the phone check on the server, and a
            // sent code only shows a toast.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    RequestParams params = new RequestParams("https://api.sport.example:9981/app//user/phoneIsRegistered");
                    // The phone is read again from the field, so it reflects the text at the time
                    // the verification reply arrives.
                    params.addBodyParameter("phone", mEditPhone.getText() + "");

                    x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(RegisterActivity.this,false) {
                        @Override
                        public void failed(String result) {
                            mDialog.dismiss();
                        }

                        @Override
                        public void loaded(String result) throws JSONException {
                            MsgBean bean = JSON.parseObject(result, MsgBean.class);
                            // Only data equal to "true" leads on to completeInfo; any other value
                            // shows the server message. The dialog is dismissed in both cases.
                            if(bean.getData().equals("true")) {
                                completeInfo();
                            }else{
                                CCToastUtil.showShort(RegisterActivity.this,bean.getMsg());
                            }
                            mDialog.dismiss();
                        }
                    });
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    CCToastUtil.showShort(RegisterActivity.this, "验证码已经发送");
                }
            } else {
                // Failed results are sorted by data. Boolean true is treated as a wrong code. A
                // Throwable's message is parsed as JSON and its "detail" is shown, with
                // network_error as the fallback when parsing fails. Anything else shows
                // network_error.
                if (data.equals(true)) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    CCToastUtil.showShort(RegisterActivity.this, "验证码错误");
                } else {
                    // 获取验证码失败时对话框可能尚未创建
                    if (data instanceof Throwable) {
                        try {
                            JSONObject json = JSON.parseObject(((Throwable) data).getMessage());
                            CCToastUtil.showShort(RegisterActivity.this, json.get("detail") + "");
                        } catch (Exception e) {
                            CCToastUtil.showShort(RegisterActivity.this, R.string.network_error);
                        }
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    } else {
                        CCToastUtil.showShort(RegisterActivity.this, R.string.network_error);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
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

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick pre-decrements and shows the counter, then reposts itself after one
            // second. Starting from 120, the label shows 119 down to 0, and the next tick, about
            // 120 seconds in, restores the label and counter and enables the button.
            if (counter <= 0) {
                mBtnCode.setText(getString(R.string.register_btn_sms_code));
                counter = DELAY_TIME;
                // Clears any other pending copy of this runnable, so only one countdown survives
                // the reset.
                mHandler.removeCallbacks(mRunnable);
                mBtnCode.setEnabled(true);
            } else {
                mBtnCode.setText(--counter + "");
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    private ThirdPartyRegisterListener regListener = new ThirdPartyRegisterListener() {
        @Override
        public void onError() {
            CCToastUtil.showShort(RegisterActivity.this, "身份认证失败");
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onCompleted(ThirdPartyRegBean bean) {
            Intent intent = new Intent();
            // A registered account goes to MainActivity after all tracked activities are closed.
            // Otherwise registerId and platform go to RegisterInfoActivity. This screen finishes
            // either way.
            if(bean.isRegisted()){
                intent.setClass(RegisterActivity.this, MainActivity.class);
                CCAppManager.newInstance().finishAllActivity();
            }else{
                intent.putExtra("registerId",bean.getRegisterId());
                intent.putExtra("platform",bean.getPlatform());
                intent.setClass(RegisterActivity.this, RegisterInfoActivity.class);
            }
            startActivity(intent);
            finish();
        }
    };
}
