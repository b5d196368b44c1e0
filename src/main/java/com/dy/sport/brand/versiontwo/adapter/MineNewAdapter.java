/*
 * Lists test-history records with a gender background, a masked phone number and the test time,
 * and opens MineReportActivity for the tapped record. The record is passed as a Parcelable extra
 * under "test", which that screen reads to get the pId it requests. Data comes in through
 * setDataSource, and callers notify the adapter of changes themselves.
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
import com.dy.sport.brand.versiontwo.activity.MineReportActivity;
import com.dy.sport.brand.versiontwo.bean.TestHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class MineNewAdapter extends RecyclerView.Adapter<MineNewAdapter.ViewHolder> {


    private List<TestHistoryBean> mDataSource = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public MineNewAdapter(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setDataSource(List<TestHistoryBean> dataSource){
        this.mDataSource = dataSource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_mine_new_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TestHistoryBean historyBean = mDataSource.get(position);

        // Only sex 1 gets the male background; every other value, including 0 and any unlisted
        // code, gets the female one.
        if(historyBean.getSex() == 1){
            holder.mPhotoView.setBackgroundResource(R.drawable.bg_male_sel);
        }else{
            holder.mPhotoView.setBackgroundResource(R.drawable.bg_female_sel);
        }

        // maskPhone calls length() first, so the phone must not be null.
        holder.mPhoneNumberView.setText(maskPhone(historyBean.getPhone()));
        holder.mTimeView.setText(historyBean.getTestTime());
        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent reportIntent = new Intent(mContext,MineReportActivity.class);
                reportIntent.putExtra("test",historyBean);
                mContext.startActivity(reportIntent);
            }
        });
    }

    //判断手机号转换
    private String maskPhone(String original){
        // Only 11-character strings are masked: the first three and last three characters stay and
        // the five between become asterisks, so "12345678901" shows as "123*****901"; any other
        // length is returned unchanged.
        if (original.length() == 11) {
            return (original.substring(0, 3) + "*****" + original.substring(8));
        }
        return original;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @CCInjectRes(R.id.root_layout)
        FrameLayout mRootLayout;

        @CCInjectRes(R.id.photo_view)
        ImageView mPhotoView;

        @CCInjectRes(R.id.phone_number_view)
        TextView mPhoneNumberView;

        @CCInjectRes(R.id.time_view)
        TextView mTimeView;

        /**
         * CCInjectUtil.inject fills the annotated fields from item_mine_new_layout once super has
         * stored the view, so the fields are ready before any bind.
         */
        public ViewHolder(View view){
            super(view);
            CCInjectUtil.inject(this,view);
        }
    }
}
