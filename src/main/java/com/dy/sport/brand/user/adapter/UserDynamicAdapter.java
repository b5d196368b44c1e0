/*
 * Binds a list of UserDynamicBean items to square image cells for a three-column grid. Each cell
 * loads its image from the item's URL and reports taps by adapter position to an optional
 * ItemChooseInterface. The list can be swapped with setDataSource.
 */
package com.dy.sport.brand.user.adapter;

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

public class UserDynamicAdapter extends RecyclerView.Adapter<UserDynamicAdapter.ViewHolder> {

    private List<UserDynamicBean> mList;
    private Context mContext;
    private ItemChooseInterface mItemChoose;

    public UserDynamicAdapter(Context context, List<UserDynamicBean> list){
        this.mContext = context;
        this.mList = list;
    }

    public void setChooseInterface(ItemChooseInterface itemChoose){
        this.mItemChoose = itemChoose;
    }

    /**
     * Only replaces the list reference and sends no notification, so the caller must call a notify
     * method afterwards for the grid to show the new data.
     */
    public void setDataSource(List<UserDynamicBean> list){
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_mine_dynamic , parent ,false);
        ViewHolder holder = new ViewHolder(view);

        //布局适应
        int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(3f)) / 3;
        // Each cell is a square whose side is the screen width less 3dp, divided by three. At
        // 1080px wide and density 3 that is (1080 - 9) / 3 = 357px per side.
        GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(width, width);
        holder.mLinearContainer.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserDynamicBean bean = mList.get(position);
        ImageLoader.getInstance().displayImage(bean.getImageUrl() , holder.mImageView , ImageLoaderOption.getNoDefaultOptions());
        // The listener is replaced on every bind and reports the position captured at bind time.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setChooseInterface has been called.
                if (mItemChoose != null){
                    mItemChoose.ChooseItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list was set last.
        return mList.size();
    }

    /**
     * Looks up the image view and the container that receives the square size, once per inflated
     * cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout mLinearContainer;
        public ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.gird_item_image);
            mLinearContainer = itemView.findViewById(R.id.grid_mine_dynamic_container);
        }
    }



}
