/*
 * Runs the second step of a password reset. It reads the "phone" extra from the intent and checks
 * that the new password was typed twice and matches. It then posts the phone extra with the new
 * password to the reset endpoint. Both success and failure only show the server's message.
 */
package com.dy.sport.brand.register.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.util.EditWatcher;
import com.dy.sport.brand.view.mine.MonitorKeyboardLayout;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResetPwdStep2ndActivity extends SportBaseActivity {
    @CCInjectRes(R.id.reset_btn_ok)
    private Button mBtnOK;
    @CCInjectRes(R.id.reset_edit_new_pwd)
    private EditText mEditNewPwd;
    @CCInjectRes(R.id.reset_edit_pwd_confirm)
    private EditText mEditConfirmPwd;
    @CCInjectRes(R.id.image_logo)
    private ImageView mImageLogo;
    @CCInjectRes(R.id.monitor_layout)
    private MonitorKeyboardLayout mMonitorLayout;
    /**
     * Holds the "phone" extra as received. ResetPwdStep1stActivity fills it with the MD5 of the
     * phone number, and it is sent to the server unchanged.
     */
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_step2nd);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_splash_four));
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
        // Controls the OK button from both password fields.
        new EditWatcher(this, mBtnOK, mEditNewPwd, mEditConfirmPwd);
        mPhone = getIntent().getExtras().getString("phone");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.title_back, R.id.reset_btn_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.reset_btn_ok:
                reset();
                break;
            default:
                break;
        }
    }


    private void reset() {
        // The checks run in order: the new password must be set, then the confirmation must be
        // set, then the two must match. The first check that fails shows its message and stops the
        // reset.
        if (TextUtils.isEmpty("" + mEditNewPwd.getText())) {
            CCToastUtil.showShort(this, getString(R.string.reset_new_pwd));
            return;
        }
        if (TextUtils.isEmpty("" + mEditConfirmPwd.getText())) {
            CCToastUtil.showShort(this, getString(R.string.reset_new_pwd_confirm));
            return;
        }
        if (!TextUtils.equals("" + mEditNewPwd.getText(), "" + mEditConfirmPwd.getText())) {
            CCToastUtil.showShort(this, getString(R.string.reset_not_confirm));
            return;
        }
        RequestParams params = new RequestParams("https://api.fitness.example:9981/app/user/resetPwd");
        params.addBodyParameter("phone", mPhone);
        params.addBodyParameter("password", "" + mEditNewPwd.getText());
        // The request goes out only after all three checks pass.
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {

            @Override
            public void loaded(String result) throws JSONException {
                // A successful reset only shows the server's message. The activity stays open and
                // the fields keep their text.
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(ResetPwdStep2ndActivity.this, msg.getMsg());

            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(ResetPwdStep2ndActivity.this, msg.getMsg());
            }
        });
    }
}
