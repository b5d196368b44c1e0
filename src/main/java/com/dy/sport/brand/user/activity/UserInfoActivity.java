/*
 * Shows another user's profile screen, identified by the "userId" intent extra: header details,
 * follow and fan counts, a follow toggle, an optional physical-score row and a paged three-column
 * grid of that user's dynamics. onCreate reads the id and then starts independent POST requests;
 * each callback fills its own part of the screen, in whatever order the responses arrive. The
 * grid's data lives in mDataSource, which refresh replaces, loadMore appends to, and
 * DynamicItemChoose reads by position. The follow button toggles through mAttentionBean, so it
 * does nothing until the attention request has loaded.
 */
package com.dy.sport.brand.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.activity.DynamicDetailActivity;
import com.dy.sport.brand.mine.activity.MineAttentionActivity;
import com.dy.sport.brand.mine.activity.MineFansActivity;
import com.dy.sport.brand.mine.bean.AttentionFans;
import com.dy.sport.brand.mine.bean.UserDynamicBean;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.user.adapter.UserDynamicAdapter;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.RecyclerViewHeader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserInfoActivity extends SportSwipBackActivity{

    /**
     * Page size sent with every dynamics request; with the three-column grid a full page of 9
     * fills exactly three rows.
     */
    private final int SIZE = 9;

    @CCInjectRes(R.id.btn_attention_user)
    private Button mBtnAttention;
    @CCInjectRes(R.id.user_image_photo)
    private ImageView mImagePhoto;
    @CCInjectRes(R.id.user_image_bg)
    private ImageView mImageHeadBg;
    @CCInjectRes(R.id.user_text_nick)
    private TextView mTextNickName;
    @CCInjectRes(R.id.user_text_sign)
    private TextView mTextSign;
    @CCInjectRes(R.id.user_text_attention)
    private TextView mTextAttention;
    @CCInjectRes(R.id.user_text_fans)
    private TextView mTextFans;
    @CCInjectRes(R.id.recyclerview)
    private RecyclerView mRecyclerView;
    @CCInjectRes(R.id.header_view)
    private RecyclerViewHeader mHeaderView;
    @CCInjectRes(R.id.title_bar)
    private RelativeLayout mTitleBarLayout;
    @CCInjectRes(R.id.refresh)
    private MaterialRefreshLayout mRefreshLayout;
    @CCInjectRes(R.id.user_dynamic_empty)
    private LinearLayout mUserDynamicEmptyView;
    @CCInjectRes(R.id.head_view_cover)
    private View mViewHeaderCover;
    @CCInjectRes(R.id.user_physical_score)
    private TextView mTextPhysicalScore;
    @CCInjectRes(R.id.user_physical_layout)
    private RelativeLayout mPhysicalScoreLayout;

    private UserDynamicAdapter mAdapter;
    /**
     * Shared with the adapter through setDataSource, so adapter positions index this list
     * directly; refresh swaps in a new list and loadMore appends to the current one.
     */
    private List<UserDynamicBean> mDataSource = new ArrayList<>();
    /**
     * Null until the attention request succeeds; onClick checks for null before toggling, and the
     * toggle callbacks flip its isAttention flag.
     */
    private AttentionFans mAttentionBean;
    private String mUserId = "";
    /**
     * Set only when the profile response carries non-empty data; handlePhysicalLayout and the
     * physical-layout click read it.
     */
    private AccountInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_layout);
        // Read before any request is built, because every request in this screen, including the
        // first refresh started from setUpRecyclerview, sends mUserId.
        mUserId = getIntent().getStringExtra("userId");
        setUpRecyclerview();
        getUserInfo();
        getUserAttentionInfo();
    }

    private void setUpRecyclerview(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new UserDynamicAdapter(this, mDataSource);
        mAdapter.setChooseInterface(new DynamicItemChoose());
        mRecyclerView.setAdapter(mAdapter);
        // Ties the header view to the list so its scroll height can be read in the scroll listener
        // below.
        mHeaderView.attachTo(mRecyclerView, true);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Converts the 100dp threshold to pixels for the current screen, e.g. 200px at
                // density 2.0; once the header has scrolled past it the title bar turns opaque,
                // otherwise it stays transparent.
                int height =  mHeaderView.getScrollHeight();
                int desityheight = DensityUtil.dip2px(100);
                if(height > desityheight){
                    // Colour is picked from SportCommonUtil.getUserSex: false gives the female
                    // header colour, true the male one.
                    if (!SportCommonUtil.getUserSex()) {
                        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.mine_header_bg_female));
                    } else {
                        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.mine_header_bg_male)); 
                    }
                }else{
                    mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Both refresh paths call finishRefresh or finishRefreshLoadMore from their
                // callbacks, so the spinner stops on success, server failure and transport error
                // alike.
                loadMore();
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
        // Triggers the first page load as soon as the grid is ready, with the pull-down header
        // visible.
        mRefreshLayout.autoRefreshWithShowHead();
    }

    public void refresh() {
        // Loads the first page and replaces the whole list, so a pull-to-refresh discards anything
        // loadMore had appended.
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/mine/fetchUserDynamics");
        // An empty latestTime asks for the newest page; loadMore sends a lastTime cursor instead.
        params.addBodyParameter("latestTime", "");
        params.addBodyParameter("userId", "" + mUserId);
        params.addBodyParameter("pageSize", "" + SIZE);
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // Assigns a fresh list rather than clearing the old one, so setDataSource below is
                // needed to point the adapter at it.
                mDataSource = SportCommonUtil.parseList(msg.getData(), UserDynamicBean.class);
                // Shows the empty-state view when the first page comes back with no items and
                // hides it otherwise.
                if (mDataSource.size() == 0) {
                    mUserDynamicEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mUserDynamicEmptyView.setVisibility(View.GONE);
                }
                mAdapter.setDataSource(mDataSource);
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(UserInfoActivity.this, msg.getMsg());
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * One callback object is reused for every load-more request, so its handlers always append to
     * whatever mDataSource is current at arrival.
     */
    private SportApiRequstCallback mLoadMoreCallback = new SportApiRequstCallback(this, false) {
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            // Position of the first new item, taken before appending; e.g. 9 existing items plus 9
            // new ones gives notifyItemRangeInserted(9, 9).
            int start = mDataSource.size();
            List<UserDynamicBean> list = SportCommonUtil.parseList(msg.getData(), UserDynamicBean.class);
            // An empty page only shows the no-more-data toast; addAll and the insert notification
            // still run, with a count of zero.
            if (list.size() <= 0) {
                CCToastUtil.showShort(UserInfoActivity.this, R.string.no_more_date);
            }
            mDataSource.addAll(list);
            mAdapter.setDataSource(mDataSource);
            mAdapter.notifyItemRangeInserted(start, list.size());
            mRefreshLayout.finishRefreshLoadMore();
        }

        @Override
        public void failed(String result) {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            CCToastUtil.showShort(UserInfoActivity.this, msg.getMsg());
            mRefreshLayout.finishRefreshLoadMore();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            mRefreshLayout.finishRefreshLoadMore();
        }
    };

    private void loadMore() {
        // Cursor paging: the time of the last item loaded is sent so the server returns the page
        // after it.
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/mine/fetchUserDynamics");
        // With an empty list no cursor is sent at all, and the request carries only userId and
        // pageSize.
        if (mDataSource.size() > 0) {
            params.addBodyParameter("lastTime", "" + mDataSource.get(mDataSource.size() - 1).getTime());
        }
        params.addBodyParameter("userId", mUserId);
        params.addBodyParameter("pageSize", "" + SIZE);
        x.http().request(HttpMethod.POST, params, mLoadMoreCallback);
    }

    /**
     * 用户隐私为"1"时可见；
     * 用户隐私为"2"且当前登录账号角色为"2"时可见
     */
    private void handlePhysicalLayout() {
        boolean showPrivacy = false;
        String mineRole = SportApplication.getAccountInfo().getRoleId();
        // Any other privacy value, including null, leaves showPrivacy false and hides the row.
        String userPrivacy = mUserInfo.getPrivacy();
        if (TextUtils.equals(userPrivacy, "1")) {
            showPrivacy = true;
        } else if (TextUtils.equals(userPrivacy, "2")) {
            if (TextUtils.equals(mineRole, "2"))
                showPrivacy = true;
        }
        if (showPrivacy) {
            mPhysicalScoreLayout.setVisibility(View.VISIBLE);
            // An empty score shows the not-yet-assessed text; otherwise the score is wrapped in
            // the label, e.g. "85" becomes "体质评测85分".
            if (TextUtils.isEmpty(mUserInfo.getTestScore()))
                mTextPhysicalScore.setText("暂未体质评测");
            else
                mTextPhysicalScore.setText("体质评测" + mUserInfo.getTestScore() + "分");
        } else {
            mPhysicalScoreLayout.setVisibility(View.GONE);
        }
    }

    private void getUserInfo() {
        // Profile request for the header; the current city's longitude, latitude and city code are
        // sent along with the user id.
        RequestParams infoParams = new RequestParams("https://api.sport.example:9981/app/user/fetchUserInfo");
        infoParams.addBodyParameter("userId", mUserId);
        infoParams.addBodyParameter("longitude", "" + SportApplication.getInstance().getCurrentCity().getLng());
        infoParams.addBodyParameter("latitude", "" + SportApplication.getInstance().getCurrentCity().getLatis());
        infoParams.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
        // Sent as "0" here, whereas the attention request below puts the logged-in user's id in
        // the same field.
        infoParams.addBodyParameter("isForMe", "0");
        x.http().request(HttpMethod.POST, infoParams, new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // When the data is empty nothing is parsed or drawn and mUserInfo stays as it was.
                if (!TextUtils.isEmpty(msg.getData())) {
                    mUserInfo = JSON.parseObject(msg.getData(), AccountInfo.class);
                    mTextNickName.setText(mUserInfo.getNickName());
                    mTextSign.setText(mUserInfo.getSign());
                    // The same head image fills both the round avatar and the header background;
                    // only the options passed differ, 360 versus 0.
                    ImageLoader.getInstance().displayImage(mUserInfo.getHeadUrl(), mImagePhoto, ImageLoaderOption.getRoundHeadOptions(360));
                    ImageLoader.getInstance().displayImage(mUserInfo.getHeadUrl(), mImageHeadBg, ImageLoaderOption.getRoundHeadOptions(0));
                    // A sex code of "2" colours the header cover and follow button with the female
                    // colour; every other code gets the male colour.
                    if (mUserInfo.getSexCode().equals("2")) {
                        mViewHeaderCover.setBackgroundColor(getResources().getColor(R.color.mine_header_bg_female));
                        mBtnAttention.setTextColor(getResources().getColor(R.color.mine_header_bg_female));
                    } else {
                        mViewHeaderCover.setBackgroundColor(getResources().getColor(R.color.mine_header_bg_male));
                        mBtnAttention.setTextColor(getResources().getColor(R.color.mine_header_bg_male));
                    }
                    // Runs only after mUserInfo has been assigned, which handlePhysicalLayout
                    // needs.
                    handlePhysicalLayout();
                }
            }

            // Failure is ignored, so the header keeps its layout defaults.
            @Override
            public void failed(String result) {

            }
        });
    }

    private void getUserAttentionInfo() {
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/mine/fetchAttentionFans");
        params.addBodyParameter("userId", "" + mUserId);
        // Sends the logged-in account's id so the response's isAttention flag says whether this
        // account already follows the viewed user.
        params.addBodyParameter("isForMe", "" + SportApplication.getAccountInfo().getUserId());
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // The counts are shown as returned, and the flag sets the button's starting label:
                // unfollow if already followed, follow otherwise.
                mAttentionBean = JSON.parseObject(msg.getData(), AttentionFans.class);
                mTextAttention.setText(mAttentionBean.getAttention());
                mTextFans.setText(mAttentionBean.getFans());
                if (mAttentionBean.getIsAttention()) {
                    mBtnAttention.setText("取消关注");
                } else {
                    mBtnAttention.setText("关注");
                }
            }

            @Override
            public void failed(String result) {
                // Shows the server's message; the counts and button label keep their layout
                // defaults and the follow button stays inert because mAttentionBean is still null.
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(UserInfoActivity.this, msg.getMsg());
            }
        });
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.btn_back_layout, R.id.btn_attention_user, R.id
            .user_linear_attention, R.id.user_linear_fans, R.id.user_physical_layout})
    private void onClick(View v) {
        // Handles the clicks bound by the annotation above; each case matches one of the listed
        // view ids.
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.btn_attention_user:
                // Before the attention data arrives the button does nothing; afterwards the stored
                // flag decides whether to unfollow or follow.
                if (mAttentionBean != null) {
                    if (mAttentionBean.getIsAttention()) {
                        cancelAttentionUser();
                    } else {
                        attentionUser();
                    }
                }
                break;
            case R.id.user_linear_attention:
                Intent attentionIntent = new Intent(this, MineAttentionActivity.class);
                // Passing "Mine" as false opens the list for the viewed user rather than for the
                // logged-in account.
                attentionIntent.putExtra("userId", mUserId);
                attentionIntent.putExtra("Mine", false);
                startActivity(attentionIntent);
                break;
            case R.id.user_linear_fans:
                Intent fansIntent = new Intent(this, MineFansActivity.class);
                fansIntent.putExtra("userId", mUserId);
                fansIntent.putExtra("Mine", false);
                startActivity(fansIntent);
                break;
            case R.id.user_physical_layout:
                // The row is only visible when privacy allows, and even then it opens the archives
                // screen only when a test score exists.
                if (!TextUtils.isEmpty(mUserInfo.getTestScore())) {
                    Intent intent = new Intent();
                    intent.setClass(this, UserArchivesActivity.class);
                    intent.putExtra("id", mUserId);
                    startActivity(intent);
                }
                break;
        }
    }

    private void cancelAttentionUser() {
        // attentionId is the viewed user and userId the logged-in account; attentionUser sends the
        // same pair.
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/attention/delAttention");
        params.addBodyParameter("attentionId", "" + mUserId);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        SportApiRequstCallback callback = new SportApiRequstCallback(this, true) {
            @Override
            public void loaded(String result) throws JSONException {
                CCToastUtil.showShort(UserInfoActivity.this, "取消关注成功");
                mBtnAttention.setText("关注");
                // Flipping the flag makes the next tap on the button take the follow branch; the
                // displayed fan count is not changed.
                mAttentionBean.setIsAttention(false);
            }

            @Override
            public void failed(String result) {

            }
        };
        // Failure is ignored, leaving the button text and flag as they were.
        x.http().post(params, callback);
    }

    private void attentionUser() {
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/attention/addAttention");
        params.addBodyParameter("attentionId", "" + mUserId);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        SportApiRequstCallback callback = new SportApiRequstCallback(this, true) {
            @Override
            public void loaded(String result) throws JSONException {
                CCToastUtil.showShort(UserInfoActivity.this, "关注成功");
                mBtnAttention.setText("取消关注");
                // Marks the user as followed so the next tap takes the unfollow branch.
                mAttentionBean.setIsAttention(true);
            }

            @Override
            public void failed(String result) {

            }
        };
        x.http().post(params, callback);
    }

    class DynamicItemChoose implements ItemChooseInterface {

        @Override
        public void ChooseItem(int position) {
            // The position comes from the adapter, which shares mDataSource, so it indexes the
            // same list the grid is showing.
            UserDynamicBean bean = mDataSource.get(position);
            Intent intent = new Intent(UserInfoActivity.this, DynamicDetailActivity.class);
            intent.putExtra("id", bean.getDynamicId());
            startActivity(intent);
        }
    }

}
