/*
 * Runs the second step of a password reset: it takes the new password twice, requires both to be
 * present and equal, then POSTs the phone number and the MD5 hash of the password with xUtils.
 * mPhone must be supplied through setPhone before OK is tapped, because nothing else in this class
 * assigns it. Success and failure responses are both parsed as MsgBean so the server's message can
 * be toasted, and success also returns the host activity to its splash fragment. Back-key locking
 * during transitions and hiding the logo when the keyboard appears work the same way as in step
 * one.
 */
package com.dy.sport.brand.register.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SplashActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.util.EditWatcher;
import com.dy.sport.brand.view.mine.MonitorKeyboardLayout;

import org.json.JSONException;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResetPwdStepTwoFragment extends CCBaseFragment {

    @CCInjectRes(value = R.id.reset_edit_new_pwd)
    private EditText mEditNewPwd;

    @CCInjectRes(value = R.id.reset_edit_pwd_confirm)
    private EditText mEditConfirmPwd;

    @CCInjectRes(value = R.id.reset_btn_ok)
    private Button mBtnOK;

    @CCInjectRes(value = R.id.monitor_layout)
    private MonitorKeyboardLayout mMonitorLayout;

    @CCInjectRes(value = R.id.image_logo)
    private ImageView mImageLogo;

    @CCInjectRes(value = R.id.title_back)
    private LinearLayout mBackLayout;

    private SplashActivity mActivity;
    /**
     * Assigned only by setPhone and read only in reset; if it was never set, the request is built
     * with a null phone.
     */
    private String mPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_reset_step2nd, container, false);
        // Fills the @CCInjectRes fields from the inflated view; this must happen before the focus
        // listeners are attached.
        CCInjectUtil.inject(this, view);

        mEditConfirmPwd.setOnFocusChangeListener(mFocusChangeListener);
        mEditNewPwd.setOnFocusChangeListener(mFocusChangeListener);

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // Zero or a negative value means no custom animation, so the default is returned and back
        // actions are left untouched.
        if (nextAnim <= 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // While the transition plays, the hardware back key and the title back button are
                // both disabled; onAnimationEnd re-enables them.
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

    public void setPhone(String phone) {
        mPhone = phone;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires a SplashActivity host, otherwise ClassCastException; reset's success path and
        // the back button both call it.
        mActivity = (SplashActivity) getActivity();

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

        // The OK button is tied to both password fields.
        new EditWatcher(getActivity(), mBtnOK, mEditNewPwd, mEditConfirmPwd);
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.title_back, R.id.reset_btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                mActivity.popUpFragment();
                break;
            case R.id.reset_btn_ok:
                reset();
                break;
        }
    }

    /**
     * Checks run in order (empty new password, empty confirmation, mismatch), and the first one
     * that fails shows its toast and stops the request.
     */
    private void reset() {
        if (TextUtils.isEmpty("" + mEditNewPwd.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.reset_new_pwd));
            return;
        }
        if (TextUtils.isEmpty("" + mEditConfirmPwd.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.reset_new_pwd_confirm));
            return;
        }
        // Compares the contents of the two fields: "abc12" against "abc13" gives the mismatch
        // toast and no request is sent.
        if (!TextUtils.equals("" + mEditNewPwd.getText(), "" + mEditConfirmPwd.getText())) {
            CCToastUtil.showShort(getActivity(), getString(R.string.reset_not_confirm));
            return;
        }
        RequestParams params = new RequestParams("https://api.service.example:9981/app/user/resetPwd");
        params.addBodyParameter("phone", mPhone);
        // Only the MD5 hash of the new password is sent; the confirmation field is used for the
        // local check alone.
        params.addBodyParameter("password", MD5.md5("" + mEditNewPwd.getText()));
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {
            @Override
            public void loaded(String result) throws JSONException {
                // The response body is expected to parse as MsgBean; its msg is toasted before the
                // host activity switches to the splash fragment.
                MsgBean msgBean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(), msgBean.getMsg());
                mActivity.goToSplashFragment();
            }

            @Override
            public void failed(String result) {
                // Failure responses are parsed the same way, so the server's message is shown and
                // the user stays on this step.
                MsgBean msgBean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(), msgBean.getMsg());
            }
        });
    }

    /**
     * Hides the logo while either password field has focus and restores it when focus leaves.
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
