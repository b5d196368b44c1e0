/*
 * Notification settings screen with a master receive-messages switch and five per-type switches
 * (fans, comments, praise, venues, platform), each paired with a label whose colour shows on or
 * off. onCreate takes the shared SettingInfoBean from SportApplication, and refreshView draws
 * every switch from it through handleReceiveNewMsg. Every checked change goes to noticeCheck,
 * which posts a one-key map with value "1" or "0" through SettingInfoPost. Turning the master off
 * forces the five per-type switches off and disables them; turning it on re-enables them and
 * restores their states from the bean.
 */
package com.dy.sport.brand.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.setting.bean.SettingInfoBean;
import com.dy.sport.brand.util.SettingInfoPost;
import com.dy.sport.brand.view.switchbutton.SwitchButton;

import java.util.HashMap;

public class SettingNoticeActivity extends SportSwipBackActivity {
	/**消息接受*/
	@CCInjectRes(R.id.notice_receive_switch)
	private SwitchButton mNoticeReceiveSwitch;
	@CCInjectRes(R.id.notice_receive_text)
	private TextView mNoticeReceiveTextView;
	/**粉丝*/
	@CCInjectRes(R.id.notice_fans_switch)
	private SwitchButton mNoticeFanSwitch;
	@CCInjectRes(R.id.notice_fans_text)
	private TextView mNoticeFansTextView;
	/**评论*/
	@CCInjectRes(R.id.notice_comment_switch)
	private SwitchButton mNoticeCommentSwitch;
	@CCInjectRes(R.id.notice_comment_text)
	private TextView mNoticeCommentTextView;
	/**赞*/
	@CCInjectRes(R.id.notice_praise_switch)
	private SwitchButton mNoticePraiseSwitch;
	@CCInjectRes(R.id.notice_praise_text)
	private TextView mNoticePraiseTextView;
	/**场馆*/
	@CCInjectRes(R.id.notice_venue_switch)
	private SwitchButton mNoticeVenueSwitch;
	@CCInjectRes(R.id.notice_venue_text)
	private TextView mNoticeVenueTextView;
	/**平台*/
	@CCInjectRes(R.id.notice_platform_switch)
	private SwitchButton mNoticePlatformSwitch;
	@CCInjectRes(R.id.notice_platform_text)
	private TextView mNoticePlatformTextView;
	/**
	 * Settings snapshot read once in onCreate. handleOtherSwitch restores the per-type switches
	 * from it, and this class never writes to it.
	 */
	private SettingInfoBean mSettingInfo ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// refreshView needs both the inflated layout and mSettingInfo, so it runs after both are
		// set.
		setContentView(R.layout.setting_notice_layout);
		mSettingInfo=SportApplication.getSettingInfo();
		refreshView();
	}
	@CCInjectEvent(value={R.id.btn_back_layout},clazz={View.OnClickListener.class})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish(); 
			break;
		default:
			break;
		}
	}
	/**
	 * One checked-change listener shared by all six switches. The switch id picks the key to post.
	 */
	@CCInjectEvent(value=
		{R.id.notice_receive_switch,R.id.notice_fans_switch,
		 R.id.notice_comment_switch,R.id.notice_praise_switch,
		 R.id.notice_venue_switch,R.id.notice_platform_switch},
			clazz=CompoundButton.OnCheckedChangeListener.class)
	private void noticeCheck(CompoundButton buttonView,boolean isChecked){
		// While the master switch is off, every change event from a per-type switch returns here
		// without being posted, so each type's own value is not overwritten by a forced off.
		if (buttonView != mNoticeReceiveSwitch && !mNoticeReceiveSwitch.isChecked()) {
			return;// 消息接收关闭时，各项开关只随之显示关闭，保留用户的设置
		}
		switch (buttonView.getId()) {
		case R.id.notice_receive_switch:
			// Master switch: the screen is updated first through handleReceiveNewMsg, then only
			// the receiveNewMsg key is posted; the per-type keys are not included.
			HashMap<String, String> receiveMap=new HashMap<String, String>();
			if(isChecked){
				handleReceiveNewMsg(true);
				receiveMap.put("receiveNewMsg","1");
			}else{
				handleReceiveNewMsg(false);
				receiveMap.put("receiveNewMsg","0");
			}
			new SettingInfoPost(receiveMap).submitSettingInfo();
			break;
		// The per-type cases share one pattern: recolour the label to the open or close colour,
		// then post that type's key alone. For example, turning fans on posts {fansNotify=1}.
		case R.id.notice_fans_switch:
			HashMap<String, String> fansMap=new HashMap<String, String>();
			if(isChecked){
				mNoticeFansTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
				fansMap.put("fansNotify","1");
			}else{
				mNoticeFansTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
				fansMap.put("fansNotify","0");
			}
			new SettingInfoPost(fansMap).submitSettingInfo();
			break;
		case R.id.notice_comment_switch:
			HashMap<String, String> commentMap=new HashMap<String, String>();
			if(isChecked){
				mNoticeCommentTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
				commentMap.put("commentNotify","1");
			}else{
				mNoticeCommentTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
				commentMap.put("commentNotify","0");
			}
			new SettingInfoPost(commentMap).submitSettingInfo();
			break;
		case R.id.notice_praise_switch:
			HashMap<String, String> praiseMap=new HashMap<String, String>();
			if(isChecked){
				mNoticePraiseTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
				praiseMap.put("praiseNotify","1");
			}else{
				mNoticePraiseTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
				praiseMap.put("praiseNotify","0");
			}
			new SettingInfoPost(praiseMap).submitSettingInfo();
			break;
		case R.id.notice_venue_switch:
			HashMap<String, String> venueMap=new HashMap<String, String>();
			if(isChecked){
				mNoticeVenueTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
				venueMap.put("venueNotify","1");
			}else{
				mNoticeVenueTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
				venueMap.put("venueNotify","0");
			}
			new SettingInfoPost(venueMap).submitSettingInfo();
			break;
		case R.id.notice_platform_switch:
			HashMap<String, String> platMap=new HashMap<String, String>();
			if(isChecked){
				mNoticePlatformTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
				platMap.put("platformNotify","1");
			}else{
				mNoticePlatformTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
				platMap.put("platformNotify","0");
			}
			new SettingInfoPost(platMap).submitSettingInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * Applies the master state to the whole screen. refreshView calls it for the initial draw, and
	 * noticeCheck calls it after each master toggle.
	 */
	private void handleReceiveNewMsg(boolean open){
		if(open){//打开
			mNoticeReceiveSwitch.setChecked(true);
			mNoticeReceiveTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
			mNoticeFanSwitch.setEnabled(true);
			mNoticeCommentSwitch.setEnabled(true);
			mNoticePraiseSwitch.setEnabled(true);
			mNoticeVenueSwitch.setEnabled(true);
			mNoticePlatformSwitch.setEnabled(true);
			// The per-type states come from mSettingInfo, the snapshot taken in onCreate, not from
			// what the switches showed before they were forced off.
			handleOtherSwitch();
		}else{//关闭
			// Off: every per-type switch is unchecked and disabled and every label greyed, so
			// nothing can be toggled until the master is on again. The flags in mSettingInfo are
			// left unchanged for the next restore.
			mNoticeReceiveSwitch.setChecked(false);
			mNoticeFanSwitch.setChecked(false);
			mNoticeCommentSwitch.setChecked(false);
			mNoticePraiseSwitch.setChecked(false);
			mNoticeVenueSwitch.setChecked(false);
			mNoticePlatformSwitch.setChecked(false);
			mNoticeFanSwitch.setEnabled(false);
			mNoticeCommentSwitch.setEnabled(false);
			mNoticePraiseSwitch.setEnabled(false);
			mNoticeVenueSwitch.setEnabled(false);
			mNoticePlatformSwitch.setEnabled(false);
			mNoticeReceiveTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
			mNoticeFansTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
			mNoticeCommentTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
			mNoticePraiseTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
			mNoticeVenueTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
			mNoticePlatformTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
		}
	}
	/**
	 * Sets each of the five per-type switches and its label colour from the matching flag in
	 * mSettingInfo. It is called only from the open branch, right after the switches are enabled.
	 */
	private void handleOtherSwitch(){
		if(mSettingInfo.isFansNotify()){
			mNoticeFanSwitch.setChecked(true);
			mNoticeFansTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
		}else{
			mNoticeFanSwitch.setChecked(false);
			mNoticeFansTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
		}
		if(mSettingInfo.isCommentNotify()){
			mNoticeCommentSwitch.setChecked(true);
			mNoticeCommentTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
		}else{
			mNoticeCommentSwitch.setChecked(false);
			mNoticeCommentTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
		}
		if(mSettingInfo.isPraiseNotify()){
			mNoticePraiseSwitch.setChecked(true);
			mNoticePraiseTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
		}else{
			mNoticePraiseSwitch.setChecked(false);
			mNoticePraiseTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
		}
		if(mSettingInfo.isVenueNotify()){
			mNoticeVenueSwitch.setChecked(true);
			mNoticeVenueTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
		}else{
			mNoticeVenueSwitch.setChecked(false);
			mNoticeVenueTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
		}
		if(mSettingInfo.isPlatformNotify()){
			mNoticePlatformSwitch.setChecked(true);
			mNoticePlatformTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));
		}else{
			mNoticePlatformSwitch.setChecked(false);
			mNoticePlatformTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
		}
	}
	/**刷新数据*/
	private void refreshView(){
		// A false receiveNewMsg flag draws the screen with everything off and disabled, whatever
		// the per-type flags say.
		if(mSettingInfo.isReceiveNewMsg()){//打开
			handleReceiveNewMsg(true);
		}else{
			handleReceiveNewMsg(false);
		}
	}
}
