/*
 * RecyclerView adapter over a list of training courses in which only position 0 is unlocked and
 * every other row shows a lock overlay. Tapping the unlocked row (debounced to 300 ms) sets
 * expand, which turns position 0 into a header type that hosts a nested RecyclerView with a
 * TrainCourseHeaderAdapter fed from the stage data; the header's click listener clears expand
 * again. Both changes rebuild the list through notifyDataSetChanged. The first row's cover bitmap
 * is cached by AnimateFirstDisplayListener and reused by the row and by the header adapter. A long
 * press forwards the row position to an ItemChooseInterface, and the physical button starts a scan
 * screen for a result in MainActivity.
 */
package com.dy.sport.brand.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.Zxing.client.CaptureActivity;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.train.bean.CourseDetailBean;
import com.dy.sport.brand.train.bean.TrainCourseBean;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.view.SportLinearLayoutManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TrainCourseAdapter extends RecyclerView.Adapter<TrainCourseAdapter.MyBaseViewHolder> {

    /**
     * Row view types; getItemViewType produces TYPE_HEADER only for position 0.
     */
    private static final int TYPE_HEADER = 1;  
    private static final int TYPE_COTNET = 2;
    
    /**
     * Supplies the item count and the bean for each position; the header row also reads its bean
     * from position 0.
     */
    private List<TrainCourseBean> mDataSource;
    /**
     * Stage details for the expanded header; it is empty until setStegeDataSource, and while it is
     * empty row 0 can neither expand nor be typed as a header.
     */
    private List<CourseDetailBean> mStegeCourseSource; 
    
    /**
     * True between a tap on the unlocked row and a header click; combined with non-empty stage
     * data it makes row 0 a header.
     */
    private boolean expand = false;
    
    private Context mContext;
    private AccountInfo mAccountInfo;
    private DisplayImageOptions options;
    /**
     * Cover of row 0, filled only after a successful load through animateFirstListener; once set
     * it is used instead of reloading and is passed to the header adapter.
     */
    private Bitmap mCourseBitMap;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    private ItemChooseInterface mInterface;
    private List<String> mStegeDataSource = new ArrayList<String>();

    public TrainCourseAdapter(Context context, List<TrainCourseBean> dataSource) {
        mContext = context;
        mStegeCourseSource = new ArrayList<CourseDetailBean>(); 
        mDataSource = dataSource;
        mAccountInfo = SportApplication.getAccountInfo();
        options = ImageLoaderOption.getNoDefaultOptions();
    }
    
    public void setItemChooseInterface(ItemChooseInterface choose){
        mInterface = choose;
    }
    
    /**
     * Time of the last tap on the unlocked row, used for the 300 ms debounce; the getter and
     * setter let other code read or reset it.
     */
    private long clickTime = 0;

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    /**
     * Only swaps the reference and does not notify; the list refreshes when the caller triggers a
     * notify.
     */
    public void setDataSource(List<TrainCourseBean> dataSource) {
        mDataSource = dataSource;
    }
    
    /**
     * Neither list is copied, and nothing is refreshed until the next notify and bind.
     */
    public void setStegeDataSource(List<CourseDetailBean> dataSource, List<String> data) {
        this.mStegeCourseSource = dataSource;
        mStegeDataSource = data;
    }

    /**
     * Common base that lets onCreateViewHolder return one type for both layouts.
     */
    public abstract static class MyBaseViewHolder extends RecyclerView.ViewHolder {
        public MyBaseViewHolder(View v) {
            super(v);
        }
    }
    
    public static class MyHeaderViewHolder extends MyBaseViewHolder {
        @CCInjectRes(R.id.cource_header)
        public RecyclerView mCourseDetailHeader;
        
        public MyHeaderViewHolder(View view) {
            super(view);
            CCInjectUtil.inject(this, view);
        }
    }

    public static class MyContentViewHolder extends MyBaseViewHolder {
        @CCInjectRes(R.id.cource_layout)
        public FrameLayout mCourceLayout;
        @CCInjectRes(R.id.cource_cover)
        public ImageView mCourceCover;
        @CCInjectRes(R.id.cource_cover_bg)
        public ImageView mCourseCoverBg;
        @CCInjectRes(R.id.cource_name)
        public TextView mCourceName;
        @CCInjectRes(R.id.cource_desc)
        public TextView mCourceDesc;
        @CCInjectRes(R.id.cource_learn)
        public TextView mCourceLearn;
        @CCInjectRes(R.id.cource_lock)
        public FrameLayout mCourceLockLayout;
        @CCInjectRes(R.id.physical_button)
        public Button mPhysicalButton;
        public MyContentViewHolder(View itemView) {
            super(itemView);
            CCInjectUtil.inject(this, itemView);
        }
    }
    

    @Override
    public MyBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyBaseViewHolder holder = null;
        // Any other viewType yields null, but getItemViewType only ever returns these two.
        if(viewType==TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.train_course_item_header_layout, parent, false);
            holder = new MyHeaderViewHolder(view);
        }else if(viewType==TYPE_COTNET){
            View view = LayoutInflater.from(mContext).inflate(R.layout.train_course_item_layout, parent, false);
            holder = new MyContentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyBaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            MyHeaderViewHolder mHeaderViewHolder = (MyHeaderViewHolder) holder;
            final TrainCourseBean bean = mDataSource.get(position);
            // A new header adapter is built on each bind and given this adapter plus the cached
            // cover, if there is one.
            TrainCourseHeaderAdapter mAdapter = new TrainCourseHeaderAdapter(mContext, bean, this);
            if (mCourseBitMap != null) {
                mAdapter.setHeaderBitMap(mCourseBitMap);
            }
            mAdapter.setHeaderClickListener(new TrainExpandClickListener());
            SportLinearLayoutManager mLayoutManager = new SportLinearLayoutManager(mContext);
            mLayoutManager.setOrientation(SportLinearLayoutManager.VERTICAL);
            mHeaderViewHolder.mCourseDetailHeader.setLayoutManager(mLayoutManager);
            mHeaderViewHolder.mCourseDetailHeader.setItemAnimator(new DefaultItemAnimator());
            mHeaderViewHolder.mCourseDetailHeader.setAdapter(mAdapter);
            mAdapter.setDataSource(mStegeCourseSource, mStegeDataSource);
        } else {//内容
            final MyContentViewHolder mContentHolder = (MyContentViewHolder) holder;
            TrainCourseBean bean = mDataSource.get(position);
            mContentHolder.mCourceName.setText(bean.getGrade());
            mContentHolder.mCourceDesc.setText(bean.getRemark());
            // Row 0 is the unlocked course: it gets no lock overlay and white text, and its cover
            // comes from the cache or is loaded through the listener that fills the cache.
            if (position == 0) {
                if (mCourseBitMap != null) {
                    mContentHolder.mCourceCover.setImageBitmap(mCourseBitMap);
                } else {
                    ImageLoader.getInstance().displayImage(bean.getPicture(), mContentHolder.mCourceCover, options, animateFirstListener);
                }
                mContentHolder.mCourceLockLayout.setVisibility(View.GONE);
                mContentHolder.mCourceName.setTextColor(mContext.getResources().getColor(R.color.white));
                mContentHolder.mCourceLearn.setTextColor(mContext.getResources().getColor(R.color.white));
                // When the current step equals the total step the course is complete: the cover
                // background darkens to 0.6 alpha, the step count is hidden and the physical test
                // button appears.
                if (bean.getCurrentStep() == bean.getTotalStep()) {
                    mContentHolder.mCourseCoverBg.setAlpha(0.6f);
                    mContentHolder.mCourceLearn.setVisibility(View.GONE);
                    mContentHolder.mPhysicalButton.setVisibility(View.VISIBLE);
                } else {
                    mContentHolder.mCourseCoverBg.setAlpha(0.4f);
                    mContentHolder.mCourceLearn.setVisibility(View.VISIBLE);
                    mContentHolder.mPhysicalButton.setVisibility(View.GONE);
                }
            } else {
                // Locked rows load their cover without the caching listener, so only row 0 can
                // fill mCourseBitMap.
                ImageLoader.getInstance().displayImage(bean.getPicture(), mContentHolder.mCourceCover,
                        options);
                mContentHolder.mCourceName.setTextColor(mContext.getResources().getColor(R.color.train_course_list_lock_color));
                mContentHolder.mCourceLearn.setTextColor(mContext.getResources().getColor(R.color.train_course_list_lock_color));
                mContentHolder.mCourceLockLayout.setVisibility(View.VISIBLE);
                mContentHolder.mCourceLearn.setVisibility(View.VISIBLE);
                mContentHolder.mPhysicalButton.setVisibility(View.GONE);
            }
            // Step progress as current/total, e.g. "3/10".
            mContentHolder.mCourceLearn.setText(bean.getCurrentStep()+"/"+bean.getTotalStep());
            mContentHolder.mPhysicalButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent mScanIntent = new Intent(mContext, CaptureActivity.class);
                    // Integer.parseInt throws if the account's role id is not numeric.
                    mScanIntent.putExtra("role", Integer.parseInt(mAccountInfo.getRoleId()));
                    mScanIntent.putExtra("needUpdateCourse", true);
                    mScanIntent.putExtra("onlyPhysical", true);
                    ((MainActivity) (mContext)).startActivityForResult(mScanIntent, MainActivity.REQUEST_SCAN);
                }
            });

            mContentHolder.mCourceLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The lock overlay is GONE only on row 0, so taps on locked rows do nothing.
                    if (mContentHolder.mCourceLockLayout.getVisibility() == View.GONE) {
                        // A tap within 300 ms of the previous one is ignored, and clickTime is
                        // updated on every tap, even ignored ones. Taps at 1000, 1200 and 1600 ms:
                        // the first acts, the second is 200 ms later and ignored, the third is 400
                        // ms later and acts.
                        if (System.currentTimeMillis() - clickTime > 300){
                            if(mStegeCourseSource.size() <= 0){
                                CCToastUtil.showShort(mContext, "课程详情数据还未准备好，稍后点击!");
                            }else{
                                expand = true;
                                // Rebinding every row makes getItemViewType report row 0 as a
                                // header.
                                notifyDataSetChanged();
                            }
                        }
                        clickTime = System.currentTimeMillis();
                    }
                }
            });
            // A long press on the unlocked row opens the course's own detail screen.
            mContentHolder.mCourceLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mContentHolder.mCourceLockLayout.getVisibility() == View.GONE) {
                        // Passes the position this row was bound at, which is always 0 since only
                        // row 0 is unlocked.
                        mInterface.ChooseItem(position);
                    }
                    return true;
                }
            });
        }
    }
    
    class TrainExpandClickListener implements ItemChooseInterface{

        @Override
        public void ChooseItem(int position) {
            // The position argument is ignored; clearing expand and rebinding turns row 0 back
            // into its content layout.
            expand = false;
            notifyDataSetChanged();
        }
        
    }
    
    @Override  
    public int getItemViewType(int position) {  
        return (position==0 && expand && mStegeCourseSource.size() > 0)? TYPE_HEADER: TYPE_COTNET;  
    }
    
    @Override
    public int getItemCount() {
        // The header replaces row 0 instead of adding a row, so the count is always the course
        // list size.
        return mDataSource.size();
    }

    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Null results are not cached, and each successful load through this listener replaces
            // the earlier bitmap.
            if(loadedImage != null){
                mCourseBitMap = loadedImage;
            }
        }
    }

}
