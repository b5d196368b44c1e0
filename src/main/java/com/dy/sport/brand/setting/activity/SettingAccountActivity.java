/*
 * Shows which sign-in methods are attached to the current account and lets the user attach a
 * third-party platform. initDataSource renders the phone and binding state from the snapshots
 * taken in onCreate. It runs only once, so changes made elsewhere appear only when the activity is
 * recreated. Tapping a platform row asks ShareSDK for that platform's user. After successful
 * authorization, the platform user id is posted with the account's user id to bind the two.
 */
package com.dy.sport.brand.setting.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.setting.bean.SettingInfoBean;

import java.util.HashMap;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingAccountActivity extends SportSwipBackActivity{
	@CCInjectRes(R.id.phone_number_layout)private LinearLayout mLinearPhone;
	@CCInjectRes(R.id.wx_layout)private LinearLayout mLinearWX;
	@CCInjectRes(R.id.qq_layout)private LinearLayout mLinearQQ;
	@CCInjectRes(R.id.wb_layout)private LinearLayout mLinearSina;
	@CCInjectRes(R.id.reset_password_layout)private LinearLayout mLinearPwd;
	@CCInjectRes(R.id.text_add_phone)private TextView mTextAddPhone;
	@CCInjectRes(R.id.phone_number)private TextView mPhoneNumberView;
	@CCInjectRes(R.id.wx_bind_view)private TextView mWxBindView;
	@CCInjectRes(R.id.qq_bind_view)private TextView mQQBindView;
	@CCInjectRes(R.id.wb_bind_view)private TextView mWbBindView;
	private ProgressDialog mProgressDialog ;

	private SettingInfoBean mSettingInfo;
	private AccountInfo mAccountInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_layout);
		mSettingInfo = SportApplication.getSettingInfo();
		mAccountInfo = SportApplication.getAccountInfo();
		initDataSource();
	    mProgressDialog = new ProgressDialog(this);
	    mProgressDialog.setMessage(getResources().getString(R.string.network_requesting));
	}
	private void initDataSource(){
		// With no phone, the phone row becomes a link to SettingBindPhoneActivity and the password
		// row is hidden. With a phone, the add hint is hidden and the password row is shown.
		if(TextUtils.isEmpty(mAccountInfo.getPhone())){
			mTextAddPhone.setVisibility(View.VISIBLE);
			mLinearPwd.setVisibility(View.GONE);
			mLinearPhone.setClickable(true);
			mLinearPhone.setOnClickListener(new View.OnClickListener() {
			      @Override
			      public void onClick(View v) {
						Intent intent = new Intent(SettingAccountActivity.this,SettingBindPhoneActivity.class);
						startActivity(intent);
			      }
			});
		}else{
			mTextAddPhone.setVisibility(View.GONE);
			mLinearPwd.setVisibility(View.VISIBLE);
		}
		// This runs in both branches, so an empty phone leaves the number blank.
		mPhoneNumberView.setText(mAccountInfo.getPhone());
		// Bound states also get a fixed highlight colour; unbound states keep the layout's default
		// colour.
		if(mSettingInfo.isBindWechat()){
			mWxBindView.setText(R.string.setting_bind_str);
			mWxBindView.setTextColor(Color.parseColor("#44DB5E"));
		}else{
			mWxBindView.setText(R.string.setting_unbind_str);
		}
		if(mSettingInfo.isBindQQ()){
			mQQBindView.setText(R.string.setting_bind_str);
			mQQBindView.setTextColor(Color.parseColor("#44DB5E"));
		}else{
			mQQBindView.setText(R.string.setting_unbind_str);
		}
		if(mSettingInfo.isBindWeibo()){
			mWbBindView.setText(R.string.setting_bind_str);
			mWbBindView.setTextColor(Color.parseColor("#44DB5E"));
		}else{
			mWbBindView.setText(R.string.setting_unbind_str);
		}
	}
	
	@CCInjectEvent(clazz = View.OnClickListener.class,value = {R.id.btn_back_layout,R.id.wx_layout,R.id.wb_layout,
			R.id.qq_layout,R.id.reset_password_layout})
	private void onClick(View v){
		// platform stays null for the back and password rows, so the listener block below runs
		// only for the three platform rows.
		Platform platform = null;
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish();
			break;
		case R.id.reset_password_layout:
			Intent intent = new Intent(this,ModifyPwdActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.wx_layout:
		    platform = ShareSDK.getPlatform(Wechat.NAME);
		    // The dialog is shown before authorization starts, and every listener path dismisses
		    // it.
		    mProgressDialog.show();
			break;
		case R.id.qq_layout:
		    platform = ShareSDK.getPlatform(QQ.NAME);
		    mProgressDialog.show();
		    break;
		case R.id.wb_layout:
		    platform = ShareSDK.getPlatform(SinaWeibo.NAME);
		    mProgressDialog.show();
			break;
		default:
			break;
		}
		if(platform!=null){
		    platform.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					// removeAccount clears the platform's stored authorization, so the next tap
					// authorizes afresh instead of reusing an earlier login.
					platform.removeAccount();
					mProgressDialog.dismiss();
				}
				
				@Override
				public void onComplete(final Platform platform, int action, HashMap<String, Object> resultMap) {
					// The platform's own user id, read from its local db after authorization, is
					// what gets bound. An empty id stops here with a toast and no request.
					String registerId = platform.getDb().getUserId();
					if(TextUtils.isEmpty(registerId)){
						CCToastUtil.showShort(SettingAccountActivity.this,"身份认证失败");
						mProgressDialog.dismiss();
					}else{
						RequestParams params = new RequestParams("https://api.fitapp.example:9981/app//user/bindUserAccount");
						params.addBodyParameter("registerId", registerId);
						params.addBodyParameter("userId", mAccountInfo.getUserId());
						// The bind request carries empty phone and passWord values; only
						// registerId, userId and platform have content.
						params.addBodyParameter("phone", "");
						params.addBodyParameter("passWord", "");
						// Maps the ShareSDK platform name to the request's platform value; for
						// example QQ.NAME gives "qq". A name matching none of the three sends an
						// empty string.
						String platName = "";
						if(platform.getName().equals(QQ.NAME)){
							platName = "qq";
						}
						if(platform.getName().equals(Wechat.NAME)){
							platName = "wechat";
						}
						if(platform.getName().equals(SinaWeibo.NAME)){
							platName = "weibo";
						}
						params.addBodyParameter("platform",platName);
						x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(SettingAccountActivity.this) {

							@Override
							public void loaded(String result) throws JSONException {
								CCToastUtil.showShort(SettingAccountActivity.this,"绑定成功");
								// The authorization is cleared after the bind result on both
								// paths, so binding again requires authorizing again.
								platform.removeAccount();
							}
							
							@Override
							public void failed(String result) {
								MsgBean msg = JSON.parseObject(result, MsgBean.class);
								platform.removeAccount();
								CCToastUtil.showShort(SettingAccountActivity.this,msg.getMsg());
							}
						});
						// Dismissed right after the request is queued rather than in its
						// callbacks, so the dialog is not up while the server answers.
						mProgressDialog.dismiss();
					}
				}

				@Override
				public void onCancel(Platform platform, int action) {
					platform.removeAccount();
					mProgressDialog.dismiss();
				}
			});
		    // true: authorize through the installed client app
		    platform.SSOSetting(true);
		    // showUser(null) asks for the authorized user's own info. This runs authorization
		    // first and ends in exactly one of the listener callbacks above.
		    platform.showUser(null);
		}
	}
}
