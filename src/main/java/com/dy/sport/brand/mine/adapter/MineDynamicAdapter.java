/*
 * Shows a user's posts as a three-column grid of square image cells and reports taps by position
 * to an optional ItemChooseInterface listener. Cell size is fixed once when each holder is
 * created, and each bind only loads the image and wires the click.
 */
package com.dy.sport.brand.mine.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dy.sport.brand.R;
import com.dy.sport.brand.mine.bean.UserDynamicBean;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Description 我的
 *      - 动态
 *          -适配器
 *
 */

public class MineDynamicAdapter extends RecyclerView.Adapter<MineDynamicAdapter.ViewHolder> {
    private Context mContext;
    private List<UserDynamicBean> mList;
    /**
     * Optional; it may be set at any time through setChooseInterface, and taps are ignored while
     * it is null.
     */
    private ItemChooseInterface mItemChoose;

    public MineDynamicAdapter(Context mContext, List<UserDynamicBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setChooseInterface(ItemChooseInterface choose){
        mItemChoose = choose;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.grid_item_mine_dynamic, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Cell side is one third of the screen width after subtracting 3 dp, using integer
        // division. Example: 1080 px width with 3 dp as 9 px gives (1080 - 9) / 3 = 357 px.
        int weight = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(3)) / 3;
        GridLayoutManager.LayoutParams params
                = new GridLayoutManager.LayoutParams(weight, weight);
        holder.mLinearContainer.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserDynamicBean bean = mList.get(position);
        ImageLoader.getInstance()
                .displayImage(bean.getImageUrl(), holder.mImageView, ImageLoaderOption.getOptions());
        // The click reports the position captured at bind time; the null check runs on each tap,
        // so a listener set after binding still receives taps.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemChoose != null) {
                    mItemChoose.ChooseItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Static holder that looks its views up by id directly, unlike the injected holders in the
     * other adapters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 照片展示
         */
        public ImageView mImageView;
        /**
         * 照片容器
         */
        public LinearLayout mLinearContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.gird_item_image);
            mLinearContainer = itemView.findViewById(R.id.grid_mine_dynamic_container);
        }
    }
}
