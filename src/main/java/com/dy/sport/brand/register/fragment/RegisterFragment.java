/*
 * Drives phone-number sign-up and third-party login on a screen hosted by SplashActivity. Tapping
 * the code button checks the phone, asks SMSSDK to send a code and starts a countdown on the
 * button. Tapping confirm checks all fields and submits the code. SMSSDK results reach
 * smsEventHandler and are passed to handler. When a code is verified, handler asks the server
 * whether the phone is registered, and an unregistered phone goes on to RegisterInfoActivity. The
 * QQ, WeChat and Weibo buttons instead authorize through SportCommonUtil and are routed by
 * regListener.
 */
package com.dy.sport.brand.register.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.dy.sport.brand.activity.SplashActivity;
import com.dy.sport.brand.activity.WebViewActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.register.activity.RegisterInfoActivity;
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

public class RegisterFragment extends CCBaseFragment {
    /**
     * Set in onActivityCreated by casting the host, so this fragment only works inside
     * SplashActivity. It is used to pop the fragment and to toggle the back key.
     */
    private SplashActivity mActivity;
    @CCInjectRes(R.id.btn_back_layout)
    private LinearLayout mBackLayout;
    @CCInjectRes(R.id.logoview)
    private ImageView mLogoView;
    @CCInjectRes(R.id.register_edit_phone)
    private EditText mEditPhone;
    @CCInjectRes(R.id.register_edit_code)
    private EditText mEditCode;
    @CCInjectRes(R.id.register_edit_pwd)
    private EditText mEditPwd;
    @CCInjectRes(R.id.register_btn_code)
    private Button mBtnCode;
    @CCInjectRes(R.id.register_btn_ok)
    private Button mRegisterBtn;
    /**
     * Created in onActivityCreated and drives the countdown, so getCode and onDestroy depend on
     * that callback having run.
     */
    private Handler mHandler;
    /**
     * Countdown length in seconds, since mRunnable ticks once per second.
     */
    private final static int DELAY_TIME = 120;
    /**
     * Seconds left on the code button. It is reset to DELAY_TIME when the countdown ends or the
     * phone number is edited.
     */
    private int counter = DELAY_TIME;
    private boolean validateCode = false;
    @CCInjectRes(R.id.root_layout)
    private MonitorKeyboardLayout mRootLayout;
    /**
     * Shown while a third-party authorization runs, and every regListener callback dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Shown while a submitted code is being checked. It is created lazily in register and then
     * reused, so it stays null until the first submission.
     */
    private ProgressDialog mDialog = null;
    EventHandler smsEventHandler = new EventHandler() {
        // Packs the event, the result code and the payload into a Message and hands it to handler,
        // so all UI work happens on handler's thread rather than in the SDK callback.
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    };

