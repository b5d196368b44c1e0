/*
 * Renders the users who praised an item, showing each one's nickname and round avatar. A VIP frame
 * is shown only when the role id equals "2". Tapping a row opens CoachInfoActivity for role "2"
 * and UserInfoActivity for any other role, passing the user id under "userId". Field injection
 * happens in the ViewHolder constructor, so every holder is ready before binding.
 */
package com.dy.sport.brand.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.user.activity.UserInfoActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 点赞用户adapter
 */
public class PraiseUserAdapter extends RecyclerView.Adapter<PraiseUserAdapter.ViewHolder> {

    /**
     * The list is held by reference, and its live size drives getItemCount.
     */
    private List<AccountInfo> mList;
    private Context mContext;

    public PraiseUserAdapter(Context context, List<AccountInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_dynamic_praise_user, null, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AccountInfo bean = mList.get(position);
        holder.mTextName.setText(bean.getNickName());
        // Calls equals on the role id, so each AccountInfo needs a non-null role id here.
        if (bean.getRoleId().equals("2")) {
            holder.mFrameVip.setVisibility(View.VISIBLE);
        } else {
            // Resetting to GONE is needed because a recycled holder may still show the frame from
            // an earlier VIP row.
            holder.mFrameVip.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(bean.getHeadUrl(),
                holder.mImageHead, ImageLoaderOption.getRoundHeadOptions(360));
        holder.mLinearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Reads the list again at click time by the captured position instead of using
                // bean, so it acts on whatever is stored at that index when the row is tapped.
                if (mList.get(position).getRoleId().equals("2")) {
                    intent.setClass(mContext, CoachInfoActivity.class);
                } else {
                    intent.setClass(mContext, UserInfoActivity.class);
                }
                intent.putExtra("userId", mList.get(position).getUserId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @CCInjectRes(R.id.recycler_item_dynamic_praise_image_head)
        public ImageView mImageHead;
        @CCInjectRes(R.id.recycler_item_dynamic_praise_text_name)
        public TextView mTextName;
        @CCInjectRes(R.id.recycler_item_dynamic_praise_frame_vip)
        private FrameLayout mFrameVip;
        /**
         * The row container that receives the click listener which opens the profile screen.
         */
        @CCInjectRes(R.id.grid_mine_dynamic_container)
        private LinearLayout mLinearContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields, including the private ones, from the inflated row before
            // any bind uses them.
            CCInjectUtil.inject(this, itemView);
        }
    }
}
