/*
 * Runs the phone-and-password login screen hosted by SplashActivity, with QQ, WeChat and Sina
 * Weibo sign-in alongside it. Views are injected in onCreateView, then onActivityCreated caches
 * the host activity and wires the keyboard, focus and Enter-key handling; onClick routes every
 * button. Phone login checks the input in doLogin, then loginToServer posts the credentials,
 * stores the returned AccountInfo, fetches full user info in a second request and opens
 * MainActivity. The third-party buttons show the shared progress dialog and hand off to
 * SportCommonUtil.authorize, whose result arrives in regListener, which dismisses the dialog and
 * picks the next screen.
 */
package com.dy.sport.brand.register.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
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

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.activity.SplashActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.register.activity.RegisterInfoActivity;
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
 * 登录Fragment
 */
public class LoginFragment extends CCBaseFragment {
    @CCInjectRes(R.id.login_edit_phone)
    private EditText mEditPhone;
    @CCInjectRes(R.id.login_edit_pwd)
    private EditText mEditPwd;
    @CCInjectRes(R.id.login_btn_submit)
    private Button mBtnLogin;
    @CCInjectRes(R.id.title_back)
    private LinearLayout mBackLayout;
    @CCInjectRes(R.id.login_image_eye)
    private Button mBtnEyes;
    @CCInjectRes(R.id.image_logo)
    private ImageView mImageLogo;
    @CCInjectRes(R.id.monitor_layout)
    private MonitorKeyboardLayout mMonitorLayout;
    /**
     * Whether the password is shown as plain text; it starts false so the field begins masked, and
     * each eye-button click flips it.
     */
    private boolean mShow = false;
    /**
     * Assigned only in onActivityCreated by casting getActivity(), so this fragment must be hosted
     * by a SplashActivity; the animation listener and the click handlers read it afterwards.
     */
    private SplashActivity mActivity;
    /**
     * Built in onCreateView; shown only for the three third-party login buttons and dismissed by
     * every regListener callback.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        // A nextAnim of zero or less means no custom animation resource was given, so the
        // superclass default is used and no listener is attached.
        if (nextAnim <= 0) {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            // Locks the host's back key and the title back button while the transition runs, so
            // the fragment can't be popped mid-animation; both are unlocked again in
            // onAnimationEnd.
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    //动画开始前，设置按钮不能再按
                    mActivity.changeBackKeyStatus(false);
                    mBackLayout.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画结束后，恢复按钮状态
                    mActivity.changeBackKeyStatus(true);
                    mBackLayout.setClickable(true);
                }
            });
        }
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_login, container, false);
        // Injection must run before the listener setup below, because it fills the @CCInjectRes
        // fields from this view; before it they are null.
        CCInjectUtil.inject(this, view);
        mEditPhone.setOnFocusChangeListener(mFocusChangeListener);
        mEditPwd.setOnFocusChangeListener(mFocusChangeListener);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.network_requesting));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (SplashActivity) getActivity();
        // Hides the logo while the soft keyboard is up and shows it again when the keyboard
        // closes, leaving more room for the input fields; mFocusChangeListener does the same when
        // focus changes.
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

        //监听edittext输入，判断登录按钮是否enable
        new EditWatcher(mBtnLogin, mEditPhone, mEditPwd);
        mEditPwd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press calls doLogin once and not again
                // on key-up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    doLogin();
                }
                //false 的时候enter还是会相应更新text
                return false;
            }
        });
    }

    //edittext监听，调整布局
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

    /**
     * One handler serves all seven view ids listed in the annotation, and the injector binds it to
     * them.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.login_btn_submit, R.id.login_image_eye,
            R.id.login_text_reset, R.id.title_back, R.id.login_btn_qq, R.id.login_btn_wx, R.id.login_btn_sina})
    public void onClick(View view) {
        Intent intent = new Intent();
        Platform platform = null;
        switch (view.getId()) {
            case R.id.login_btn_submit:
                //登录
                doLogin();
                break;
            case R.id.login_image_eye:
                //密码可视开关
                mShow = !mShow;
                // Showing the password switches to the selected eye icon, and hiding it switches
                // back to the normal one. In both branches the cursor is placed at the end of the
                // text, so it stays after the last character when the masking changes.
                if (mShow) {
                    mBtnEyes.setBackgroundResource(R.drawable.icon_login_eye_selected);
                    mEditPwd.setSelection(mEditPwd.getText().length());
                    mEditPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mBtnEyes.setBackgroundResource(R.drawable.icon_login_eye_normal);
                    mEditPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEditPwd.setSelection(mEditPwd.getText().length());
                }
                break;
            case R.id.login_text_reset:
                mActivity.goToResetPwdStepOne();
                break;
            case R.id.title_back:
                //返回,
                mActivity.popUpFragment();
                break;
            // Each third-party case first shows the progress dialog, then looks up its ShareSDK
            // platform by name; the outcome arrives later in regListener, which dismisses the
            // dialog.
            case R.id.login_btn_qq:
                mProgressDialog.show();
                //qq登录
                platform = ShareSDK.getPlatform(QQ.NAME);
                SportCommonUtil.authorize(platform, getActivity(), regListener);
                break;
            case R.id.login_btn_wx:
                //微信登录
                mProgressDialog.show();
                platform = ShareSDK.getPlatform(Wechat.NAME);
                SportCommonUtil.authorize(platform, getActivity(), regListener);
                break;
            case R.id.login_btn_sina:
                //新浪微博登录
                mProgressDialog.show();
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                SportCommonUtil.authorize(platform, getActivity(), regListener);
                break;
            default:
                break;
        }
    }

    //点击登录
    private void doLogin() {
        // The checks run in order and stop at the first failure, and each failure shows one toast:
        // empty phone, then a phone that isMobileNO rejects, then empty password. Only input that
        // passes all three reaches loginToServer. The "" + prefix turns the Editable into a
        // String.
        if (TextUtils.isEmpty("" + mEditPhone.getText())) {
            CCToastUtil.showShort(this.getActivity(), this.getString(R.string.register_hint_phone));
        } else if (!SportCommonUtil.isMobileNO("" + mEditPhone.getText())){
            CCToastUtil.showShort(this.getActivity(), this.getString(R.string.login_wrong_phone));
        }else if (TextUtils.isEmpty("" + mEditPwd.getText())) {
            CCToastUtil.showShort(this.getActivity(), this.getString(R.string.register_hint_pwd));
        }else{
            loginToServer();
        }
    }

    //登录服务器
    private void loginToServer() {
        // Hides the keyboard before the request starts so the layout returns to its normal state.
        KeyBordUtils.hideSoft(this);

        String phoneNumber = mEditPhone.getText().toString();
        String passwordNumber = mEditPwd.getText().toString();
        //系统参数
        TelephonyManager tm = (TelephonyManager)
                getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is sent as the imei parameter; the "" + below turns a null id into the
        // text "null".
        String imei = tm.getDeviceId();

        //请求参数
        RequestParams params = new RequestParams("https://api.sport-service.example:9981/app/user/login");
        params.addBodyParameter("phone", "" + phoneNumber);
        // The password is never sent as typed; only its MD5 hash goes into the body.
        params.addBodyParameter("password", "" + MD5.md5(passwordNumber));
        // The coordinates come from the application's current city, not from a location fix.
        params.addBodyParameter("longitude", "" + SportApplication.getInstance().getCurrentCity().getLng());
        params.addBodyParameter("latitude", "" + SportApplication.getInstance().getCurrentCity().getLatis());
        params.addBodyParameter("deviceType","Android");
        params.addBodyParameter("imei",""+imei);
        params.addBodyParameter("brand",""+android.os.Build.BOARD);
        // Width and height are joined by " * ", so a 1080 by 1920 display gives "1080 * 1920".
        params.addBodyParameter("resolution",""+getActivity().getWindowManager().getDefaultDisplay().getWidth()+" * "+getActivity().getWindowManager().getDefaultDisplay().getHeight());
        params.addBodyParameter("system",""+android.os.Build.VERSION.RELEASE);
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(),true) {
            @Override
            public void loaded(String result) throws JSONException {
                // On success the response envelope is parsed first; its data field holds the
                // AccountInfo JSON. That AccountInfo is saved to the DAO and to SportApplication,
                // so its userId is ready for the follow-up request.
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(), bean.getMsg());
                AccountInfo info = JSON.parseObject(bean.getData(), AccountInfo.class);
                AccountInfoDao dao = new AccountInfoDao(getActivity());
                dao.saveAccount(info);
                SportApplication.setAcccountInfo(info);
                //查询用户数据
                RequestParams params = new RequestParams("https://api.sport-service.example:9981/app/user/fetchUserInfo");
                params.addBodyParameter("longitude", "" + SportApplication.getInstance().getCurrentCity().getLng());
                params.addBodyParameter("latitude", "" + SportApplication.getInstance().getCurrentCity().getLatis());
                params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());

                params.addBodyParameter("userId",info.getUserId());
                params.addBodyParameter("isForMe","1");

                /**
                 * 登陆成功后注册极光
                 */
                SportCommonUtil.registerJPush(getActivity(),info.getUserId());

