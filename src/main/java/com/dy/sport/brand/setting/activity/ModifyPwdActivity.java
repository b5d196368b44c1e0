/*
 * Changes the signed-in user's password. The three fields are checked locally, then the old and
 * new values are MD5-hashed and posted with the user id. An eye button flips all three fields
 * together between masked and plain display, with mShow holding the current choice. The account is
 * read from SportApplication once in onCreate and reused when the request is built.
 */
package com.dy.sport.brand.setting.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;

import org.json.JSONException;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ModifyPwdActivity extends SportSwipBackActivity{
	@CCInjectRes(R.id.old_pwd)private EditText mOldPwdView;
	@CCInjectRes(R.id.new_pwd)private EditText mNewPwdView;
	@CCInjectRes(R.id.new_ok_pwd)private EditText mNewOkPwdView;
	@CCInjectRes(R.id.btn_eyes)private ImageView mBtnEyes;
	private AccountInfo mAccountInfo;

	/**
	 * false means the next eye tap switches the fields to plain text; each tap flips it, so an
	 * even number of taps returns to masked.
	 */
	private boolean mShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_layout);
		mAccountInfo = SportApplication.getAccountInfo();
	}
	@CCInjectEvent(clazz = View.OnClickListener.class,value = {R.id.btn_back_layout,R.id.btn_modify_pwd,R.id.btn_eyes})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish();
			break;
		case R.id.btn_eyes:
			mShow = !mShow;
			if(mShow){
				mBtnEyes.setBackgroundResource(R.drawable.icon_login_eye_selected);
				// Each field gets the same two steps, cursor moved to the end of its text and then
				// its transformation set. All three change together, so they never show mixed
				// states.
				mOldPwdView.setSelection(mOldPwdView.getText().length());
				mOldPwdView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mNewPwdView.setSelection(mNewPwdView.getText().length());
				mNewPwdView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mNewOkPwdView.setSelection(mNewOkPwdView.getText().length());
				mNewOkPwdView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mBtnEyes.setBackgroundResource(R.drawable.icon_login_eye_normal);
				mOldPwdView.setSelection(mOldPwdView.getText().length());
				mOldPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mNewPwdView.setSelection(mNewPwdView.getText().length());
				mNewPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mNewOkPwdView.setSelection(mNewOkPwdView.getText().length());
				mNewOkPwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.btn_modify_pwd:
			modifyPwd();
			break;
		default:
			break;
		}
	}
	private void modifyPwd(){
		String pwdStr = mOldPwdView.getText().toString();
		String mNewPwdStr = mNewPwdView.getText().toString();
		String mNewOkPwdStr = mNewOkPwdView.getText().toString();
		// Checks run in order and stop at the first failure, so only one toast appears: empty old,
		// empty new, empty confirmation, then mismatch. New "abc" with confirmation "abd" passes
		// the empty checks and lands on the mismatch branch.
		if(TextUtils.isEmpty(pwdStr)){
		        CCToastUtil.showShort(this,R.string.register_hint_pwd);
		}else if(TextUtils.isEmpty(mNewPwdStr)){
			CCToastUtil.showShort(this,R.string.reset_new_pwd);
		}else if(TextUtils.isEmpty(mNewOkPwdStr)){
			CCToastUtil.showShort(this,R.string.reset_new_pwd_confirm);
		}else if(!TextUtils.equals(mNewPwdStr, mNewOkPwdStr)){
			CCToastUtil.showShort(this,R.string.reset_not_confirm);
		}else{
			// The request is built only after every local check passes.
			SportApiRequstCallback callback = new SportApiRequstCallback(this,true) {

				@Override
				public void loaded(String result) throws JSONException {
					CCToastUtil.showShort(ModifyPwdActivity.this,"密码修改成功");
				}
				
				@Override
				public void failed(String result) {
					// Unlike the success path, which shows a fixed text, failure parses the body
					// as MsgBean to show the server's message.
					MsgBean bean = JSON.parseObject(result, MsgBean.class);
					CCToastUtil.showShort(ModifyPwdActivity.this,bean.getMsg());
				}
			};
			RequestParams params = new RequestParams("https://api.fitapp.example:9981/app/user/resetPassword");
			params.addBodyParameter("userId", mAccountInfo.getUserId());
			// Only MD5 digests of the old and new values are sent. The confirmation is not sent,
			// since at this point it equals the new value.
			params.addBodyParameter("oldPwd", MD5.md5(pwdStr));
			params.addBodyParameter("newPwd", MD5.md5(mNewPwdStr));
			x.http().request(HttpMethod.POST, params, callback);
		}
	}
}
