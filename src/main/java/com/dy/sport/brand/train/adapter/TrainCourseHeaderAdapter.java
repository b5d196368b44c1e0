/*
 * Renders a training course as one RecyclerView list: a header with cover, completion tint, name,
 * description and an animated step counter, followed by stage titles and step rows. Rows are
 * placed by position arithmetic: position 0 is the header, every fourth position is a stage title,
 * and the three positions in between are steps. Step rows are marked finished, current or locked
 * as they bind, and unlocked rows open TrainActionsActivity. The header cover can come from a
 * bitmap handed to setHeaderBitMap, and a tap on it goes to the ItemChooseInterface listener,
 * debounced against a click time kept in the TrainCourseAdapter passed to the constructor. The
 * counter is driven by an inner Handler that reposts itself every 30 ms until the course total is
 * reached.
 */
package com.dy.sport.brand.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.train.activity.TrainActionsActivity;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.train.bean.TrainCourseBean;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrainCourseHeaderAdapter extends RecyclerView.Adapter<TrainCourseHeaderAdapter.MyBaseViewHolder> {

    private Context mContext;
    /**
     * Course behind the header; its current and total steps also bound the counter animation in
     * ProgressHander.
     */
    private TrainCourseBean mCouceBean;
    private DisplayImageOptions options;
    /**
     * Flat list of every step across all stages, indexed by the step index worked out in
     * onBindViewHolder.
     */
    private List<CourseDetailBean> mDataSource = new ArrayList<CourseDetailBean>();
    /**
     * Stage names in order; the group row at position 4n shows entry n.
     */
    private List<String> mStegeDataSource = new ArrayList<String>();
    /**
     * Set once the first unfinished step has been bound, so that only one step shows as current;
     * cleared in setDataSource.
     */
    private boolean findPractice = false;
    /**
     * Step index of the row chosen as current, or -1 before one is bound; lets a rebind of that
     * row keep it unlocked.
     */
    private int findPracticePosition = -1;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_COTNET = 3;
    /**
     * Holds the shared last-click time that the header cover's listener reads and writes.
     */
    private TrainCourseAdapter mCourseAdapter;
    /**
     * Receives ChooseItem(0) on a header cover tap; while none is set, taps do nothing and no
     * click time is recorded.
     */
    private ItemChooseInterface mHeaderListener;
    /**
     * When set, this bitmap is shown on the header cover instead of loading the course picture
     * URL.
     */
    private Bitmap mCourseBitMap;

    public TrainCourseHeaderAdapter(Context context, TrainCourseBean couceBean,
                                    TrainCourseAdapter courseAdapter) {
        this.mContext = context;
        this.mCouceBean = couceBean;
        this.mCourseAdapter = courseAdapter;
        this.options = ImageLoaderOption.getNoDefaultOptions(360);
        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that creates the adapter; handleMessage writes to a TextView, so that thread must be the
        // UI thread.
        mProgressHander = new ProgressHander();
    }

    public void setHeaderClickListener(ItemChooseInterface mInterface) {
        this.mHeaderListener = mInterface;
    }

    /**
     * Takes effect on the next header bind; nothing is redrawn here.
     */
    public void setHeaderBitMap(Bitmap courseBitmap) {
        this.mCourseBitMap = courseBitmap;
    }

    /**
     * Replaces both lists and forgets the current step without notifying the RecyclerView. The row
     * arithmetic only fits three steps per stage, e.g. 2 stages and 6 steps give 8 rows.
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
        if (position == 0) {
            MyHeaderViewHolder mHeaderHolder = (MyHeaderViewHolder) holder;
            if (mCourseBitMap != null) {
                mHeaderHolder.mCourceCoverView.setImageBitmap(mCourseBitMap);
            } else {
                ImageLoader.getInstance().displayImage(mCouceBean.getPicture(),
                        mHeaderHolder.mCourceCoverView, ImageLoaderOption.getNoDefaultOptions());
            }
            // A completed course, where the current step equals the total, gets the 0.6 overlay
            // alpha; any other course gets 0.4.
            if (mCouceBean.getCurrentStep() == mCouceBean.getTotalStep()) {
                mHeaderHolder.mCourseAlpha.setAlpha(0.6f);
            } else {
                mHeaderHolder.mCourseAlpha.setAlpha(0.4f);
            }
            mHeaderHolder.mCourceNameView.setText(mCouceBean.getGrade());
            mHeaderHolder.mCourceDescView.setText(mCouceBean.getRemark());

            // count the progress text up from 0/0
            mProgressHander.setPactiseView(mHeaderHolder.mPractisedView);
            // The message is handled later on the handler's looper, so the text changes after this
            // bind returns, and every later step writes into the view set just above.
            Message message = new Message();
            message.arg1 = 0;
            message.arg2 = 0;
            mProgressHander.sendMessage(message);

            // Without steps the header's stage label is hidden but keeps its space.
            if (mDataSource.size() > 0) {
                mHeaderHolder.mStageNameView.setVisibility(View.VISIBLE);
            } else {
                mHeaderHolder.mStageNameView.setVisibility(View.INVISIBLE);
            }
            mHeaderHolder.mCourceCoverView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mHeaderListener != null) {
                        // A tap fires only if more than 300 ms passed since the last recorded tap,
                        // and every tap records its time, so taps at 0, 200 and 400 ms fire once,
                        // since each later gap is 200 ms.
                        long time = mCourseAdapter.getClickTime();
                        if (System.currentTimeMillis() - time > 300) {
                            mHeaderListener.ChooseItem(0);
                        }
                        mCourseAdapter.setClickTime(System.currentTimeMillis());
                    }
                }
            });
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
                // Subtract the header and group rows at or before this position: position 5 gives
                // 5 - 2 = step 3.
                int childPosition = position - (position / 4 + 1);
                final CourseDetailBean bean = mDataSource.get(childPosition);
                ImageLoader.getInstance().displayImage(bean.getPicture(),
                        mChildHolder.mStepPicView, options);
                mChildHolder.mStepNameView.setText(bean.getName());
                // The time is read as seconds with any fraction dropped: 90 shows 1分30秒, 120 shows
                // 2分, 45 shows 45秒, and empty shows 0秒.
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
                if (bean.isFinished()) {
                    mChildHolder.mStepChoiceView.setVisibility(View.VISIBLE);
                    mChildHolder.mStepLockView.setVisibility(View.GONE);
                    mChildHolder.mStepNameView.setTextColor(mContext.getResources().getColor(
                            R.color.train_cource_practise_finishied));
                } else {
                    mChildHolder.mStepChoiceView.setVisibility(View.GONE);
                    // The first unfinished step bound since setDataSource becomes current; this
                    // depends on the order rows are bound in.
                    if (!findPractice) {
                        mChildHolder.mStepLockView.setVisibility(View.GONE);
                        mChildHolder.mStepNameView.setTextColor(mContext.getResources().getColor(
                                R.color.train_cource_practiseing));
                        findPractice = true;
                        findPracticePosition = childPosition;
                    } else {
                        // Rebinding the current row keeps it unlocked; every other unfinished step
                        // is locked.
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
                // Only rows whose lock is hidden, meaning finished or current steps, open
                // TrainActionsActivity, with the bean under the "data" extra.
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
        // Header only while no stages are loaded; otherwise one row per step plus one per stage.
        return mStegeDataSource.size() == 0 ? 1 : mDataSource.size() + mStegeDataSource.size();
    }

    public static class MyHeaderViewHolder extends MyBaseViewHolder {

        @CCInjectRes(R.id.cource_cover)
        public ImageView mCourceCoverView;

        /**
         * Overlay over the cover whose alpha marks whether the course is complete.
         */
        @CCInjectRes(R.id.course_alpha)
        public ImageView mCourseAlpha;

        @CCInjectRes(R.id.cource_name)
        public TextView mCourceNameView;

        @CCInjectRes(R.id.cource_desc)
        public TextView mCourceDescView;

        @CCInjectRes(R.id.cource_practiced)
        public TextView mPractisedView;

        @CCInjectRes(R.id.stage_name)
        public TextView mStageNameView;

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

    public static abstract class MyBaseViewHolder extends RecyclerView.ViewHolder {

        public MyBaseViewHolder(View v) {
            super(v);
        }
    }

    /**
     * One handler per adapter; each header bind points it at that bind's progress view.
     */
    private ProgressHander mProgressHander;

    /**
     * Animates the header counter. Each message shows arg1/arg2; while the shown total is below
     * the course total, it reposts 30 ms later with the total raised by one and the current raised
     * by one until it reaches the course's current step. With current 2 and total 4 it shows 0/0,
     * 1/1, 2/2, 2/3, 2/4 and stops, about 120 ms in all.
     */
    class ProgressHander extends Handler {
        private TextView mPractisedView;

        public void setPactiseView(TextView practiseView) {
            mPractisedView = practiseView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Before any view is set the message is dropped, which also ends the chain.
            if (mPractisedView == null)
                return;
            int currentProgress = msg.arg1;
            int totalProgress = msg.arg2;
            mPractisedView.setText(currentProgress + "/" + totalProgress);
            // The course values are re-read on each step; a course total of 0 leaves the text at
            // 0/0.
            if (totalProgress < mCouceBean.getTotalStep()) {
                Message message = new Message();
                if (currentProgress < mCouceBean.getCurrentStep()) {
                    message.arg1 = currentProgress + 1;
                } else {
                    message.arg1 = currentProgress;
                }
                message.arg2 = totalProgress + 1;
                mProgressHander.sendMessageDelayed(message, 30);
            }
        }
    }
}
