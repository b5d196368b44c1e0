/*
 * Shows a coach's profile page: header details, follower counts, a follow/unfollow button, and two
 * tabs that switch between a dynamic-feed fragment and a data fragment. onCreate reads the coach's
 * userId from the Intent, builds both fragments, and fires two independent POST requests whose
 * callbacks fill the header and attention views. A sliding marker under the tabs is animated by
 * two Runnables on a shared Handler, both steering toward the single target field mMarkerTargetX.
 * The activity observes a refresh event, which stops the refresh spinner, and a network-status
 * event, which reloads everything if the attention info never arrived.
 */
package com.dy.sport.brand.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.mine.activity.MineAttentionActivity;
import com.dy.sport.brand.mine.activity.MineFansActivity;
import com.dy.sport.brand.mine.bean.AttentionFans;
import com.dy.sport.brand.user.fragment.CoachDataFragment;
import com.dy.sport.brand.user.fragment.CoachDynamicFragment;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CoachInfoActivity extends SportSwipBackActivity implements CCObserver {

    @CCInjectRes(R.id.view_marker)
    private View mViewMarker;

    @CCInjectRes(R.id.btn_refresh)
    private ImageView mRefreshView;

    @CCInjectRes(R.id.coach_radio_group)
    private RadioGroup mRadioGroup;

    @CCInjectRes(R.id.collapsing_toolbar)
    private CollapsingToolbarLayout mCollapsingToolBar;

    @CCInjectRes(R.id.coach_text_nick)
    private TextView mTextNickName;

    @CCInjectRes(R.id.coach_text_sign)
    private TextView mTextSign;

    @CCInjectRes(R.id.coach_text_attention)
    private TextView mTextAttention;

    @CCInjectRes(R.id.coach_text_fans)
    private TextView mTextFans;

    @CCInjectRes(R.id.btn_attention_coach)
    private Button mAttentionCoach;

    @CCInjectRes(R.id.coach_image_photo)
    private ImageView mImagePhoto;

    @CCInjectRes(R.id.coach_image_bg)
    private ImageView mImageHeadBg;

    @CCInjectRes(R.id.head_view_cover)
    private View mViewHeaderCover;

    /**
     * Marker width in pixels: half the screen width minus 100, set once in onCreate and used to
     * centre the marker within each half.
     */
    private int mMarkerWidth;
    /**
     * Destination leftMargin shared by both marker Runnables; translateMarker overwrites it before
     * posting either one.
     */
    private float mMarkerTargetX = 0;
    private AccountInfo mCoachInfo;
    private AttentionFans mAttentionBean;
    /**
     * Coach id from the launching Intent; it is sent in every request and passed to the follow and
     * fan list screens.
     */
    private String mCoachUserId = "";

    private CoachDynamicFragment mDynamicFragment;
    private CoachDataFragment mDataFragment;

    /**
     * Whichever fragment is currently visible, so a tab switch can hide it without knowing which
     * tab was active before.
     */
    private CCBaseFragment mShowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coach_info_layout);
        // Read before the fragments are built, because the dynamic fragment receives this id
        // immediately.
        mCoachUserId = getIntent().getStringExtra("userId");
        mDynamicFragment = new CoachDynamicFragment();
        mDynamicFragment.setCoachUserId(mCoachUserId);
        mDataFragment = new CoachDataFragment();
        // Both fragments share one container and stay attached; tab changes only toggle
        // visibility, so each keeps its state while hidden.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mDynamicFragment).add(R.id.fragment_container, mDataFragment).hide(mDataFragment).show(mDynamicFragment).commit();
        mShowFragment = mDynamicFragment;
        // Example: on a 1080-pixel-wide screen the marker is 540 - 100 = 440 pixels wide.
        mMarkerWidth = getResources().getDisplayMetrics().widthPixels / 2 - 100;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewMarker.getLayoutParams();
        params.width = mMarkerWidth;
        mViewMarker.setLayoutParams(params);
        // Places the marker under the first tab, which matches the dynamic fragment shown at
        // start.
        translateMarker(0);

        getCoachInfo();
        getCoachAttentionInfo();

        // Registration here is paired with unRegisterObserver in onDestroy, so update receives
        // these two categories only while the activity exists.
        CCObservable.newInstance().registerObserver(this, "ObserverRefresh", "observer_net_status_change");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CCObservable.newInstance().unRegisterObserver(this);
    }

    @CCInjectEvent(clazz = RadioGroup.OnCheckedChangeListener.class, value = R.id.coach_radio_group)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tab position is the checked button's index among the group's children, so 0 is the
        // left half and 1 is the right half.
        int pos = group.indexOfChild(group.findViewById(checkedId));
        translateMarker(pos);
        switch (checkedId) {
            case R.id.coach_radio_dynamic:
                getSupportFragmentManager().beginTransaction().hide(mShowFragment).show(mDynamicFragment).commit();
                mShowFragment = mDynamicFragment;
                break;
            case R.id.coach_radio_data:
                getSupportFragmentManager().beginTransaction().hide(mShowFragment).show(mDataFragment).commit();
                mShowFragment = mDataFragment;
                break;
        }
    }

    // Moves the tab marker step by step under the selected tab
    private void translateMarker(int pos) {
        // Each tab occupies half the screen; the marker is centred in its half. With width 540 and
        // marker 440, tab 0 targets 0 + 50 = 50 and tab 1 targets 540 + 50 = 590.
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        mMarkerTargetX = width * pos + (width - mMarkerWidth) / 2;
        // The direction comes from the view's current x against the target; the chosen Runnable
        // then moves leftMargin 20 pixels every 20 ms.
        if (mViewMarker.getX() >= mMarkerTargetX) {
            mTranslateHandler.postDelayed(mTranslateLeft, 20);
        } else {
            mTranslateHandler.postDelayed(mTranslateRight, 20);
        }
    }

    private Handler mTranslateHandler = new Handler();

    /**
     * Steps right until one more step would overshoot, then snaps to the exact target and stops
     * posting. Going from 50 to 590 takes 27 steps, about half a second.
     */
    private Runnable mTranslateRight = new Runnable() {
        @Override
        public void run() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewMarker.getLayoutParams();
            int margin = params.leftMargin + 20;
            // Because the last partial step is replaced by the snap, leftMargin never ends past
            // mMarkerTargetX.
            if (margin <= mMarkerTargetX) {
                params.leftMargin = margin;
                mViewMarker.setLayoutParams(params);
                mTranslateHandler.postDelayed(mTranslateRight, 20);
            } else {
                params.leftMargin = (int) mMarkerTargetX;
                mViewMarker.setLayoutParams(params);
                mTranslateHandler.removeCallbacks(mTranslateRight);
            }
        }
    };

    /**
     * Mirror of mTranslateRight: steps left by 20 and snaps to the target once the next step would
     * pass it.
     */
    private Runnable mTranslateLeft = new Runnable() {
        @Override
        public void run() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewMarker.getLayoutParams();
            int margin = params.leftMargin - 20;
            if (margin >= mMarkerTargetX) {
                params.leftMargin = margin;
                mViewMarker.setLayoutParams(params);
                mTranslateHandler.postDelayed(mTranslateLeft, 20);
            } else {
                params.leftMargin = (int) mMarkerTargetX;
                mViewMarker.setLayoutParams(params);
                mTranslateHandler.removeCallbacks(mTranslateLeft);
            }
        }
    };

    /**
     * Loads the coach's profile and applies it to the header; the data fragment receives it only
     * when the response carries data.
     */
    private void getCoachInfo() {
        //请求网络，获取教练个人信息
        RequestParams infoParams = new RequestParams("https://api.coachhub.example:9981/app/user/fetchUserInfo");
        infoParams.addBodyParameter("userId", mCoachUserId);
        // Sends a fixed "0" here, while the attention request sends the logged-in user's id under
        // the same key.
        infoParams.addBodyParameter("isForMe", "0");
        x.http().request(HttpMethod.POST, infoParams, new SportApiRequstCallback(CoachInfoActivity.this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);

                // With empty data, mCoachInfo stays null and the header keeps its layout defaults.
                if (!TextUtils.isEmpty(msg.getData())) {

                    mCoachInfo = JSON.parseObject(msg.getData(), AccountInfo.class);

                    mTextNickName.setText(mCoachInfo.getNickName());
                    mTextSign.setText(mCoachInfo.getSign());

                    // The same head image URL is used twice: once for the round avatar with 360
                    // and once for the header background with 0.
                    ImageLoader.getInstance().displayImage(mCoachInfo.getHeadUrl(), mImagePhoto, ImageLoaderOption.getRoundHeadOptions(360));
                    ImageLoader.getInstance().displayImage(mCoachInfo.getHeadUrl(), mImageHeadBg, ImageLoaderOption.getRoundHeadOptions(0));
                    // Sex code "2" selects the female colour set; any other value, including null,
                    // falls to the male set for cover, button text and collapsed toolbar.
                    if (TextUtils.equals(mCoachInfo.getSexCode(), "2")) {
                        mViewHeaderCover.setBackgroundColor(getResources().getColor(R.color.mine_header_bg_female));
                        mAttentionCoach.setTextColor(getResources().getColor(R.color.mine_header_bg_female));
                        mCollapsingToolBar.setContentScrimColor(getResources().getColor(R.color.mine_header_bg_female));
                    } else {
                        mViewHeaderCover.setBackgroundColor(getResources().getColor(R.color.mine_header_bg_male));
                        mAttentionCoach.setTextColor(getResources().getColor(R.color.mine_header_bg_male));
                        mCollapsingToolBar.setContentScrimColor(getResources().getColor(R.color.mine_header_bg_male));
                    }

                    // The data fragment gets the same parsed object, so it shows exactly what the
                    // header shows.
                    mDataFragment.setCoachInfo(mCoachInfo);
                }
            }

            @Override
            public void failed(String result) {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(CoachInfoActivity.this, bean.getMsg());
            }
        });
    }

    /**
     * Loads follow and fan counts and whether the logged-in user already follows this coach; the
     * result drives the follow button.
     */
    private void getCoachAttentionInfo() {
        RequestParams params = new RequestParams("https://api.coachhub.example:9981/app/mine/fetchAttentionFans");
        params.addBodyParameter("userId", "" + mCoachUserId);
        params.addBodyParameter("isForMe", "" + SportApplication.getAccountInfo().getUserId());
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(CoachInfoActivity.this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // mAttentionBean is set only here, and its non-null value is what enables the
                // follow button and suppresses the reload on reconnect.
                mAttentionBean = JSON.parseObject(msg.getData(), AttentionFans.class);
                mTextAttention.setText(mAttentionBean.getAttention());
                mTextFans.setText(mAttentionBean.getFans());
                // The button label mirrors the follow flag; attentionCoach and
                // cancelAttentionCoach keep both in step afterwards.
                if (mAttentionBean.getIsAttention()) {
                    mAttentionCoach.setText("取消关注");
                } else {
                    mAttentionCoach.setText("关注");
                }
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(CoachInfoActivity.this, msg.getMsg());
            }
        });
    }

    /**
     * One handler for every clickable view in the header and toolbar; the click is routed by view
     * id.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class, value = {
            R.id.btn_back_layout,
            R.id.btn_attention_coach,
            R.id.coach_linear_attention,
            R.id.coach_linear_fans,
            R.id.btn_refresh
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.coach_linear_attention:
                Intent attentionIntent = new Intent(this, MineAttentionActivity.class);
                attentionIntent.putExtra("userId", mCoachUserId);
                attentionIntent.putExtra("Mine", false);
                startActivity(attentionIntent);
                break;
            case R.id.coach_linear_fans:
                Intent fansIntent = new Intent(this, MineFansActivity.class);
                fansIntent.putExtra("userId", mCoachUserId);
                fansIntent.putExtra("Mine", false);
                startActivity(fansIntent);
                break;
            case R.id.btn_attention_coach:
                // Clicks are ignored until the attention request has filled mAttentionBean, since
                // the flag decides which request to send.
                if (mAttentionBean != null) {
                    if (mAttentionBean.getIsAttention()) {
                        //取消关注
                        cancelAttentionCoach();
                    } else {
                        //关注他
                        attentionCoach();
                    }
                }
                break;
            case R.id.btn_refresh:
                // The spinner started here is cleared by the delayed Runnable in update when the
                // refresh event arrives.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.roatate_animation);
                mRefreshView.setAnimation(animation);
                mRefreshView.startAnimation(animation);
                // Refreshes only the fragment under the checked tab; the hidden one keeps its
                // current content.
                switch (mRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.coach_radio_dynamic:
                        mDynamicFragment.refresh(false);
                        break;
                    case R.id.coach_radio_data:
                        mDataFragment.refresh();
                        break;
                }
                break;
        }
    }

    /**
     * Removes the follow relation; on success the label and local flag flip so the next click
     * sends the opposite request. The failure callback leaves both unchanged.
     */
    private void cancelAttentionCoach() {
        RequestParams params = new RequestParams("https://api.coachhub.example:9981/app/attention/delAttention");
        params.addBodyParameter("attentionId", "" + mCoachUserId);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        SportApiRequstCallback callback = new SportApiRequstCallback(this, true) {
            @Override
            public void failed(String result) {
            }

            @Override
            public void loaded(String result) throws JSONException {
                CCToastUtil.showShort(CoachInfoActivity.this, "取消关注成功");
                mAttentionCoach.setText("关注");
                // Updating the cached flag is what makes the next button click call attentionCoach
                // instead.
                mAttentionBean.setIsAttention(false);
            }
        };
        x.http().post(params, callback);
    }

    /**
     * Adds the follow relation with the same parameters as the cancel call; success flips the
     * label and flag to the followed state.
     */
    private void attentionCoach() {
        RequestParams params = new RequestParams("https://api.coachhub.example:9981/app/attention/addAttention");
        params.addBodyParameter("attentionId", "" + mCoachUserId);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        SportApiRequstCallback callback = new SportApiRequstCallback(this, true) {
            @Override
            public void failed(String result) {
            }

            @Override
            public void loaded(String result) throws JSONException {
                CCToastUtil.showShort(CoachInfoActivity.this, "关注成功");
                mAttentionCoach.setText("取消关注");
                mAttentionBean.setIsAttention(true);
            }
        };
        x.http().post(params, callback);
    }

    @Override
    public void update(String category, Object... objs) {
        if (category.equals("ObserverRefresh")) {
            // Waits one second before stopping the refresh spinner, so the rotation stays visible
            // for at least that long after the event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshView.clearAnimation();
                }
            }, 1000);
        } else if (TextUtils.equals(category, "observer_net_status_change")) {
            // This event's first argument is taken as a Boolean that is true when the network is
            // connected.
            boolean connect = (Boolean) objs[0];
            // A reconnect reloads the header, counts and both fragments only when the attention
            // info is still missing; once it has loaded, reconnects do nothing.
            if (connect && mAttentionBean == null) {
                getCoachAttentionInfo();
                getCoachInfo();
                mDynamicFragment.refresh(true);
                mDataFragment.refresh();
            }
        }
    }
}
