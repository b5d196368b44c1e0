/*
 * Binds a phone number and password to the signed-in account in two stages. First an SMS code is
 * requested and checked through SMSSDK; only when the SDK reports that the submitted code is
 * correct is the bind request posted to the server. SDK callbacks pass through smsEventHandler
 * into handler, which does the follow-up work on the thread that created it. The bind therefore
 * uses whatever the phone and password fields hold at that moment. A one-second countdown in
 * mRunnable blocks re-requesting a code, and onDestroy undoes the registration and countdown that
 * onCreate and getCode start.
 */
package com.dy.sport.brand.setting.activity;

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

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApi;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.util.EditWatcher;
import com.dy.sport.brand.util.SportCommonUtil;

import org.json.JSONException;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingBindPhoneActivity extends SportSwipBackActivity {

	@CCInjectRes(R.id.setting_bind_edit_phone)
	private EditText mEditPhone;
	@CCInjectRes(R.id.setting_bind_edit_code)
	private EditText mEditCode;
	@CCInjectRes(R.id.setting_bind_edit_pwd)
	private EditText mEditPassword;

	@CCInjectRes(R.id.setting_bind_btn_code)
	private Button mBtnCode;
	@CCInjectRes(R.id.setting_bind_btn_ok)
	private Button mBtnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bind_phone);
		SMSSDK.registerEventHandler(smsEventHandler);

		// The code button is watched against the phone field only, the OK button against all three
		// fields.
		new EditWatcher(this, mBtnCode, mEditPhone);
		new EditWatcher(this, mBtnOk, mEditPhone, mEditCode, mEditPassword);
		
		mEditPhone.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			// Editing the phone number cancels any pending countdown tick, resets counter to
			// DELAY_TIME and restores the button label. The button's enabled state is not changed
			// here.
			public void afterTextChanged(Editable s) {
				mHandler.removeCallbacks(mRunnable);
				counter = DELAY_TIME;
				mBtnCode.setText(getString(R.string.register_btn_sms_code));
			}
		});
	}

	@CCInjectEvent(value = { R.id.btn_back_layout, R.id.setting_bind_btn_code,R.id.setting_bind_btn_ok }, clazz = { View.OnClickListener.class })
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish();
			break;
		case R.id.setting_bind_btn_code:
			getCode();
			break;
		case R.id.setting_bind_btn_ok:
			bindPhone();
			break;
		}
	}

	/**
	 * SMSSDK callback. It packs event into arg1, result into arg2 and the payload into obj, so
	 * handleMessage can unpack them on handler's thread.
	 */
	EventHandler smsEventHandler = new EventHandler() {
		public void afterEvent(int event, int result, Object data) {
			handler.sendMessage(handler.obtainMessage(0, event, result, data));
		}
	};

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity. handleMessage shows toasts and reads the edit fields there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				// 验证码校验通过后绑定手机号
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// Bind payload: the user id from the shared account, the phone as typed, and
					// the password sent as its MD5 digest rather than as plain text.
					RequestParams params= new RequestParams(SportApi.API_bindUserAccount);
					params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
					params.addBodyParameter("phone", mEditPhone.getText()+"");
					params.addBodyParameter("passWord", MD5.md5(mEditPassword.getText()+""));
					x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(SettingBindPhoneActivity.this) {
						@Override
						public void loaded(String result) throws JSONException {
							CCToastUtil.showShort(SettingBindPhoneActivity.this, "绑定成功");
							SettingBindPhoneActivity.this.finish();
						}
						@Override
						public void failed(String result) {
							MsgBean msg=JSON.parseObject(result, MsgBean.class);
							CCToastUtil.showShort(SettingBindPhoneActivity.this,msg.getMsg());
						}
					});
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					CCToastUtil.showShort(SettingBindPhoneActivity.this, "验证码已经发送");
				}
			} else {
				// Failure handling has three outcomes. A payload equal to Boolean true shows the
				// wrong-code message. A Throwable whose message parses as JSON shows that JSON's
				// detail field. Anything else, or a message that fails to parse, falls back to the
				// network-error string.
				if (!data.equals(true)){
					if(data instanceof Throwable){
						try {
							JSONObject json = JSON.parseObject(((Throwable) data).getMessage());
							CCToastUtil.showShort(SettingBindPhoneActivity.this, json.get("detail")+"");
						} catch (Exception e) {
							CCToastUtil.showShort(SettingBindPhoneActivity.this,R.string.network_error);
						}
					}else{
						CCToastUtil.showShort(SettingBindPhoneActivity.this,R.string.network_error);
					}
				}else{
					CCToastUtil.showShort(SettingBindPhoneActivity.this, "验证码错误");
				}
			}
		};
	};
	/**
	 * 获取验证码
	 */
	private void getCode() {
		if (TextUtils.isEmpty(mEditPhone.getText() + "")) {
			CCToastUtil.showShort(SettingBindPhoneActivity.this,
					getString(R.string.register_hint_phone));
		} else if (!SportCommonUtil.isMobileNO(mEditPhone.getText() + "")) {
			CCToastUtil.showShort(SettingBindPhoneActivity.this,
					getString(R.string.login_wrong_phone));
		} else {
			// Requests the code with country code 86. The button is disabled and the countdown
			// started at once, without waiting for the SDK callback.
			SMSSDK.getVerificationCode("86", mEditPhone.getText().toString());
			mBtnCode.setEnabled(false);
			mHandler.post(mRunnable);
		}
	}

	// 创建一个Handler
	private Handler mHandler = new Handler();

	// 获取验证码按钮的倒计时，每秒刷新一次
	private final int DELAY_TIME = 60;
	/**
	 * Countdown tick. getCode posts the first run immediately, which drops counter from 60 to 59
	 * and shows "59". Each later run reposts itself after 1000 ms, so the label runs from 59 down
	 * to 1. On the run that reaches 0, the label, counter and enabled state are restored.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			counter--;
			if (counter <= 0) {// 去掉Handler的消息队列
				mHandler.removeCallbacks(mRunnable);
				mBtnCode.setText(getString(R.string.register_btn_sms_code));
				counter = DELAY_TIME;
				mBtnCode.setEnabled(true);
			} else {
				mBtnCode.setText(counter + "");
				mHandler.postDelayed(mRunnable, 1000);
			}
		}
	};

	/**
	 * Checks the fields in this order: phone empty, phone format, password empty, code empty, code
	 * length. Only a four-character code is submitted: "1234" goes to SMSSDK, while "123" or
	 * "12345" shows the length hint. Submitting only verifies the code; the bind itself is posted
	 * from handler once the SDK reports success.
	 */
	private void bindPhone() {
		String phoneNumber = mEditPhone.getText().toString();
		String validateNumber = mEditCode.getText().toString();
		String passwordNumber = mEditPassword.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			CCToastUtil.showShort(SettingBindPhoneActivity.this,
					getString(R.string.register_hint_phone));
		} else if (!SportCommonUtil.isMobileNO(mEditPhone.getText().toString())) {
			CCToastUtil.showShort(SettingBindPhoneActivity.this,
					getString(R.string.login_wrong_phone));
		} else if (TextUtils.isEmpty(passwordNumber)) {
			CCToastUtil.showShort(SettingBindPhoneActivity.this,
					getString(R.string.register_hint_pwd));
		} else if (TextUtils.isEmpty(validateNumber)) {
			CCToastUtil.showShort(SettingBindPhoneActivity.this,
					getString(R.string.register_hint_sms_code));
		} else if (!(TextUtils.isEmpty(validateNumber) || validateNumber
				.length() != 4)) {
			SMSSDK.submitVerificationCode("86", phoneNumber, validateNumber);
		} else {
			CCToastUtil.showShort(SettingBindPhoneActivity.this,
					getString(R.string.register_hint_sms_code_lenth));
		}
	}

	/**
	 * Seconds left in the countdown. It is shared by mRunnable and the phone watcher, and reset to
	 * DELAY_TIME whenever the countdown ends or is cancelled.
	 */
	private int counter = DELAY_TIME;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending tick from updating the button after the activity is gone. Also
		// unregisters the SMS handler registered in onCreate, so callbacks no longer reach this
		// instance.
		mHandler.removeCallbacks(mRunnable);
		SMSSDK.unregisterEventHandler(smsEventHandler);
	}
}
