/*
 * Binds a list of GymVenueBean to RecyclerView rows. Each row shows a cover image loaded
 * asynchronously by Universal Image Loader, plus the venue's name, address, distance and member
 * count. A click on the row's frame layout reports the bound position to an optional
 * ItemChooseInterface. The list is held by reference, and setDataSource calls no notify method, so
 * the RecyclerView sees a new list only after a notify call made elsewhere. ViewHolder fields are
 * filled by CCInjectUtil from their @CCInjectRes ids.
 */
package com.dy.sport.brand.venue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.venue.bean.GymVenueBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GymVenueAdapter extends RecyclerView.Adapter<GymVenueAdapter.ViewHolder> {

    /**
     * Shared with the caller by reference, not copied; getItemCount and onBindViewHolder read it
     * directly, so it must be non-null while the adapter is attached.
     */
    private List<GymVenueBean>mDataSource;
    /**
     * Optional; while null, row clicks do nothing.
     */
    private ItemChooseInterface mInterface;

    private  Context mContext;
    /**
     * Fetched once in the constructor and reused for every cover image load.
     */
    private DisplayImageOptions options;
    public GymVenueAdapter(Context context,List<GymVenueBean>dataSource){
        mContext = context;
        mDataSource = dataSource;
        options = ImageLoaderOption.getNoDefaultOptions();
    }

    public void setItemChooseInterface(ItemChooseInterface mInterface){
        this.mInterface = mInterface;
    }

    public void setDataSource(List<GymVenueBean>dataSource){
        // Only swaps the reference; no notify call is made here.
        mDataSource = dataSource;
    }
    @Override
    public GymVenueAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself, while layout params are
        // still taken from parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gym_venue_item_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GymVenueAdapter.ViewHolder holder, final int position) {
        GymVenueBean bean = mDataSource.get(position);
        // The load is asynchronous and targets the recycled ImageView of this holder, using the
        // shared options.
        ImageLoader.getInstance().displayImage(bean.getVenueImage(),holder.mVenueCover, options);
        holder.mVenueName.setText(bean.getVenueName());
        holder.mVenueAddress.setText(bean.getVenueAddress());
        // Concatenating "" turns the value into text, so setText always receives a CharSequence,
        // whatever the getter's type.
        holder.mVenueDistance.setText(bean.getVenueDistance()+"");
        holder.mVenuePersonCount.setText(bean.getVenueMemberCount()+"");

        // A new listener is set on every bind; it reports the position passed to this bind call,
        // not the bean itself.
        holder.mVenueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=mInterface)
                    mInterface.ChooseItem(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }


    public  class ViewHolder extends RecyclerView.ViewHolder {
        @CCInjectRes(R.id.venue_address)
        public TextView mVenueAddress;

        @CCInjectRes(R.id.venue_cover)
        public ImageView mVenueCover;

        @CCInjectRes(R.id.venue_name)
        public TextView mVenueName;

        @CCInjectRes(R.id.venue_distance)
        public TextView mVenueDistance;

        @CCInjectRes(R.id.venue_person_count)
        public TextView mVenuePersonCount;

        @CCInjectRes(R.id.venue_layout)
        public FrameLayout mVenueLayout;
        /**
         * Injection must run here, before onBindViewHolder reads the annotated fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            CCInjectUtil.inject(this,itemView);
        }
    }
}
