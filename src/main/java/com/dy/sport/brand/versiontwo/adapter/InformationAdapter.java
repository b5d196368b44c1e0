/*
 * Lists information items as cards with an image and a title, and opens InformationDetailActivity
 * for the tapped item. The list arrives through setDataSource, which swaps the reference without
 * notifying, so callers call notifyDataSetChanged; the chosen bean travels as an Intent extra
 * under "information", the key the detail screen reads.
 */
package com.dy.sport.brand.versiontwo.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.versiontwo.activity.InformationDetailActivity;
import com.dy.sport.brand.versiontwo.bean.InformationBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.ViewHolder> {


    private List<InformationBean> mDataSource = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public InformationAdapter(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setDataSource(List<InformationBean> dataSource){
        this.mDataSource = dataSource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_information_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final InformationBean mInformationBean = mDataSource.get(position);
        // The image is loaded by URL with the no-argument getNoDefaultOptions options, the same
        // call the detail screen uses for its header picture.
        ImageLoader.getInstance().displayImage(mInformationBean.getHealthImgUrl(),holder.mPicView, ImageLoaderOption.getNoDefaultOptions());
        holder.mTitleView.setText(mInformationBean.getHealthTitle());
        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext starts the activity, so it must be an Activity; any other context would
                // need FLAG_ACTIVITY_NEW_TASK, which is not set here.
                Intent mDetailIntent = new Intent(mContext,InformationDetailActivity.class);
                // The bean goes in as a Parcelable, matching getParcelableExtra on the receiving
                // side.
                mDetailIntent.putExtra("information",mInformationBean);
                mContext.startActivity(mDetailIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @CCInjectRes(R.id.root_layout)
        FrameLayout mRootLayout;

        @CCInjectRes(R.id.pic_view)
        ImageView mPicView;

        @CCInjectRes(R.id.title_view)
        TextView mTitleView;

        public ViewHolder(View view){
            super(view);
            CCInjectUtil.inject(this,view);
        }
    }
}
