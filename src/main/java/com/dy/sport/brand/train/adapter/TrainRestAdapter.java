/*
 * Binds a list of ActionItemBean entries to RecyclerView rows. Each row shows a picture, a name, a
 * repeat or duration text and a type icon. onCreateViewHolder inflates the row layout and the
 * ViewHolder fills its view fields. onBindViewHolder then styles each row by the item's finished
 * flag and formats its text by type. Row taps go by position to the listener from
 * setItemClickListener, which the click handler reads only when tapped.
 */
package com.dy.sport.brand.train.adapter;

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
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.train.bean.ActionItemBean;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrainRestAdapter extends RecyclerView.Adapter<TrainRestAdapter.ViewHolder> {

    private Context mContext;
    private List<ActionItemBean> mList;
    private ItemChooseInterface mChooseListener;

    /**
     * Keeps the given list itself, so later changes to it show in getItemCount and in binding.
     */
    public TrainRestAdapter(Context context, List<ActionItemBean> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_train_reset_item, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ActionItemBean bean = mList.get(position);
        // Both branches set the lock icon and all three text colors, because a recycled holder
        // still carries the look of the item it showed before.
        if (bean.isFinish()) {
            holder.mImageLock.setVisibility(View.VISIBLE);
            holder.mTextName.setTextColor(mContext.getResources().getColor(R.color.train_play_finished));
            holder.mStepTipView.setTextColor(mContext.getResources().getColor(R.color.train_play_finished));
            holder.mTextCount.setTextColor(mContext.getResources().getColor(R.color.train_play_finished));
        } else {
            holder.mImageLock.setVisibility(View.GONE);
            holder.mTextName.setTextColor(mContext.getResources().getColor(R.color.train_cource_practiseing));
            holder.mStepTipView.setTextColor(mContext.getResources().getColor(R.color.train_cource_practiseing));
            holder.mTextCount.setTextColor(mContext.getResources().getColor(R.color.train_cource_practiseing));
        }
        holder.mTextName.setText(bean.getName());
        // Only the exact type "count" reads count as repetitions, for example count 12 and group 3
        // give "12次x3组"; a null or any other type is shown as a timed step.
        if (bean.getType() != null && bean.getType().equals("count")) {
            holder.mTrainType.setImageResource(R.drawable.icon_number_train);
            holder.mTextCount.setText(bean.getCount() + "次x" + bean.getGroup() + "组");
        } else {
            holder.mTrainType.setImageResource(R.drawable.icon_time_train);
            // Here count is taken as seconds and shown in whole minutes, dropping the remainder:
            // 150 gives 2, so group 3 shows "2分钟x3组".
            int time = bean.getCount();
            int minutes = time / 60;
            if (minutes > 0) {
                holder.mTextCount.setText(minutes + "分钟x" + bean.getGroup() + "组");
            } else {
                // Under a minute the raw seconds are shown, for example 45 and group 3 give
                // "45x3秒".
                int seconds = time;
                holder.mTextCount.setText(seconds + "x" + bean.getGroup() + "秒");
            }
        }
        // A new click listener is set on every bind, capturing this item and position. Finished
        // items ignore taps, and nothing is sent while no listener is set.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseListener != null && !bean.isFinish()) {
                    mChooseListener.ChooseItem(position);
                }
            }
        });
        // Loads the picture URL into the row's image view with the options from
        // getNoDefaultOptions.
        ImageLoader.getInstance().displayImage(bean.getPicture(), holder.mImageView, ImageLoaderOption.getNoDefaultOptions());
    }

    public void setItemClickListener(ItemChooseInterface listener) {
        this.mChooseListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @CCInjectRes(R.id.step_pic_view)
        private ImageView mImageView;
        @CCInjectRes(R.id.step_lock_view)
        private ImageView mImageLock;
        @CCInjectRes(R.id.step_name)
        private TextView mTextName;
        @CCInjectRes(R.id.step_time_view)
        private TextView mTextCount;
        @CCInjectRes(R.id.step_layout)
        private LinearLayout mLinearLayout;
        @CCInjectRes(R.id.step_time_tip_view)
        private TextView mStepTipView;

        @CCInjectRes(R.id.train_type)
        private ImageView mTrainType;

        /**
         * Nothing else assigns the annotated view fields, so the injection call must run here
         * before the holder is bound.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            CCInjectUtil.inject(this, itemView);
        }
    }
}
