/*
 * Shows a training course as one scrolling list: a header with the course cover, name, description
 * and step progress, then stage titles and the step rows of each stage. The rows are placed by
 * arithmetic on the adapter position, not by a stored map. Position 0 is the header, every fourth
 * position after it is a stage title, and the positions in between are steps, so the layout holds
 * together only when each stage has exactly three steps. The caller hands in a flat step list and
 * the stage names through setDataSource. Binding then marks each step finished, current or locked,
 * and opens TrainActionsActivity for rows that are not locked.
 */
package com.dy.sport.brand.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.train.activity.TrainActionsActivity;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.train.bean.TrainCourseBean;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrainCourseDetailAdapter extends RecyclerView.Adapter<TrainCourseDetailAdapter.MyBaseViewHolder> {

    private Context mContext;
    /**
     * Course shown in the header row; its picture, grade, remark and step counts are read again on
     * every header bind.
     */
    private TrainCourseBean mCouceBean;
    private DisplayImageOptions options;
    /**
     * Flat list of every step across all stages, indexed by the child position worked out in
     * onBindViewHolder; replaced by reference in setDataSource.
     */
    private List<CourseDetailBean> mDataSource = new ArrayList<CourseDetailBean>();
    /**
     * Stage names in order; the group row at position 4n shows entry n, so entry 0 has no group
     * row of its own.
     */
    private List<String> mStegeDataSource = new ArrayList<String>();
    /**
     * Set once the first unfinished step has been bound, so that only one step shows as current;
     * cleared in setDataSource.
     */
    private boolean findPractice = false;
    /**
     * Step index of the row chosen as current, or -1 before one has been bound; lets a rebind of
     * that same row show it as current again instead of locked.
     */
    private int findPracticePosition = -1;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_COTNET = 3;

    public TrainCourseDetailAdapter(Context context, TrainCourseBean couceBean) {
        this.mContext = context;
        this.mCouceBean = couceBean;
        // Step pictures use these options, built once here; the header cover uses the no-argument
        // variant instead.
        this.options = ImageLoaderOption.getNoDefaultOptions(360);
    }

    /**
     * Replaces both lists and forgets the current step, so the next binds choose it afresh.
     * Nothing here notifies the RecyclerView, so the new lists show only after the caller
     * refreshes it. The row arithmetic lines up only with three steps per stage; for example, 2
     * stages and 6 steps give 8 rows.
     */
    public void setDataSource(List<CourseDetailBean> data, List<String> stegeData) {
        this.mDataSource = data;
        this.mStegeDataSource = stegeData;
        findPractice = false;
        findPracticePosition = -1;
    }

    @Override
    public MyBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyBaseViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.train_course_detail_header_layout, parent, false);
            holder = new MyHeaderViewHolder(view);
        } else if (viewType == TYPE_GROUP) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.train_course_detail_group_layout, parent, false);
            holder = new MyGroupViewHolder(view);
        } else if (viewType == TYPE_COTNET) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.train_course_detail_child_layout, parent, false);
            holder = new MyChildViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyBaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The first group row, at position 4, shows stage 1, so stage 0 has no group row; the
        // header carries its own stage-name view, and this code only toggles its visibility, with
        // INVISIBLE keeping its space.
        if (position == 0) {
            MyHeaderViewHolder mHeaderHolder = (MyHeaderViewHolder) holder;
            ImageLoader.getInstance().displayImage(mCouceBean.getPicture(),
                    mHeaderHolder.mCourceCoverView, ImageLoaderOption.getNoDefaultOptions());
            mHeaderHolder.mCourceNameView.setText(mCouceBean.getGrade());
            mHeaderHolder.mCourceDescView.setText(mCouceBean.getRemark());
            // Progress reads as current/total steps, e.g. 3/12.
            mHeaderHolder.mPractisedView.setText(mCouceBean.getCurrentStep() + "/"
                    + mCouceBean.getTotalStep());
            if (mDataSource.size() > 0) {
                mHeaderHolder.mStageNameView.setVisibility(View.VISIBLE);
            } else {
                mHeaderHolder.mStageNameView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (type == TYPE_GROUP) {
                MyGroupViewHolder mGroupHolder = (MyGroupViewHolder) holder;
                // Group rows sit at 4, 8, 12 and so on, so position/4 gives stage 1, 2, 3 and so
                // on.
                int groupPosition = position / 4;
                String stageName = mStegeDataSource.get(groupPosition);
                mGroupHolder.mStageNameView.setText(stageName);
            } else {
                final MyChildViewHolder mChildHolder = (MyChildViewHolder) holder;
                // Subtract the header and the group rows at or before this position: position 5
                // has 5/4+1 = 2 such rows, giving step index 3, while position 1 gives step 0.
                int childPosition = position - (position / 4 + 1);
                final CourseDetailBean bean = mDataSource.get(childPosition);
                ImageLoader.getInstance().displayImage(bean.getPicture(),
                        mChildHolder.mStepPicView, options);
                mChildHolder.mStepNameView.setText(bean.getName());
                // The time is treated as a count of seconds, and any fraction is dropped: 90 shows
                // 1分30秒, 120 shows 2分 and 45 shows 45秒, while an empty or null value shows 0秒.
                if (!TextUtils.isEmpty(bean.getTime())) {
                    float times = Float.parseFloat(bean.getTime());
                    int minuts = (int) (times / 60.0f);
                    int seconds = (int) (times - minuts * 60);
                    if (minuts > 0) {
                        if (seconds > 0) {
                            mChildHolder.mStepTimeView.setText(minuts + "分" + seconds + "秒");
                        } else {
                            mChildHolder.mStepTimeView.setText(minuts + "分");
                        }
                    } else {
                        mChildHolder.mStepTimeView.setText(seconds + "秒");
                    }
                } else {
                    mChildHolder.mStepTimeView.setText("0秒");
                }
                // Finished steps show the tick view and never the lock.
                if (bean.isFinished()) {
                    mChildHolder.mStepChoiceView.setVisibility(View.VISIBLE);
                    mChildHolder.mStepLockView.setVisibility(View.GONE);
                    mChildHolder.mStepNameView.setTextColor(mContext.getResources().getColor(
                            R.color.train_cource_practise_finishied));
                } else {
                    mChildHolder.mStepChoiceView.setVisibility(View.GONE);
                    // The first unfinished step bound since setDataSource becomes the current one,
                    // so which row wins depends on the order rows are bound in.
                    if (!findPractice) {
                        mChildHolder.mStepLockView.setVisibility(View.GONE);
                        mChildHolder.mStepNameView.setTextColor(mContext.getResources().getColor(
                                R.color.train_cource_practiseing));
                        findPractice = true;
                        findPracticePosition = childPosition;
                    } else {
                        // Rebinding the current row, e.g. after scrolling back to it, keeps it
                        // unlocked; every other unfinished step shows the lock.
                        if (findPracticePosition >= 0 && findPracticePosition == childPosition) {
                            mChildHolder.mStepLockView.setVisibility(View.GONE);
                            mChildHolder.mStepNameView.setTextColor(mContext.getResources().getColor(
                                    R.color.train_cource_practiseing));
                        } else {
                            mChildHolder.mStepLockView.setVisibility(View.VISIBLE);
                            mChildHolder.mStepNameView.setTextColor(mContext.getResources().getColor(
                                    R.color.train_cource_unpractise));
                        }
                    }
                }
                // Lock visibility is the access rule: only finished or current steps open
                // TrainActionsActivity, with this row's bean under the "data" extra.
                mChildHolder.mStepLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mChildHolder.mStepLockView.getVisibility() == View.GONE) {
                            Intent mIntent = new Intent(mContext, TrainActionsActivity.class);
                            mIntent.putExtra("data", bean);
                            mContext.startActivity(mIntent);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 would also pass the modulo test, so it is checked first.
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position % 4 == 0) {
            return TYPE_GROUP;
        }
        return TYPE_COTNET;
    }

    @Override
    public int getItemCount() {
        // Only the header is shown while no stages are loaded; otherwise there is one row per step
        // plus one per stage, with the header taking the slot of stage 0's title.
        return mStegeDataSource.size() == 0 ? 1 : mDataSource.size() + mStegeDataSource.size();
    }

    public static class MyHeaderViewHolder extends MyBaseViewHolder {

        @CCInjectRes(R.id.cource_cover)
        public ImageView mCourceCoverView;

        @CCInjectRes(R.id.cource_name)
        public TextView mCourceNameView;

        @CCInjectRes(R.id.cource_desc)
        public TextView mCourceDescView;

        @CCInjectRes(R.id.cource_practiced)
        public TextView mPractisedView;

        @CCInjectRes(R.id.stage_name)
        public TextView mStageNameView;

        /**
         * The annotated fields are filled by the inject call, so they stay null until it has run.
         */
        public MyHeaderViewHolder(View view) {
            super(view);
            CCInjectUtil.inject(this, view);
        }
    }

    public static class MyGroupViewHolder extends MyBaseViewHolder {

        @CCInjectRes(R.id.stage_name)
        public TextView mStageNameView;

        public MyGroupViewHolder(View v) {
            super(v);
            CCInjectUtil.inject(this, v);
        }
    }

    public static class MyChildViewHolder extends MyBaseViewHolder {

        @CCInjectRes(R.id.step_layout)
        public LinearLayout mStepLayout;

        @CCInjectRes(R.id.step_pic_view)
        public ImageView mStepPicView;

        @CCInjectRes(R.id.step_name)
        public TextView mStepNameView;

        @CCInjectRes(R.id.step_time_view)
        public TextView mStepTimeView;

        @CCInjectRes(R.id.step_choice_view)
        public ImageView mStepChoiceView;

        @CCInjectRes(R.id.step_lock_view)
        public ImageView mStepLockView;

        public MyChildViewHolder(View v) {
            super(v);
            CCInjectUtil.inject(this, v);
        }

    }

    /**
     * Common holder type lets one adapter create header, group and step holders; the bind code
     * casts to the concrete type by position and view type.
     */
    public static abstract class MyBaseViewHolder extends RecyclerView.ViewHolder {

        public MyBaseViewHolder(View v) {
            super(v);
        }
    }
}
