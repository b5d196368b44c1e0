/*
 * Shows the signed-in user's profile page: nickname, sign, avatar, follow and fan counts, an
 * unread-message badge, and two switchable lists of the user's dynamics and venues. The two lists
 * are added to the activity's support fragment manager under fixed tags and toggled by a radio
 * group with hide/show, and mShowFragment tracks which one is visible. The counts and the badge
 * come from two POST requests whose callbacks write straight into the views. onCreate registers
 * with CCObservable for refresh, profile edits, unread messages and network changes, and onDestroy
 * unregisters.
 */
package com.dy.sport.brand.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.mine.activity.MineAttentionActivity;
import com.dy.sport.brand.mine.activity.MineFansActivity;
import com.dy.sport.brand.mine.activity.MineInfoActivity;
import com.dy.sport.brand.mine.activity.NotificationListActivity;
import com.dy.sport.brand.mine.bean.AttentionFans;
import com.dy.sport.brand.mine.fragment.MineDynamicFragment;
import com.dy.sport.brand.mine.fragment.MineVenueFragment;
import com.dy.sport.brand.setting.activity.SettingActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.mine.QRCodeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineFragment extends HomeBaseFragment implements CCObserver {
	@CCInjectRes(R.id.mine_image_photo)
	private ImageView mImagePhoto;
	@CCInjectRes(R.id.mine_text_nick)
	private TextView mTextNickName;

	@CCInjectRes(R.id.mine_text_sign)
	private TextView mTextSign;
	@CCInjectRes(R.id.mine_text_attention)
	private TextView mTextAttention;
	@CCInjectRes(R.id.mine_text_fans)
	private TextView mTextFans;

	@CCInjectRes(R.id.mine_text_msg_count)
	private TextView mTextMsg;

	@CCInjectRes(R.id.mine_image_bg)
	private ImageView mImageHeadBg;

	@CCInjectRes(R.id.collapsing_toolbar)
	private CollapsingToolbarLayout mCollapsingToolBar;

	@CCInjectRes(R.id.mine_view_cover)
	private View mViewHeaderCover;

	/**
	 * Bound to the same view id as mCollapsingToolBar, so both fields refer to one layout.
	 */
	@CCInjectRes(R.id.collapsing_toolbar)
	private CollapsingToolbarLayout mCollapsingToolbarLayout;

	@CCInjectRes(R.id.mine_linear_msg_count)
	private LinearLayout mLinearMsg;
    /*
     * 显示刷新动画
     */
	@CCInjectRes(R.id.mine_btn_refresh)
	private ImageView mImageRefresh;

	/**
	 * Dialog showing the user's QR code. Created once in onCreate and given the new nickname after
	 * profile edits.
	 */
	private QRCodeView mDialogQRView;

	private float X_TARGET = 0;
	@CCInjectRes(R.id.mine_radio_group)
	private RadioGroup mRadioGroup;

	private MineDynamicFragment mDynamicFragment;
	private MineVenueFragment mVenueFragment;
	/**
	 * Whichever of the two lists is shown now. onCheckedChanged hides it before showing the other,
	 * so it must always match the visible list.
	 */
	private CCBaseFragment mShowFragment;

	/**
	 * Half the screen width in pixels, for example 540 on a display 1080 pixels wide.
	 */
	private int MARKER_WIDTH;

	/**
	 * Null until the first successful follow/fan fetch; the network-change branch of update uses
	 * null to decide that a full reload is needed.
	 */
	private AttentionFans mAttentionFansBean = null;

	private Handler mTranslateHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			mDynamicFragment = new MineDynamicFragment();
			mVenueFragment = new MineVenueFragment();
			// Both lists are added in one transaction with the venue list hidden, so the dynamic
			// list shows first. They go into the activity's manager, not the child manager, which
			// is why the restore path looks them up there by tag.
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.mine_fragment_container, mDynamicFragment, "mineDynamic").add(R.id.mine_fragment_container, mVenueFragment, "mineVenue").hide(mVenueFragment).show(mDynamicFragment).commit();
			mShowFragment = mDynamicFragment;
		} else {
			// the activity has restored both lists and which of them was shown
			mDynamicFragment = (MineDynamicFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mineDynamic");
			mVenueFragment = (MineVenueFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mineVenue");
			// A hidden venue list means the dynamic list was the one showing.
			mShowFragment = mVenueFragment.isHidden() ? mDynamicFragment : mVenueFragment;
		}
		mDialogQRView = new QRCodeView(getActivity());
		MARKER_WIDTH = getResources().getDisplayMetrics().widthPixels / 2;
		// These category strings must match the branches in update; onDestroy undoes the
		// registration.
		CCObservable.newInstance().registerObserver(this, "ObserverRefresh", "modifyInfo", "updateMsg", "observer_net_status_change");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the injected views exist here. The same head URL feeds both
		// the round avatar and the header background.
		AccountInfo account = SportApplication.getAccountInfo();
		mTextNickName.setText(account.getNickName());
		mTextSign.setText(account.getSign());
		ImageLoader.getInstance().displayImage(account.getHeadUrl(), mImagePhoto, ImageLoaderOption.getRoundHeadOptions(360));
		ImageLoader.getInstance().displayImage(account.getHeadUrl(), mImageHeadBg, ImageLoaderOption.getNoDefaultOptions());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_fragment, container, false);
		CCInjectUtil.inject(this, view);
		// When getUserSex returns false, the female badge shape, text colour and header colours
		// are used; when it returns true, the male set is used.
		if (!SportCommonUtil.getUserSex()) {
			mLinearMsg.setBackground(getResources().getDrawable(R.drawable.mine_shape_msg_female));
			mTextMsg.setTextColor(getResources().getColor(R.color.theme_color));
			mViewHeaderCover.setBackgroundColor(getResources().getColor(R.color.mine_header_bg_female));
			mCollapsingToolBar.setContentScrimColor(getResources().getColor(R.color.mine_header_bg_female));
		} else {
			mLinearMsg.setBackground(getResources().getDrawable(R.drawable.mine_shape_msg_male));
			mTextMsg.setTextColor(getResources().getColor(R.color.white));
			mViewHeaderCover.setBackgroundColor(getResources().getColor(R.color.mine_header_bg_male));
			mCollapsingToolBar.setContentScrimColor(getResources().getColor(R.color.mine_header_bg_male));

		}
		// The badge is fetched every time the view is created; the follow/fan counts are fetched
		// on visibility instead.
		getUnreadMsg();
		return view;
	}

	/*
	 * fragment切换的时候会回调fragment的生命周期
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Fetches counts only when marked visible, so resuming while another tab is shown sends no
		// request.
		if (getUserVisibleHint())
			getUserInfo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Toggling hide/show does not call onResume, so routing through setUserVisibleHint(true)
		// makes a shown fragment fetch its counts again.
		setUserVisibleHint(!hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			getUserInfo();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CCObservable.newInstance().unRegisterObserver(this);
	}

	@SuppressWarnings({ "deprecation", "ResourceAsColor" })
	@CCInjectEvent(clazz = RadioGroup.OnCheckedChangeListener.class, value = R.id.mine_radio_group)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.mine_radio_01:
			// Hides the collapsing-toolbar scrim with animation on return to the dynamic list; the
			// venue branch leaves the scrim alone.
			mCollapsingToolbarLayout.setScrimsShown(false, true);
			// mShowFragment is updated right after the commit so that the next switch hides this
			// list.
			getActivity().getSupportFragmentManager().beginTransaction().hide(mShowFragment).show(mDynamicFragment).commit();
			mShowFragment = mDynamicFragment;
			break;
		case R.id.mine_radio_02:
			getActivity().getSupportFragmentManager().beginTransaction().hide(mShowFragment).show(mVenueFragment).commit();
			mShowFragment = mVenueFragment;
			break;
		}
	}

	@CCInjectEvent(clazz = View.OnClickListener.class, value = { R.id.mine_image_photo, R.id.mine_linear_attention, R.id.mine_linear_fans, R.id.mine_frame_notify, R.id.mine_btn_settings, R.id.mine_btn_refresh, R.id.mine_btn_code })
	private void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mine_image_photo:
			intent.setClass(getActivity(), MineInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_linear_attention:
			intent.setClass(getActivity(), MineAttentionActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_linear_fans:
			intent.setClass(getActivity(), MineFansActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_btn_settings:
			intent.setClass(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_btn_code:
			mDialogQRView.show();
			break;
		case R.id.mine_frame_notify:
			intent.setClass(getActivity(), NotificationListActivity.class);
			startActivity(intent);
			break;
		case R.id.mine_btn_refresh:
			// The rotation keeps running until an ObserverRefresh event reaches update, which
			// clears it one second later.
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.roatate_animation);
			mImageRefresh.setAnimation(animation);
			mImageRefresh.startAnimation(animation);
			// Refreshes only the list checked in the radio group. The dynamic list gets
			// refresh(false) here, while the network-change path passes true.
			switch (mRadioGroup.getCheckedRadioButtonId()) {
			case R.id.mine_radio_01:
				mDynamicFragment.refresh(false);
				break;
			case R.id.mine_radio_02:
				mVenueFragment.refresh();
				break;
			}
			break;
		}
	}

	private void getUnreadMsg() {
		// POSTs the user id; the response data is expected to hold the unread count as a decimal
		// string.
		RequestParams params = new RequestParams("https://api.sport.example:9981/app/user/fetchUnreadMsgCount");
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {

			@Override
			public void onError(Throwable throwable, boolean b) {
				super.onError(throwable, b);
			}

			@Override
			public void loaded(String result) throws JSONException {
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				// Empty data leaves the badge as it was. Otherwise "3" shows the badge with 3 and
				// "0" hides it, and non-numeric data makes parseInt throw.
				if (!TextUtils.isEmpty(msg.getData())) {
					int count = Integer.parseInt(msg.getData());
					if (count > 0) {
						mTextMsg.setText(count + "");
						mLinearMsg.setVisibility(View.VISIBLE);
					} else {
						mLinearMsg.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void failed(String result) {

			}
		});
	}

	private void getUserInfo() {
		// POSTs the user id and expects data holding a JSON object with the attention and fan
		// counts.
		RequestParams params = new RequestParams("https://api.sport.example:9981/app/mine/fetchAttentionFans");
		params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
		x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {
			@Override
			public void loaded(String result) throws JSONException {
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				// Kept so that update can tell whether the counts were ever loaded.
				mAttentionFansBean = JSON.parseObject(msg.getData(), AttentionFans.class);
				mTextAttention.setText(mAttentionFansBean.getAttention());
				mTextFans.setText(mAttentionFansBean.getFans());

			}

			@Override
			public void failed(String result) {
				// On failure, the server's msg text is shown as a short toast.
				MsgBean msg = JSON.parseObject(result, MsgBean.class);
				CCToastUtil.showShort(MineFragment.this.getActivity(), msg.getMsg());
			}
		});
	}

	/*
	 * 注册了 observers 的地方都处理相应事件
	 */
	@Override
	public void update(String category, Object... objs) {
		// 处理观察者自己的刷新标志
		if (category.equals("ObserverRefresh")) {
			// Waits one second so the refresh spin stays visible briefly before it is cleared.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mImageRefresh.clearAnimation();
				}
			}, 1000l);
		}

		// 修改了头像或者背景之后，更新 Mine 界面背景跟头像
		if (category.equals("modifyInfo")) {
			AccountInfo account = SportApplication.getAccountInfo();

			ImageLoader.getInstance().displayImage(account.getHeadUrl(), mImagePhoto, ImageLoaderOption.getRoundHeadOptions(360));
			// Reloads from the updated account. The background now uses round options with 0,
			// unlike the no-default options used in onActivityCreated.
			ImageLoader.getInstance().displayImage(account.getHeadUrl(), mImageHeadBg, ImageLoaderOption.getRoundHeadOptions(0));
			mTextSign.setText(account.getSign());
			mTextNickName.setText(account.getNickName());
			mDialogQRView.setNickName(account.getNickName());
		}

		if (category.equals("updateMsg")) {
			getUnreadMsg();
		}

		if (TextUtils.equals(category, "observer_net_status_change")) {
			// objs[0] must be a Boolean; any other type makes this cast throw.
			boolean connect = (boolean) objs[0];
			if (connect)
				if (mAttentionFansBean == null) {
					getUserInfo();
					getUnreadMsg();
					mDynamicFragment.refresh(true);
					mVenueFragment.refresh();
				}
		}
	}
}