                x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(),false) {

                    @Override
                    public void loaded(String result) throws JSONException {
                        // The fetched AccountInfo replaces the one saved from the login response,
                        // both in storage and in SportApplication, and settings are loaded before
                        // MainActivity opens.
                        MsgBean msg = JSON.parseObject(result, MsgBean.class);
                        AccountInfo accountInfo = JSON.parseObject(msg.getData(), AccountInfo.class);
                        AccountInfoDao dao = new AccountInfoDao(getActivity());
                        dao.saveAccount(accountInfo);
                        SportApplication.setAcccountInfo(accountInfo);
                        SportApplication.getInstance().loadSettingInfo();

                        Intent mIntent = new Intent(getActivity(), MainActivity.class);
                        startActivity(mIntent);
                        // Finishing the host activity removes it from the back stack, so Back from
                        // MainActivity doesn't return here.
                        getActivity().finish();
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

            @Override
            public void failed(String result) {
                // Failure responses are still parsed as a MsgBean so that the server's message can
                // be shown as a toast.
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(), bean.getMsg());
            }

        });
    }

    /**
     * Receives the outcome of SportCommonUtil.authorize for all three platforms; every callback
     * dismisses the progress dialog shown in onClick.
     */
    private ThirdPartyRegisterListener regListener = new ThirdPartyRegisterListener() {
        @Override
        public void onCompleted(ThirdPartyRegBean regBean) {
            Intent intent = new Intent();
            mProgressDialog.dismiss();
            // An account that is already registered goes straight to MainActivity and the host
            // activity finishes. Otherwise the ThirdPartyRegBean and its platform are passed as
            // extras to RegisterInfoActivity to complete registration.
            if(regBean.isRegisted()){
                intent.setClass(getActivity(),MainActivity.class);
                getActivity().finish();
            }else{
                intent.putExtra("register",regBean);
                intent.putExtra("platform",regBean.getPlatform());
                intent.setClass(getActivity(), RegisterInfoActivity.class);
            }
            startActivity(intent);
        }

        @Override
        public void onError() {
            // An authorization error shows a fixed toast, while cancellation below only closes the
            // dialog.
            mProgressDialog.dismiss();
            CCToastUtil.showShort(getActivity(),"身份认证失败");
        }

        @Override
        public void onCancel() {
            mProgressDialog.dismiss();
        }
    };
}
