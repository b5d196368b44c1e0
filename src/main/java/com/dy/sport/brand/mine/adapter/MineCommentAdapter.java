/*
 * Binds the signed-in user's comments to list rows: each row pairs the user's own avatar,
 * nickname, comment time and text with the commented post's thumbnail, author avatar, author name
 * and text. Tapping the post block opens DynamicDetailActivity for that post. Account data is read
 * once when the adapter is built, and the comment list is held by reference.
 */
package com.dy.sport.brand.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.dynamic.activity.DynamicDetailActivity;
import com.dy.sport.brand.mine.bean.CommentBean;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description 我的
 *      -评论
 *          - 适配器
 *
 */

public class MineCommentAdapter extends RecyclerView.Adapter<MineCommentAdapter.ViewHolder> {
    private Context mContext;
    private List<CommentBean> mDataSource;
    /**
     * Cached at construction and used for the avatar and nickname on every row, since each row
     * shows this account as the commenter; a later profile change is not picked up until a new
     * adapter is made.
     */
    private AccountInfo mAccountInfo;
    private DisplayImageOptions options;

    public MineCommentAdapter(Context mContext, List<CommentBean> mDataSource) {
        this.mContext = mContext;
        this.mDataSource = mDataSource;
        mAccountInfo = SportApplication.getAccountInfo();
        this.options = ImageLoaderOption.getRoundHeadOptions(360);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_comment_item_layout
        ,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommentBean bean = mDataSource.get(position);

        ImageLoader.getInstance().displayImage(mAccountInfo.getHeadUrl(), holder.mPhoteView, options);
        holder.mMineUserName.setText(mAccountInfo.getNickName());
        holder.mCommentTime.setText(SportCommonUtil.getTimeSpan(bean.getCommentTime()));//显示时间
        holder.mCommentContentView.setText(bean.getCommentContent());//显示评论内容
        // The post thumbnail uses the no-default option set, unlike the round-head options used
        // for both avatars.
        ImageLoader.getInstance().displayImage(bean.getThumbnail(),
                holder.mUserPublishImageView,
                ImageLoaderOption.getNoDefaultOptions());//显示图片
        // getUser() must be non-null here; it carries the post author's avatar and nickname,
        // separate from the commenter shown above.
        ImageLoader.getInstance().displayImage(bean.getUser().getHeadUrl(),holder.userPhoto,options);
        //动态用户昵称
        holder.userNameView.setText(bean.getUser().getNickName());
        holder.userContent.setText(bean.getContent());
        /**
         * 跳转动态详情
         */
        holder.mLinearDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext,DynamicDetailActivity.class);
                // The post's dynamicId goes in the "id" extra; bean is final, so the listener uses
                // the record bound in this call.
                intent.putExtra("id",bean.getDynamicId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 用户头像
         */
        @CCInjectRes(R.id.mine_photo)
        public ImageView mPhoteView;
        /**
         * 用户昵称
         */
        @CCInjectRes(R.id.mine_name)
        public TextView mMineUserName;
        /**
         * 评论时间
         */
        @CCInjectRes(R.id.comment_time)
        public TextView mCommentTime;
        /**
         * 评论内容
         */
        @CCInjectRes(R.id.mine_comment)
        public TextView mCommentContentView;
        /**
         * 发布内容图片
         */
        @CCInjectRes(R.id.user_publish_image)
        public ImageView mUserPublishImageView;
        @CCInjectRes(R.id.user_photo)
        public ImageView userPhoto;
        @CCInjectRes(R.id.user_name)
        public TextView userNameView;
        @CCInjectRes(R.id.user_content)
        public TextView userContent;
        /**
         * Private, yet reachable from onBindViewHolder because the holder is an inner class of the
         * adapter; injection fills it like the public fields.
         */
        @CCInjectRes(R.id.mine_comment_linear_dynamic)
        private LinearLayout mLinearDynamic;


        public ViewHolder(View itemView) {
            super(itemView);
            CCInjectUtil.inject(this,itemView);
        }
    }
}
