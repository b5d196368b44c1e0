/*
 * Binds saved-post records to list rows showing the author's round avatar, name, relative publish
 * time, like and comment counts, and sizes the post image view from the stored image dimensions.
 * Rows are inflated from one layout and bound by position from the list passed in, which is held
 * by reference.
 */
package com.dy.sport.brand.mine.adapter;

import android.content.Context;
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
import com.dy.sport.brand.mine.bean.CollectBean;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Description 我的
 *      - 收藏
 *          - 适配器
 *
 */

public class MineCollectAdapter extends RecyclerView.Adapter<MineCollectAdapter.ViewHolder> {
    private Context mContext;
    private List<CollectBean> mDataSource;
    private DisplayImageOptions options;

    public MineCollectAdapter(Context mContext, List<CollectBean> mDataSource) {
        this.mContext = mContext;
        this.mDataSource = mDataSource;
        options = ImageLoaderOption.getRoundHeadOptions(360);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_collect_item_layout
                , parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CollectBean bean = mDataSource.get(position);
        ImageLoader.getInstance().displayImage(bean.getUserPhoto(), holder.mUserPhotoView,
                ImageLoaderOption.getRoundHeadOptions(360));
        holder.mUserNameView.setText(bean.getUserName());//用户昵称
        holder.mPublicTimeView.setText(SportCommonUtil.getTimeSpan(bean.getPublicTime()));//发布时间
        // Appending an empty string turns the count into text; passed as a bare int, setText would
        // treat it as a string resource id.
        holder.mLikeTextView.setText(bean.getPraise() + "");//赞
        holder.mCommentTextView.setText(bean.getComment()+"");//评论
        // The starting size is match-parent by 200 dp, but both branches below replace width and
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(200));
        // Images wider than 3:4 fill the screen width and keep their aspect ratio; narrower ones
        // take three quarters of the width. Example on a 1080 px screen: 1080x720 gives ratio 1.5
        // and scale 1.0, so 1080x720; 600x1200 gives ratio 0.5 and scale 756/600 = 1.26, so width
        // 810 and height 1512.
        if (bean.getWidth() / (float) bean.getHeight() > 0.75f) {
            float scale = DensityUtil.getScreenWidth() / (float) bean.getWidth();
            params.width = DensityUtil.getScreenWidth();
            params.height = (int) (bean.getHeight() * scale);
        } else {
            float scale = (DensityUtil.getScreenWidth() * 0.70f) / (float) bean.getWidth();
            params.width = (int) (DensityUtil.getScreenWidth() * 0.75f);
            params.height = (int) (bean.getHeight() * scale);
        }
        holder.mPublicImageView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @CCInjectRes(R.id.user_photo)
        public ImageView mUserPhotoView;
        @CCInjectRes(R.id.user_name)
        public TextView mUserNameView;
        @CCInjectRes(R.id.public_time)
        public TextView mPublicTimeView;
        @CCInjectRes(R.id.public_image)
        public ImageView mPublicImageView;
        @CCInjectRes(R.id.like_text)
        public TextView mLikeTextView;
        @CCInjectRes(R.id.comment_text)
        public TextView mCommentTextView;
        @CCInjectRes(R.id.btn_more)
        public ImageView mMoreBtnView;
        @CCInjectRes(R.id.btn_like_layout)
        public LinearLayout mLikeLayoutView;
        @CCInjectRes(R.id.comment_layout)
        public LinearLayout mCommentLayoutView;
        @CCInjectRes(R.id.btn_share)
        public ImageView mShartBtnView;


        public ViewHolder(View itemView) {
            super(itemView);
            CCInjectUtil.inject(this, itemView);
        }
    }
}
