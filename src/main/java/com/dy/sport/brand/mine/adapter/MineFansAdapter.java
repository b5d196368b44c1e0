/*
 * Binds a list of users who follow, or are followed by, the signed-in account into RecyclerView
 * rows, one layout per row, and lets each row be followed or unfollowed through the remote
 * attention API. Each row's follow state lives in its AttentionFansBean: binding reads it to pick
 * a button icon, and a successful request updates the icon and then flips the flag so the next tap
 * takes the other branch. Unfollowing goes through one confirmation dialog shared by every row,
 * while following posts straight away. Tapping an avatar opens a coach or ordinary-user profile
 * according to the row's role id.
 */
package com.dy.sport.brand.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.mine.bean.AttentionFansBean;
import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.user.activity.UserInfoActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.view.mine.MineAttentionDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineFansAdapter extends RecyclerView.Adapter<MineFansAdapter.ViewHolder> {
    /**
     * Context used to inflate rows, show toasts and start profile activities.
     */
    private Context mContext;
    /**
     * Backing list. Positions index straight into it, and the beans are changed in place when
     * follow state flips.
     */
    private List<AttentionFansBean> mDataSource;
    /**
     * Signed-in account read once in the constructor. It is used only to decide whether a row is
     * the user's own.
     */
    private AccountInfo mAccountInfo;

    /**
     * One unfollow-confirmation dialog for all rows; each tap replaces its cancel listener before
     * showing it.
     */
    private MineAttentionDialog mAttentionDialog;
    private DisplayImageOptions options;

    /**
     * Builds the shared dialog and the round avatar options (radius 360) once, so binding creates
     * neither.
     */
    public MineFansAdapter(Context context, List<AttentionFansBean> dataSource) {
        mContext = context;
        mDataSource = dataSource;
        mAttentionDialog = new MineAttentionDialog(mContext);
        options = ImageLoaderOption.getRoundHeadOptions(360);
        mAccountInfo = SportApplication.getAccountInfo();
    }

    /**
     * Only swaps the list reference; the caller still has to notify the adapter for the
     * RecyclerView to redraw.
     */
    public void setDataSource(List<AttentionFansBean> dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_fans_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Kept final so the click listeners and request callbacks created below act on this row's
        // bean.
        final AttentionFansBean bean = mDataSource.get(position);
        holder.mTextName.setText(bean.getUserNickName());

        // Three icon states: both sides following shows the mutual icon, only the current user
        // following shows the followed icon, and anything else shows the plain follow button.
        if (bean.isAttentionMine() && bean.isAttention()) {
            holder.mBtnAttention.setImageResource(R.drawable.btn_each_attention);
        } else if (bean.isAttention()) {
            holder.mBtnAttention.setImageResource(R.drawable.btn_attentioned);
        } else {
            holder.mBtnAttention.setImageResource(R.drawable.btn_attention);
        }

        // Role id "2" rows show the coach badge frame. Other rows set it back to GONE, because
        // recycled holders may still have it visible.
        if (bean.getAttentionUserRoleId().equals("2")) {
            holder.mFrameCoach.setVisibility(View.VISIBLE);
        } else {
            holder.mFrameCoach.setVisibility(View.GONE);
        }

        // 设置是否能点击头像
        if (TextUtils.equals(mAccountInfo.getUserId(), bean.getAttentionUserId())) {
            // The user's own row cannot open its own profile from the avatar.
            holder.mImagePhoto.setClickable(false);
            holder.mImagePhoto.setEnabled(false);
        } else {
            // Turned back on explicitly because a recycled holder may have been disabled while it
            // showed the user's own row.
            holder.mBtnAttention.setClickable(true);
            holder.mBtnAttention.setEnabled(true);
            holder.mImagePhoto.setClickable(true);
            holder.mImagePhoto.setEnabled(true);
        }

        // Set again on every bind so the listener refers to the current bean and holder, not those
        // of a recycled row.
        holder.mBtnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already following: unfollowing needs confirmation. The shared dialog's listener
                // is replaced here so confirming acts on this row only.
                if (bean.isAttention()) {
                    mAttentionDialog.setCancelAttentionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAttentionDialog.dismiss();
                            // attentionId is the listed user and userId is the current account,
                            // read again from SportApplication at click time.
                            RequestParams params = new RequestParams("https://api.sport-app.example:9981/app/attention/delAttention");
                            params.addBodyParameter("attentionId", bean.getAttentionUserId());
                            params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                            x.http().post(params, new SportApiRequstCallback(mContext, true) {
                                @Override
                                public void loaded(String result) throws JSONException {
                                    // The icon is set straight to plain follow, even if the other
                                    // user still follows back.
                                    holder.mBtnAttention.setImageResource(R.drawable.btn_attention);
                                    CCToastUtil.showShort(mContext, "取消成功");
                                    // Flips true to false, so the next tap on this row skips the
                                    // dialog and posts addAttention.
                                    bean.setIsAttention(!bean.isAttention());
                                }

                                @Override
                                public void failed(String result) {
                                    // The failure body is parsed as a MsgBean and its message is
                                    // toasted. The bean's follow flag is left unchanged.
                                    MsgBean msg = JSON.parseObject(result, MsgBean.class);
                                    CCToastUtil.showShort(mContext, msg.getMsg());
                                }
                            });
                        }
                    });
                    mAttentionDialog.show();
                } else {
                    // Following needs no confirmation and posts straight away with the same two
                    // body parameters.
                    RequestParams params = new RequestParams("https://api.sport-app.example:9981/app/attention/addAttention");
                    params.addBodyParameter("attentionId", bean.getAttentionUserId());
                    params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                    x.http().post(params, new SportApiRequstCallback(mContext, true) {
                        @Override
                        public void loaded(String result) throws JSONException {
                            // After following, the icon is mutual if the other user already
                            // follows back, otherwise plain followed.
                            if (bean.isAttentionMine()) {
                                holder.mBtnAttention.setImageResource(R.drawable.btn_each_attention);
                            } else {
                                holder.mBtnAttention.setImageResource(R.drawable.btn_attentioned);
                            }
                            CCToastUtil.showShort(mContext, "关注成功");
                            // Flips false to true, so the next tap takes the confirmation-dialog
                            // branch.
                            bean.setIsAttention(!bean.isAttention());
                        }

                        @Override
                        public void failed(String result) {
                            MsgBean msg = JSON.parseObject(result, MsgBean.class);
                            CCToastUtil.showShort(mContext, msg.getMsg());
                        }
                    });
                }
            }
        });

        // Role "2" opens the coach profile and every other role opens the ordinary user profile,
        // both keyed by the listed user's id.
        holder.mImagePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(bean.getAttentionUserRoleId(), "2")) {
                    // 教练
                    Intent mIntent = new Intent(mContext, CoachInfoActivity.class);
                    mIntent.putExtra("userId", bean.getAttentionUserId());
                    mContext.startActivity(mIntent);
                } else {
                    // 普通用户
                    Intent mIntent = new Intent(mContext, UserInfoActivity.class);
                    mIntent.putExtra("userId", bean.getAttentionUserId());
                    mContext.startActivity(mIntent);
                }
            }
        });
        // Loads the avatar with the round options built once in the constructor.
        ImageLoader.getInstance().displayImage(bean.getUserHeadUrl(), holder.mImagePhoto, options);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @CCInjectRes(R.id.mine_fans_item_image_head)
        public ImageView mImagePhoto;      // 头像

        @CCInjectRes(R.id.text_name)
        public TextView mTextName;         // 名字

        @CCInjectRes(R.id.btn_attention)
        public ImageView mBtnAttention;

        @CCInjectRes(R.id.mine_fans_item_frame_coach)
        private FrameLayout mFrameCoach;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run in the constructor so every annotated view is set before onBindViewHolder
            // touches it.
            CCInjectUtil.inject(this, itemView);
        }
    }
}
