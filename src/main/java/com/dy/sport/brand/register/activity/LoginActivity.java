/*
 * Runs the phone-and-password sign-in screen, plus QQ, WeChat and Weibo sign-in buttons. onCreate
 * sets up three things: hiding the logo while the keyboard is up, an EditWatcher over the two
 * fields, and an Enter-key hook. Both Enter and the submit button go through doLogin, which
 * validates the input before loginToServer posts the credentials and device details. A successful
 * reply is saved as the account, and then a second request fetches the full profile, saves it
 * again, loads settings and opens MainActivity. Social sign-in hands the chosen ShareSDK platform
 * to SportCommonUtil.authorize, and regListener then picks MainActivity or RegisterInfoActivity.
 */
package com.dy.sport.brand.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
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

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.register.bean.ThirdPartyRegBean;
import com.dy.sport.brand.sinterface.ThirdPartyRegisterListener;
import com.dy.sport.brand.util.EditWatcher;
import com.dy.sport.brand.util.KeyBordUtils;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.mine.MonitorKeyboardLayout;

import org.json.JSONException;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户登录界面
 */
public class LoginActivity extends SportBaseActivity{

    /**
     * The CCInjectRes fields are bound to their view ids; onCreate uses mMonitorLayout right after
     * setContentView, so the binding must be done by then.
     */
    @CCInjectRes(R.id.image_logo)
    private ImageView mImageLogo;
    @CCInjectRes(R.id.login_edit_phone)
    private EditText mEditPhone;

    @CCInjectRes(R.id.login_edit_pwd)
    private EditText mEditPwd;

    @CCInjectRes(R.id.login_btn_submit)
    private Button mBtnLogin;

    /**
     * The eye toggle for the password; its background switches between the selected and normal
     * icons to mirror mShow.
     */
    @CCInjectRes(R.id.login_image_eye)
    private Button mBtnEyes;

    @CCInjectRes(R.id.monitor_layout)
    private MonitorKeyboardLayout mMonitorLayout;

