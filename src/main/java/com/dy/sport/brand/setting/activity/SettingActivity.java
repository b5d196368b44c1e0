/*
 * Settings hub screen: each tapped row opens its own screen, and the logout button ends the
 * signed-in session and restarts the app at the splash screen. onCreate reads the shared account
 * from SportApplication once into mAccountInfo. Both the button's enabled state and the logout
 * path treat an empty user id as "not signed in". Logout runs in a fixed order: third-party
 * authorisations are dropped, the push registration is reported to the server, the stored and
 * in-memory account are cleared, the app manager's finishApp runs, and only then is the splash
 * screen started.
 */
package com.dy.sport.brand.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.control.view.CCAppManager;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SplashActivity;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApi;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.mine.activity.MineCollectActivity;
import com.dy.sport.brand.mine.activity.MineCommentActivity;
import com.dy.sport.brand.mine.activity.MinePraiseActivity;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends SportSwipBackActivity {
	/**注销*/
	@CCInjectRes(R.id.logout_btn)
	private Button mLogoutBtn ;
	/**
	 * Account snapshot taken in onCreate. The logout case keeps using this reference, so its user
	 * id is still readable after SportApplication's own reference is set to null.
	 */
	private AccountInfo mAccountInfo ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.setting_info_layout); 
		mAccountInfo=SportApplication.getAccountInfo();
		// An empty user id means no one is signed in, so logout is disabled. getAccountInfo() must
		// return a non-null object here, or this dereference throws.
		if(TextUtils.isEmpty(mAccountInfo.getUserId())){
			mLogoutBtn.setEnabled(false);
		}else{
			mLogoutBtn.setEnabled(true);
		}
	}
	/**
	 * The inject framework binds this as the click listener of every listed view. Each navigation
	 * case starts an explicit intent with FLAG_ACTIVITY_NEW_TASK and does not finish this screen.
	 */
	@CCInjectEvent(value={R.id.btn_back_layout,
			R.id.account_layout,R.id.privacy_layout,R.id.notice_layout,R.id.mine_comment_layout,R.id.mine_praise_layout,
			R.id.mine_collect_layout,R.id.about_layout,R.id.cache_layout
			,R.id.mine_feedback_layout,R.id.logout_btn},
			clazz={View.OnClickListener.class})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish();
			break;
		case R.id.account_layout:
			Intent accountIntent=new Intent(SettingActivity.this,SettingAccountActivity.class);
			accountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(accountIntent);
			break;
		case R.id.privacy_layout:
			Intent privacyIntent=new Intent(SettingActivity.this,SettingPrivacyActivity.class);
			privacyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(privacyIntent);
			break;
		case R.id.notice_layout:
			Intent noticeIntent=new Intent(SettingActivity.this,SettingNoticeActivity.class);
			noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(noticeIntent);
			break;
		case R.id.mine_comment_layout:
			Intent commentIntent=new Intent(SettingActivity.this, MineCommentActivity.class);
			commentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(commentIntent);
			break;
		case R.id.mine_praise_layout:
			Intent praiseIntent=new Intent(SettingActivity.this,MinePraiseActivity.class);
			praiseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(praiseIntent);
			break;
		case R.id.mine_collect_layout:
			Intent mCollectIntent=new Intent(SettingActivity.this,MineCollectActivity.class);
			mCollectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mCollectIntent);
			break;
		case R.id.about_layout:
			Intent aboutIntent=new Intent(SettingActivity.this,SettingAboutActivity.class);
			aboutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(aboutIntent);
			break;
		case R.id.cache_layout:
			Intent intent=new Intent(SettingActivity.this,SettingCleanCacheActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.mine_feedback_layout:
			Intent feedbackIntent=new Intent(SettingActivity.this,FeedBackActivity.class);
			feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(feedbackIntent);
			break;
		case R.id.logout_btn:
			// Only a signed-in user has ShareSDK authorisations to drop. QQ is cleared through its
			// database object, while WeChat and Weibo are cleared on the platform itself.
			if(!TextUtils.isEmpty(mAccountInfo.getUserId())){//解绑
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				qq.getDb().removeAccount();
				wechat.removeAccount();
				sina.removeAccount();
			}
			// Must run before setAcccountInfo(null) below. unRegisterPush reads the user id from
			// SportApplication while building its request, and that happens synchronously before
			// the POST is queued.
			unRegisterPush();
			AccountInfoDao mAccountInfoDao=new AccountInfoDao(SettingActivity.this);
			// Removes the locally stored account row keyed by user id. The id comes from the
			// snapshot, which outlives the cleared application field.
			mAccountInfoDao.deleteAccount(mAccountInfo.getUserId());
			SportApplication.setAcccountInfo(null);
			CCAppManager.newInstance().finishApp(SettingActivity.this);
			// The splash screen is launched in a new task after finishApp, as the restart point
			// once no account is held.
			Intent mIntent=new Intent(SettingActivity.this, SplashActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	private void unRegisterPush(){
		// Sends this device's JPush registration id together with the current user id to
		// API_registerJPush.
		RequestParams params= new RequestParams(SportApi.API_registerJPush);
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		params.addBodyParameter("registrationId", JPushInterface.getRegistrationID(SettingActivity.this));
		x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this,false) {
			@Override
			public void loaded(String result) throws JSONException {
				Log.e("TAG", result);
			}
			@Override
			public void failed(String result) {
				MsgBean msg=JSON.parseObject(result, MsgBean.class);
				CCToastUtil.showShort(SettingActivity.this,msg.getMsg());
			}
		});
	}
}
