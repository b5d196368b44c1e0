/*
 * Shows one day's courses as a RecyclerView list with a single header row followed by one row per
 * VenueCourceItemBean. Position 0 is always the header, showing the dayweek text given to the
 * constructor; positions 1 to n map to list index position - 1, which is why getItemCount adds
 * one. getItemViewType picks the type, onCreateViewHolder inflates the matching layout and holder
 * subclass, and onBindViewHolder casts back to that subclass, so the three must stay in agreement.
 */
package com.dy.sport.brand.venue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.venue.bean.VenueCourceItemBean;

import java.util.ArrayList;
import java.util.List;

public class VenueDayCourceAdapter extends RecyclerView.Adapter<VenueDayCourceAdapter.ViewHolder> {
    /**
     * The constructor overwrites this default with its argument, so the list passed in must be
     * non-null.
     */
    private List<VenueCourceItemBean> mDataSource = new ArrayList<>();

    /**
     * View-type codes returned by getItemViewType and tested in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private Context mContext;
    /**
     * Header text for the position 0 row; fixed at construction, with no setter.
     */
    private String dayweek;

    public VenueDayCourceAdapter(Context context,List<VenueCourceItemBean> dataSource,String dayweek) {
        mContext = context;
        mDataSource = dataSource;
        this.dayweek = dayweek;
    }


    @Override
    public VenueDayCourceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view ;
        ViewHolder holder;
        //TYPE_HEADER显示时间
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gym_venue_cource_day_name_layout, parent, false);
            // The subclass created here must match the cast in onBindViewHolder; any type other
            // than TYPE_HEADER falls to the content branch.
            holder = new TitleViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.gym_venue_cource_day_item_layout, parent, false);
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(VenueDayCourceAdapter.ViewHolder holder, int position) {
        //如果是TYPE_HEADER，显示当前的日程安排信息
        if (getItemViewType(position) == TYPE_HEADER) {
            TitleViewHolder mTitleHolder = (VenueDayCourceAdapter.TitleViewHolder) holder;
            // Concatenating "" makes a null dayweek show as the text "null" rather than an empty
            // header.
            mTitleHolder.mCourceWeekNameView.setText(dayweek+"");
        } else {
            // Shifts past the header, e.g. with three courses, position 1 reads index 0 and
            // position 3 reads index 2.
            VenueCourceItemBean bean = mDataSource.get(position-1);
            ContentViewHolder mContentHolder = (ContentViewHolder) holder;
            // The "" concatenation likewise makes a null time show as "null", while the name
            // fields are passed as they are.
            mContentHolder.mCourceTimewView.setText(bean.getCourceTime()+"");
            mContentHolder.mCourceNameView.setText(bean.getCourceName());
            mContentHolder.mCoachNameView.setText(bean.getCoachName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        //定义两种viewType，当前日程和日程列表
        if (position==0)
            return TYPE_HEADER;
        // Only position 0 gets TYPE_HEADER, so an empty list still yields exactly one header row.
        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // Example: three courses give 4 rows, one header plus three content rows; an empty list
        // gives 1.
        return mDataSource.size() + 1;
    }


    /**
     * holder基类
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Common base, so onCreateViewHolder can return either subclass under the adapter's single
         * generic type.
         */
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 显示日程时间名称的holder
     */
    public class TitleViewHolder extends ViewHolder {
        @CCInjectRes(R.id.cource_week_name)
        public TextView mCourceWeekNameView;

        public TitleViewHolder(View view) {
            super(view);
            // Fills mCourceWeekNameView from the inflated header layout; it must run before
            // binding sets its text.
            CCInjectUtil.inject(this, view);
        }
    }

    /**
     * 显示列表的holder
     */
    public class ContentViewHolder extends ViewHolder {
        @CCInjectRes(R.id.cource_time_view)
        public TextView mCourceTimewView;

        @CCInjectRes(R.id.cource_name_view)
        public TextView mCourceNameView;

        @CCInjectRes(R.id.cource_layout)
        public LinearLayout mCourceLayoutView;

        @CCInjectRes(R.id.coach_name_view)
        public TextView mCoachNameView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // Fills the content fields from the inflated item layout before any bind reads them.
            CCInjectUtil.inject(this, itemView);
        }
    }
}