    /**
     * Handler() without a looper binds to the thread that constructs the fragment, normally the
     * main thread, so the toasts and dialog calls below run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            // There are three outcomes: a completed event, a failure whose payload is not Boolean
            // true, and a failure whose payload is true, which is reported as a wrong code.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//验证码校验成功
                    // The code was accepted, so the server is asked whether this phone already has
                    // an account before sign-up continues.
                    RequestParams params = new RequestParams("https://api.sport.example:9981/app//user/phoneIsRegistered");
                    params.addBodyParameter("phone", "" + mEditPhone.getText());
                    x.http().request(HttpMethod.POST, params,
                            new SportApiRequstCallback(RegisterFragment.this.getActivity(), false) {
                                @Override
                                public void loaded(String result) throws JSONException {
                                    MsgBean msg = JSON.parseObject(result, MsgBean.class);
                                    // Registration status comes back as a string in data. Only
                                    // "false" continues to profile completion; any other value
                                    // shows the server's message.
                                    if (msg.getData().equals("false")) {
                                        completeInfo();
                                    } else {
                                        CCToastUtil.showShort(RegisterFragment.this.getActivity(), msg.getMsg());
                                    }
                                    // register showed this dialog before submitting the code, so
                                    // both callbacks close it.
                                    mDialog.dismiss();
                                }

                                @Override
                                public void failed(String result) {
                                    mDialog.dismiss();
                                }
                            });
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码成功
                    CCToastUtil.showShort(getActivity(), "验证码已经发送");
                }

            } else if (!data.equals(true)) {
                // SMSSDK errors carry JSON text in the exception message, and its detail field is
                // shown. If the message is not JSON, the catch falls back to a generic
                // network-error toast.
                if (data instanceof Throwable) {
                    try {
                        JSONObject json = JSON.parseObject(((Throwable) data).getMessage());
                        CCToastUtil.showShort(getActivity(), "" + json.get("detail"));
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    } catch (Exception e) {
                        CCToastUtil.showShort(getActivity(), R.string.network_error);
                    }
                } else {
                    CCToastUtil.showShort(getActivity(), R.string.network_error);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            } else {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                CCToastUtil.showShort(getActivity(), "验证码错误");
            }

        }
    };

    private Runnable mBackRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
        }
    };

    /**
     * Each tick decrements the counter, shows the new value and reposts itself a second later.
     * Starting from 120, the button shows 119, 118 … 0. The next run restores the label, resets
     * counter and re-enables the button, about 120 seconds after the first post.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (counter <= 0) {
                mBtnCode.setText(getString(R.string.register_btn_sms_code));
                counter = DELAY_TIME;
                mHandler.removeCallbacks(mRunnable);
                mBtnCode.setEnabled(true);
            } else {
                mBtnCode.setText("" + --counter);
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };


    /**
     * Receives the results of SportCommonUtil.authorize. Every path first closes the progress
     * dialog that onClick opened.
     */
    private ThirdPartyRegisterListener regListener = new ThirdPartyRegisterListener() {
        @Override
        public void onCompleted(ThirdPartyRegBean bean) {
            mProgressDialog.dismiss();
            Intent intent = new Intent();
            // An existing account goes straight to MainActivity and this activity is finished.
            // Otherwise the bean and its platform are passed to RegisterInfoActivity so the
            // profile can be collected.
            if (bean.isRegisted()) {
                intent.setClass(getActivity(), MainActivity.class);
                getActivity().finish();
            } else {
                intent.putExtra("register", bean);
                intent.putExtra("platform", bean.getPlatform());
                intent.setClass(getActivity(), RegisterInfoActivity.class);
            }
            startActivity(intent);
        }

        @Override
        public void onError() {
            mProgressDialog.dismiss();
            CCToastUtil.showShort(getActivity(), "身份认证失败");
        }

        @Override
        public void onCancel() {
            mProgressDialog.dismiss();
        }
    };
    /**
     * Hides the logo while any of the three fields has focus. The keyboard listener set in
     * onActivityCreated does the same on keyboard show and hide.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mLogoView.setVisibility(View.GONE);
            } else {
                mLogoView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_layout, container, false);
        // Must run before the listeners below, because it fills the @CCInjectRes fields from view.
        CCInjectUtil.inject(RegisterFragment.this, view);
        mEditCode.setOnFocusChangeListener(mFocusChangeListener);
        mEditPhone.setOnFocusChangeListener(mFocusChangeListener);
        mEditPwd.setOnFocusChangeListener(mFocusChangeListener);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.network_requesting));
        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // A non-positive nextAnim means there is no custom transition resource, so the default
        // animation is used and the back button is not locked.
        if (nextAnim <= 0) {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The back key and back button are disabled while the transition plays, so the
                    // fragment cannot be popped mid-animation. They are re-enabled when the
                    // animation ends.
                    mActivity.changeBackKeyStatus(false);
                    mBackLayout.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mActivity.changeBackKeyStatus(true);
                    mBackLayout.setClickable(true);
                }
            });
        }
        return animation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (SplashActivity) getActivity();
        mHandler = new Handler();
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
        // Paired with unregisterEventHandler in onDestroy. Without that call, SMS results would
        // keep reaching this fragment after it is destroyed.
        SMSSDK.registerEventHandler(smsEventHandler);
        // The watchers are created for their effect on the given buttons and fields and are not
        // stored.
        new EditWatcher(mBtnCode, mEditPhone);
        new EditWatcher(mRegisterBtn, mEditPhone, mEditPwd, mEditCode);
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the phone cancels a running countdown and restores the button label, so
                // the next request starts a fresh 120-second wait.
                mHandler.removeCallbacks(mRunnable);
                mBtnCode.setText(getString(R.string.register_btn_sms_code));
                counter = DELAY_TIME;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so mRunnable no longer touches views. It also detaches the SMS
        // handler registered in onActivityCreated.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mBackRunnable);
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    @CCInjectEvent(clazz = View.OnClickListener.class,
            value = {R.id.btn_back_layout, R.id.register_btn_code, R.id.register_btn_ok,
                    R.id.register_protocol, R.id.register_privacy,
                    R.id.register_btn_qq,
                    R.id.register_btn_wx,
                    R.id.register_btn_sina,
            })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                mActivity.popUpFragment();
                break;
            case R.id.register_btn_code:
                getCode();
                break;
            case R.id.register_btn_ok:
                register();
                break;
            // Protocol and privacy share one case and open the same WebViewActivity with the same
            // title.
            case R.id.register_protocol:
            case R.id.register_privacy:
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "使用协议");
                startActivity(intent);
                break;
            case R.id.register_btn_qq:
                // The dialog is shown before authorization starts and is closed by regListener
                // however authorization ends.
                mProgressDialog.show();
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                SportCommonUtil.authorize(qq, getActivity(), regListener);
                break;
            case R.id.register_btn_wx:
                mProgressDialog.show();
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                SportCommonUtil.authorize(wx, getActivity(), regListener);
                break;
            case R.id.register_btn_sina:
                mProgressDialog.show();
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                SportCommonUtil.authorize(sina, getActivity(), regListener);
                break;
        }
    }


    /**
     * Checks that the phone is non-empty, then that its format is valid, before requesting a code.
     * The request uses country code 86, and the outcome arrives later through smsEventHandler.
     */
    private void getCode() {
        if (TextUtils.isEmpty("" + mEditPhone.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.register_hint_phone));
        } else if (!SportCommonUtil.isMobileNO("" + mEditPhone.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.login_wrong_phone));
        } else {
            SMSSDK.getVerificationCode("86", mEditPhone.getText().toString());
            validateCode = false;
            // Stays disabled until mRunnable finishes the countdown, which blocks repeat requests.
            mBtnCode.setEnabled(false);
            mHandler.post(mRunnable);
        }
    }

    /**
     * Fields are checked in this order: phone, phone format, password, code presence, then code
     * length. Only a 4-character code is submitted, so "123" or "12345" shows the length hint
     * while "1234" shows the dialog and submits.
     */
    private void register() {
        String phoneNumber = mEditPhone.getText().toString();
        String validateNumber = mEditCode.getText().toString();
        String passwordNumber = mEditPwd.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            CCToastUtil.showShort(getActivity(), getString(R.string.register_hint_phone));
        } else if (!SportCommonUtil.isMobileNO("" + mEditPhone.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.login_wrong_phone));
        } else if (TextUtils.isEmpty(passwordNumber)) {
            CCToastUtil.showShort(getActivity(), getString(R.string.register_hint_pwd));
        } else if (TextUtils.isEmpty(validateNumber)) {
            CCToastUtil.showShort(getActivity(), getString(R.string.register_hint_sms_code));
        } else if (!TextUtils.isEmpty(validateNumber) && validateNumber.length() == 4) {
            if (mDialog == null) {
                mDialog = new ProgressDialog(getActivity());
                mDialog.setMessage(getString(R.string.network_requesting));
                mDialog.setCanceledOnTouchOutside(false);
            }
            mDialog.show();
            // The verdict comes back through smsEventHandler, and handler then dismisses mDialog.
            SMSSDK.submitVerificationCode("86", phoneNumber, validateNumber);
        } else {
            CCToastUtil.showShort(getActivity(), getString(R.string.register_hint_sms_code_lenth));
        }
    }

    /**
     * Passes the phone as typed and the MD5 digest of the password, so the plain password is not
     * put into the intent.
     */
    private void completeInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RegisterInfoActivity.class);
        intent.putExtra("phone", "" + mEditPhone.getText());
        intent.putExtra("pwd", MD5.md5("" + mEditPwd.getText()));
        startActivity(intent);
    }
}