    /**
     * True while the password is shown in plain text; it starts false to match the normal eye icon
     * and flips on every eye tap.
     */
    private boolean mShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_splash_four));
        setContentView(R.layout.activity_login);
        // The logo is GONE while the soft keyboard is shown and VISIBLE again once the keyboard is
        // hidden.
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
        // The instance is not kept; it is created only for what its constructor attaches to
        // mBtnLogin and the two fields.
        new EditWatcher(mBtnLogin, mEditPhone, mEditPwd);

        mEditPwd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of ENTER starts a login, so the matching ACTION_UP does not
                // send a second request; returning false still lets the field handle the key
                // itself.
                if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN){
                    doLogin();
                }
                return false;
            }
        });

    }


    /**
     * One handler serves all seven injected ids; the Intent and Platform are declared up front for
     * the branches that use them.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class, value = {
            R.id.title_back, R.id.login_btn_submit, R.id.login_text_reset,
            R.id.login_btn_qq, R.id.login_btn_wx,
            R.id.login_btn_sina,R.id.login_image_eye
    })
    public void onClick(View v) {
        Intent intent = new Intent();
        Platform platform = null;
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.login_image_eye:
                mShow = !mShow;
                if (mShow) {
                    mBtnEyes.setBackgroundResource(R.drawable.icon_login_eye_selected);
                    // Keeps the caret at the end of the text while the field switches to plain
                    // text.
                    mEditPwd.setSelection(mEditPwd.getText().length());
                    // 显示密码 EditText文本框：文本变为明文/可见文本,密文同时明文
                    mEditPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mBtnEyes.setBackgroundResource(R.drawable.icon_login_eye_normal);
                    // 隐藏密码 EditText文本框：文本变为暗文/暗码文本
                    mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // The selection is set again after masking so the caret stays after the last
                    // character.
                    mEditPwd.setSelection(mEditPwd.getText().length());
                }
                break;
            case R.id.login_btn_submit:
                doLogin();
                break;
            case R.id.login_text_reset:
                intent.setClass(this, ResetPwdStep1stActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn_qq:
                // Each social button fetches its ShareSDK platform by name and passes it to
                // authorize; the result comes back through regListener.
                platform = ShareSDK.getPlatform(QQ.NAME);
                SportCommonUtil.authorize(platform, this, regListener);
                break;
            case R.id.login_btn_wx:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                SportCommonUtil.authorize(platform, this, regListener);
                break;
            case R.id.login_btn_sina:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                SportCommonUtil.authorize(platform, this, regListener);
                break;
        }

    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty phone, a phone that
     * isMobileNO rejects, then an empty password. For example, an empty phone with an empty
     * password shows only the phone hint; loginToServer runs only when all checks pass.
     */
    private void doLogin() {
        if (TextUtils.isEmpty(mEditPhone.getText() + "")) {
            CCToastUtil.showShort(LoginActivity.this, getString(R.string.register_hint_phone));
        }else if (!SportCommonUtil.isMobileNO(mEditPhone.getText() + "")) {
            CCToastUtil.showShort(LoginActivity.this, getString(R.string.login_wrong_phone));
        } else if(TextUtils.isEmpty(mEditPwd.getText() + "")){
            CCToastUtil.showShort(LoginActivity.this, getString(R.string.register_hint_pwd));
        }else {
            loginToServer();
        }
    }

    /**
     * 登录至服务器
     */
    private void loginToServer() {
        // Hides the keyboard before the request, which also brings the logo back through the
        // keyboard listener.
        KeyBordUtils.hideSoft(this);
        String phoneNumber = mEditPhone.getText().toString();
        // This holds MD5 of the typed password, and the body parameter hashes that hex string
        // again, so the server receives MD5(MD5(password)).
        String passwordMd5 = MD5.md5(mEditPwd.getText().toString());

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The "" + prefix turns a null device id into the text "null" rather than failing.
        String imei = tm.getDeviceId();
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/user/login");
        params.addBodyParameter("phone", "" + phoneNumber);
        params.addBodyParameter("password", "" + MD5.md5(passwordMd5));
        // Location comes from the application's current city, which must already be set or this
        // line throws.
        params.addBodyParameter("longitude", "" + SportApplication.getInstance().getCurrentCity().getLng());
        params.addBodyParameter("latitude", "" + SportApplication.getInstance().getCurrentCity().getLatis());
        params.addBodyParameter("deviceType", "Android");
        params.addBodyParameter("imei", "" + imei);
        params.addBodyParameter("brand", "" + android.os.Build.BOARD);
        // Sent as "width * height", e.g. "1080 * 1920".
        params.addBodyParameter("resolution", getWindowManager().getDefaultDisplay().getWidth() + " * " + getWindowManager().getDefaultDisplay().getHeight());
        params.addBodyParameter("system", android.os.Build.VERSION.RELEASE + "");

        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(LoginActivity.this,true) {
            @Override
            public void failed(String result) {
                // A failed reply is parsed as a MsgBean and only its message is shown; the screen
                // stays as it is.
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(LoginActivity.this, bean.getMsg());
            }

            @Override
            public void loaded(String result) throws JSONException {
                // The account from the login reply is saved and set on the application before the
                // profile request, so the logged-in state already exists while that request runs.
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(LoginActivity.this, bean.getMsg());
                    AccountInfo info = JSON.parseObject(bean.getData(), AccountInfo.class);
                    new AccountInfoDao(LoginActivity.this).saveAccount(info);
                    SportApplication.setAcccountInfo(info);
                // The second request asks for the full profile of the same userId, with isForMe
                // set to "1".
                RequestParams params = new RequestParams("https://api.sport.example:9981/app/user/fetchUserInfo");
                params.addBodyParameter("userId",info.getUserId());
                params.addBodyParameter("isForMe",String.valueOf(1));
                // JPush is registered with the user id at once, before the profile reply arrives.
                SportCommonUtil.registerJPush(LoginActivity.this, info.getUserId());
                x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(LoginActivity.this,false) {
                    @Override
                    public void loaded(String result) throws JSONException {
                        MsgBean bean = JSON.parseObject(result, MsgBean.class);
                        // The profile reply replaces the account saved a moment earlier, both in
                        // storage and on the application.
                        AccountInfo info = JSON.parseObject(bean.getData(),AccountInfo.class);
                        new AccountInfoDao(LoginActivity.this).saveAccount(info);
                        SportApplication.setAcccountInfo(info);
                        SportApplication.getInstance().loadSettingInfo();
                        Intent mIntent = new Intent(LoginActivity.this,MainActivity.class);
                        startActivity(mIntent);
                        // After MainActivity is started, every activity tracked by CCAppManager is
                        // closed.
                        CCAppManager.newInstance().finishAllActivity();
                    }

                    @Override
                    public void failed(String result) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        });

    }

    //第三方登录回调监听
    private ThirdPartyRegisterListener regListener = new ThirdPartyRegisterListener() {
        @Override
        public void onError() {
            // Authorization failure only shows a toast; cancel does nothing, and the screen stays.
            CCToastUtil.showShort(LoginActivity.this, "身份认证失败");
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onCompleted(ThirdPartyRegBean bean) {
            Intent intent = new Intent();
            // An already registered account closes all tracked activities and goes to
            // MainActivity. Otherwise registerId and platform are passed to RegisterInfoActivity
            // to finish sign-up. Both paths finish this screen.
            if(bean.isRegisted()){
                CCAppManager.newInstance().finishAllActivity();
                intent.setClass(LoginActivity.this, MainActivity.class);
            }else{
                intent.putExtra("registerId",bean.getRegisterId());
                intent.putExtra("platform",bean.getPlatform());
                intent.setClass(LoginActivity.this, RegisterInfoActivity.class);
            }
            startActivity(intent);
            finish();
        }
    };

}
