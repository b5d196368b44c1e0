/*
 * Binds each followed-user record to a list row with nickname, avatar, coach badge and a follow
 * button whose icon reflects both follow directions. Tapping the button either asks for
 * confirmation through a dialog shared by all rows and then posts an unfollow request, or posts a
 * follow request directly. On success the row icon is redrawn and the record's follow flag is
 * flipped, so later taps and rebinds stay in step. Tapping the avatar opens a coach or user
 * profile chosen by role id.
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

/**
 * 描述：我的关注适配器
 */

public class MineAttentionAdapter extends RecyclerView.Adapter<MineAttentionAdapter.ViewHolder> {

    private Context mContext;
    private List<AttentionFansBean> mDataSource;
    /**
     * One dialog instance serves every row; each tap on a followed row replaces its cancel
     * listener, so confirming acts on the row that opened it last.
     */
    private MineAttentionDialog mAttentionDialog;
    private DisplayImageOptions options;
    /**
     * Read once at construction and used only to spot the signed-in user's own row; the requests
     * below fetch the account again when they are sent.
     */
    private AccountInfo mAccountInfo;

    public MineAttentionAdapter(Context context, List<AttentionFansBean> dataSource) {
        this.mContext = context;
        this.mDataSource = dataSource;
        mAttentionDialog = new MineAttentionDialog(mContext);
        options = ImageLoaderOption.getRoundHeadOptions(360);
        mAccountInfo = SportApplication.getAccountInfo();
    }

    /**
     * Swaps the backing list without notifying RecyclerView; the caller has to call a notify
     * method afterwards, or the rows keep the old data and count.
     */
    public void setDataSource(List<AttentionFansBean> dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_attention_item_layout
                , parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AttentionFansBean bean = mDataSource.get(position);
        holder.mTextName.setText(bean.getUserNickName());
        // Icon table: followed both ways gives the mutual icon, followed only by me gives the
        // followed icon, and not followed by me gives the plain follow icon whether or not the
        // other user follows me. Example: isAttentionMine true and isAttention false shows
        // btn_attention.
        if (bean.isAttentionMine()) {
            if (bean.isAttention()) {
                holder.mBtnAttention.setImageResource(R.drawable.btn_each_attention);
            } else {
                holder.mBtnAttention.setImageResource(R.drawable.btn_attention);
            }
        } else {
            if (bean.isAttention()) {
                holder.mBtnAttention.setImageResource(R.drawable.btn_attentioned);
            } else {
                holder.mBtnAttention.setImageResource(R.drawable.btn_attention);
            }
        }
        //判断关注用户是不是你自己
        if (TextUtils.equals(mAccountInfo.getUserId(), bean.getAttentionUserId())) {
            holder.mImagePhoto.setClickable(false);
            holder.mImagePhoto.setEnabled(false);
        } else {
            // Rows are recycled, so a holder last bound to the user's own row arrives with its
            // avatar disabled; the views are re-enabled here to undo that.
            holder.mBtnAttention.setClickable(true);
            holder.mBtnAttention.setEnabled(true);
            holder.mImagePhoto.setClickable(true);
            holder.mImagePhoto.setEnabled(true);
        }

        // Role id "2" shows the coach badge and, in the avatar click below, routes to the coach
        // profile.
        if (bean.getAttentionUserRoleId().equals("2")) {
            holder.mFrameCoach.setVisibility(View.VISIBLE);
        } else {
            holder.mFrameCoach.setVisibility(View.GONE);
        }

        //关注
        holder.mBtnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow flag is read at tap time, not bind time, so the branch reflects any
                // earlier successful request on the same record.
                if (bean.isAttention()) {
                    // Unfollowing needs confirmation: the request is only sent from the dialog's
                    // cancel action, after the dialog is dismissed.
                    mAttentionDialog.setCancelAttentionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAttentionDialog.dismiss();
                            RequestParams params = new RequestParams("https://api.service.example:9981/app/attention/delAttention");
                            // attentionId is the target user and userId the signed-in user; the
                            // same pair is sent for follow and unfollow.
                            params.addBodyParameter("attentionId", bean.getAttentionUserId());
                            params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                            x.http().post(params, new SportApiRequstCallback(mContext, true) {
                                @Override
                                public void loaded(String result) throws JSONException {
                                    // Success redraws only this holder's icon and flips the
                                    // record, so a later rebind draws the plain follow icon from
                                    // the data itself.
                                    holder.mBtnAttention.setImageResource(R.drawable.btn_attention);
                                    CCToastUtil.showShort(mContext, "取消成功");
                                    bean.setIsAttention(!bean.isAttention());
                                }

                                @Override
                                public void failed(String result) {
                                    // The failure body is parsed as a MsgBean and its message
                                    // shown as a toast.
                                    MsgBean msg = JSON.parseObject(result, MsgBean.class);
                                    CCToastUtil.showShort(mContext, msg.getMsg());
                                }
                            });
                        }
                    });
                    mAttentionDialog.show();
                } else {
                    RequestParams params = new RequestParams("https://api.service.example:9981/app/attention/addAttention");
                    params.addBodyParameter("attentionId", bean.getAttentionUserId());
                    params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
                    x.http().post(params, new SportApiRequstCallback(mContext, true) {
                        @Override
                        public void loaded(String result) throws JSONException {
                            // After a follow, the icon depends on whether the other user already
                            // follows back: mutual icon if so, followed icon if not.
                            if (bean.isAttentionMine()) {
                                holder.mBtnAttention.setImageResource(R.drawable.btn_each_attention);
                            } else {
                                holder.mBtnAttention.setImageResource(R.drawable.btn_attentioned);
                            }
                            CCToastUtil.showShort(mContext, "重新关注成功");
                            // Flipping the flag keeps the record in step so the next tap takes the
                            // unfollow branch.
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

        /**
         * 点击头像
         */
        holder.mImagePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null-tolerant comparison; any role other than "2" opens the general user
                // profile, with the target id passed as the userId extra.
                if (TextUtils.equals(bean.getAttentionUserRoleId(), "2")) {
                    Intent mIntent = new Intent(mContext, CoachInfoActivity.class);
                    mIntent.putExtra("userId", bean.getAttentionUserId());
                    mContext.startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(mContext, UserInfoActivity.class);
                    mIntent.putExtra("userId", bean.getAttentionUserId());
                    mContext.startActivity(mIntent);
                }
            }
        });

        /**
         * 加载头像
         */
        ImageLoader.getInstance().displayImage(bean.getUserHeadUrl(), holder.mImagePhoto,
                options);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 头像
         */
        @CCInjectRes(R.id.mine_attention_item_image_head)
        public ImageView mImagePhoto;
        /**
         * 用户名
         */
        @CCInjectRes(R.id.text_name)
        public TextView mTextName;
        /**
         * 关注按钮
         */
        @CCInjectRes(R.id.btn_attention_view)
        public ImageView mBtnAttention;
        /***
         * 教练标志
         */
        @CCInjectRes(R.id.mine_attention_item_frame_coach)
        public FrameLayout mFrameCoach;

        public ViewHolder(View itemView) {
            super(itemView);
            CCInjectUtil.inject(this, itemView);
        }
    }
}
