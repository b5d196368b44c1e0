/*
 * Binds physical test results to cards showing the test name, value and level text, plus either
 * the value block or an operate icon depending on whether a value exists. The test name then picks
 * a unit label and an icon: the _normal drawable when the value is missing and the _selected one
 * when present. Taps go to a DataFragment.ChooseDataItem listener set through setInterface; the
 * list comes through setDataSource, and callers must notify the adapter of changes themselves.
 */
package com.dy.sport.brand.versiontwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.versiontwo.bean.PhysicalDataBean;
import com.dy.sport.brand.versiontwo.fragment.DataFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {


    /**
     * Starts empty so getItemCount returns 0 before any data is set; setDataSource replaces this
     * reference without copying, and a null list would make getItemCount throw.
     */
    private List<PhysicalDataBean> mDataSource = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Optional; while it is null, tapping a card does nothing.
     */
    private DataFragment.ChooseDataItem mInterface;

    public DataAdapter(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setDataSource(List<PhysicalDataBean> dataSource){
        this.mDataSource = dataSource;
    }

    public void setInterface(DataFragment.ChooseDataItem chooseInterface){
        this.mInterface = chooseInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so the item's layout params resolve.
        View view = mInflater.inflate(R.layout.item_physical_data_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position is expected to be below getItemCount, which RecyclerView keeps in step with the
        // list after a notify.
        final PhysicalDataBean physicalDataBean = mDataSource.get(position);
        // Value and level text are written even when the value is empty, since the value block is
        // hidden in that case anyway.
        holder.mTypeNameView.setText(physicalDataBean.getTestName());
        holder.mDataValueView.setText(physicalDataBean.getTestData());
        holder.mSuggestView.setText(physicalDataBean.getLevels());
        // Records which branch ran so the icon choice below picks _normal for a missing value and
        // _selected for a present one, matching the visibility set here.
        boolean dataEmpty = false;
        // TextUtils.isEmpty treats both null and an empty string as missing, so either case hides
        // the value block and shows mOperateView instead.
        if(TextUtils.isEmpty(physicalDataBean.getTestData())){
            dataEmpty = true;
            holder.mDataLayout.setVisibility(View.GONE);
            holder.mOperateView.setVisibility(View.VISIBLE);
        }
        else{
            dataEmpty = false;
            holder.mDataLayout.setVisibility(View.VISIBLE);
            holder.mOperateView.setVisibility(View.GONE);
        }
        // Set on every bind because holders are recycled; the final local captures this row's
        // bean, so a reused holder reports its current item, not an earlier one.
        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mInterface != null){
                    mInterface.chooseData(physicalDataBean);
                }
            }
        });

        //肺活量
        if(TextUtils.equals("肺活量",physicalDataBean.getTestName())){
            holder.mDataTypeView.setText("ml");
            if(dataEmpty){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_capacity_normal, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));

            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_capacity_selected, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }
        }

        //心肺功能
        if(TextUtils.equals("心肺功能",physicalDataBean.getTestName())){
            // This test shows no unit, so the label is set to empty rather than left holding a
            // previous row's unit.
            holder.mDataTypeView.setText("");
            if(dataEmpty){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_heart_normal, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_heart_selected, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }
        }
        //肌肉力量
        if(TextUtils.equals("肌肉力量",physicalDataBean.getTestName())){
            holder.mDataTypeView.setText("kg");
            if(dataEmpty){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_strength_normal, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_strength_selected, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }
        }

        //肌肉耐力
        if(TextUtils.equals("肌肉耐力",physicalDataBean.getTestName())){
            holder.mDataTypeView.setText("个");
            if(dataEmpty){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_endurance_normal, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_endurance_selected, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }
        }

        //肌肉爆发
        if(TextUtils.equals("肌肉爆发",physicalDataBean.getTestName())){
            holder.mDataTypeView.setText("cm");
            if(dataEmpty){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_power_normal, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_power_selected, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }
        }

        //柔韧性
        if(TextUtils.equals("柔韧性",physicalDataBean.getTestName())){
            holder.mDataTypeView.setText("cm");
            if(dataEmpty){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_flexile_normal, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_flexile_selected, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }
        }

        //平衡能力
        if(TextUtils.equals("平衡能力",physicalDataBean.getTestName())){
            holder.mDataTypeView.setText("s");
            if(dataEmpty){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_balance_normal, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_balance_selected, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }
        }

        //BMI
        if(TextUtils.equals("BMI",physicalDataBean.getTestName())){
            holder.mDataTypeView.setText("kg");
            if(dataEmpty){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_bmi_normal, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_bmi_selected, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }
        }

        //反应时
        if(TextUtils.equals("反应时",physicalDataBean.getTestName())){
            // No unit text is set for this test; the label keeps whatever the holder already
            // showed.
            if(dataEmpty){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_reaction_normal, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_data_reaction_selected, holder.mTypePicView, ImageLoaderOption.getNoDefaultOptions(3));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so it matches whatever setDataSource last supplied.
        return mDataSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @CCInjectRes(R.id.root_layout)
        FrameLayout mRootLayout;

        @CCInjectRes(R.id.type_pic_view)
        ImageView mTypePicView;

        @CCInjectRes(R.id.type_name_view)
        TextView mTypeNameView;

        @CCInjectRes(R.id.data_layout)
        LinearLayout mDataLayout;

        @CCInjectRes(R.id.data_value_view)
        TextView mDataValueView;

        @CCInjectRes(R.id.data_type_view)
        TextView mDataTypeView;

        @CCInjectRes(R.id.suggest_view)
        TextView mSuggestView;

        @CCInjectRes(R.id.operate_view)
        ImageView mOperateView;

        public ViewHolder(View view){
            super(view);
            CCInjectUtil.inject(this,view);
        }
    }
}
