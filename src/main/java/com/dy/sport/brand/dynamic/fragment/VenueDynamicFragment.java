/*
 * Shows the dynamics (posts) of one selected venue in a two-column pull-to-refresh grid, with a
 * foldable list of the user's venues above it and a floating menu that starts a photo post.
 * Starting a refresh calls onBGARefreshLayoutBeginRefreshing, which fetches venues; the venue
 * callback picks a venue when none is chosen, then refresh() loads page 1 and addVenues() rebuilds
 * the venue rows. Loading more asks for the page after mCurPage, and both result callbacks write
 * into mList, the list the adapter reads. Folding and unfolding move the top margin of
 * mFrameRefresh in small steps posted on one Handler, while the expanded and expandable flags keep
 * two animations from overlapping and grid touches are blocked. Observer events patch mList in
 * place, and the photo flow chains request codes 1 or 2 into 3 and then into the publish screen.
 */
package com.dy.sport.brand.dynamic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.CCViewUtil;
import cc.sdkutil.view.v4.CCBaseFragment;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.activity.DynamicPublishActivity;
import com.dy.sport.brand.dynamic.adapter.VenueDynamicAdapter;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.dynamic.bean.DynamicImageBean;
import com.dy.sport.brand.fragment.DynamicFragment;
import com.dy.sport.brand.mine.bean.VenueBean;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.util.SportSharePreference;
import com.dy.sport.brand.venue.activity.GymVenueActivity;
import com.dy.sport.brand.view.dynamic.DynamicGuideDialog;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own observer for dynamic events and as the refresh layout's delegate, so both the
 * pull gesture and load-more come back into this fragment.
 */
public class VenueDynamicFragment extends CCBaseFragment implements CCObserver, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * 下拉刷新组件
     */
    @CCInjectRes(R.id.refresh)
    private BGARefreshLayout mRefreshLayout;

    /**
     * 瀑布流控件
     */
    @CCInjectRes(R.id.recycler)
    private RecyclerView mRecyclerView;

    /**
     * 展开收缩场馆控件
     */
    @CCInjectRes(R.id.venue_dynamic_linear_bar)
    private LinearLayout mLinearBar;

    /**
     * 收缩框的图片
     */
    @CCInjectRes(R.id.venue_dynamic_image_arrow)
    private ImageView mImageArrow;

    /**
     * 框框
     */
    @CCInjectRes(R.id.venue_dynamic_linear_venue_container)
    private LinearLayout mLinearVenueContainer;

    /**
     * Menu holding the camera and album actions; it hides while the grid scrolls down, reappears
     * on upward scrolls and when a refresh ends, and initView centres it by left padding.
     */
    @CCInjectRes(R.id.menu_labels_right)
    private FloatingActionMenu mFloatingActionMenu;

    /**
     * dialog
     */
    private DynamicGuideDialog mGuidDialog;

    /**
     * 场馆
     */
    @CCInjectRes(R.id.venue_dynamic_linear_venues)
    private LinearLayout mLinearVenues;

    /**
     * Bar label that shows the name of the selected venue.
     */
    @CCInjectRes(R.id.venue_dynamic_text_venue)
    private TextView mTextVenueName;

    /**
     * Shadow shown when the venue list is fully open, or when the grid's first item is not at the
     * very top.
     */
    @CCInjectRes(R.id.image_venue_shadow)
    private ImageView mImageShadow;

    /**
     * Frame whose top margin the expand and fold runnables animate, from 30 dp folded up to (venue
     * count + 1) * VENUE_HEIGHT dp open.
     */
    @CCInjectRes(R.id.frame_refresh)
    private FrameLayout mFrameRefresh;

    /**
     * Shared with the adapter, so it is always changed in place and followed by a notify call
     * rather than replaced.
     */
    private List<DynamicBean> mList;

    private VenueDynamicAdapter mAdapter;

    /**
     * Camera output file; it must still be set when the result for request code 1 arrives, because
     * that result reads the photo from it.
     */
    private File mCameraFile;

    //场馆列表展开收起动画
    private int deltaY = 10;
    /**
     * Milliseconds between two animation steps; each step moves the margin by deltaY.
     */
    private int timeGap = 20;
    /**
     * True once the list is open or opening; toggleVenues sets it when the animation starts, and
     * the runnables set it again when they finish.
     */
    private boolean expanded = false;
    /**
     * False while an animation runs or the grid is scrolling, which makes toggleVenues do nothing;
     * it goes back to true when a runnable ends or scrolling turns idle.
     */
    private boolean expandable = true;
    /**
     * Row height in dp. The open list reserves one extra row for the add-venue entry, so two
     * venues need (2 + 1) * 55 = 165 dp.
     */
    private final int VENUE_HEIGHT = 55;

    /**
     * Last page shown; refresh() resets it to 1, and the load-more callback raises it only when a
     * non-empty page arrives.
     */
    private int mCurPage;
    /**
     * Total reported by the server; once mList reaches this size, load-more stops.
     */
    private int mTotalCount;

    /**
     * Null until the first venue load; after that it is kept across reloads, so the user's choice
     * survives a refresh.
     */
    private VenueBean mSelectedVenue = null;

    //场馆集合
    private List<VenueBean> mVenueList;

    /**
     * 刷新回调
     */
    private SportApiRequstCallback mRefreshCallback = new SportApiRequstCallback(getActivity(), false) {
        // Replaces the whole list with page 1 instead of appending, then stops the spinner and
        // brings the menu back. The total goes through Integer.parseInt, so a non-numeric total
        // throws here.
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            mTotalCount = Integer.parseInt(msg.getTotal());
            List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);

            mList.clear();
            mList.addAll(list);
            mRefreshLayout.endRefreshing();
            mFloatingActionMenu.showMenuButton(true);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void failed(String result) {
            // The error body is parsed for a server message to show, and the spinner is stopped so
            // the layout does not stay in the refreshing state.
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            mFloatingActionMenu.showMenuButton(true);
            CCToastUtil.showShort(getActivity(), msg.getMsg());
            mRefreshLayout.endRefreshing();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // After the base handling runs, the spinner and menu are reset just as they are on
            // success.
            super.onError(throwable, b);
            mRefreshLayout.endRefreshing();
            mFloatingActionMenu.showMenuButton(true);
        }
    };

    /**
     * 加载更多回调
     */
    private SportApiRequstCallback mMoreCallback = new SportApiRequstCallback(getActivity(), false) {
        // Appends the next page. An empty page leaves mCurPage unchanged and only shows the
        // no-more toast.
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            mTotalCount = Integer.parseInt(msg.getTotal());

            List<DynamicBean> list = JSON.parseArray(msg.getData(), DynamicBean.class);
            if (list.size() <= 0) {
                CCToastUtil.showShort(getActivity(), R.string.no_more_date);
            } else {
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                mCurPage++;
            }
            mRefreshLayout.endLoadingMore();
        }

        @Override
        public void failed(String result) {
            // Every outcome must end the load-more state, or the footer stays visible and no later
            // load can start.
            mRefreshLayout.endLoadingMore();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            mRefreshLayout.endLoadingMore();
        }
    };


    /**
     * Returning true consumes every touch, which freezes the grid while the venue list animates.
     */
    private View.OnTouchListener mDisableListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Returning false lets touches reach the grid's normal handling; the runnables install it when
     * they finish.
     */
    private View.OnTouchListener mEnableListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };


    /**
     * A single handler runs both runnables, so removeCallbacks on it cancels any step still
     * pending.
     */
    private Handler mExpandHandler = new Handler();

    /**
     * Each run lowers the frame by one step and reposts itself after timeGap until the next step
     * would pass the open height. With two venues the target is 165 dp.
     */
    private Runnable mExpandRunnable = new Runnable() {
        @Override
        public void run() {
            mLinearVenues.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFrameRefresh.getLayoutParams();

            int margin = params.topMargin + CCViewUtil.dip2px(getActivity(), deltaY);
            if (margin <= CCViewUtil.dip2px(getActivity(), (mVenueList.size()+1) * VENUE_HEIGHT)) {
                params.topMargin = margin;
                mFrameRefresh.setLayoutParams(params);
                mExpandHandler.postDelayed(mExpandRunnable, timeGap);
            } else {
                // Last step: snaps to the exact open height so a partial step cannot overshoot,
                // lets toggling start again, shows the shadow and gives touches back to the grid.
                expandable = true;
                expanded = true;
                params.topMargin = CCViewUtil.dip2px(getActivity(), (mVenueList.size()+1) * VENUE_HEIGHT);
                mFrameRefresh.setLayoutParams(params);
                mExpandHandler.removeCallbacks(mExpandRunnable);
                mImageShadow.setVisibility(View.VISIBLE);
                mRecyclerView.setOnTouchListener(mEnableListener);
            }
        }
    };


    /**
     * Mirror of expanding: each run raises the frame by one step until it would go below 30 dp,
     * then snaps to 30 dp and hides the rows and the shadow.
     */
    private Runnable mFoldRunnable = new Runnable() {
        @Override
        public void run() {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFrameRefresh.getLayoutParams();

            int margin = params.topMargin - CCViewUtil.dip2px(getActivity(), deltaY);
            if (margin >= CCViewUtil.dip2px(getActivity(), 30)) {
                params.topMargin = margin;
                mFrameRefresh.setLayoutParams(params);
                mExpandHandler.postDelayed(mFoldRunnable, timeGap);
            } else {
                expandable = true;
                expanded = false;
                mLinearVenues.setVisibility(View.GONE);
                mImageShadow.setVisibility(View.GONE);
                params.topMargin = CCViewUtil.dip2px(getActivity(), 30);
                mFrameRefresh.setLayoutParams(params);
                mExpandHandler.removeCallbacks(mFoldRunnable);
                mRecyclerView.setOnTouchListener(mEnableListener);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list and adapter are built here, before any view exists, so onCreateView can hand
        // the adapter to the grid.
        super.onCreate(savedInstanceState);

        mList = new ArrayList<>();
        mAdapter = new VenueDynamicAdapter(getActivity(), mList);

        // Converts the 10 dp step to pixels for the animation runnables.
        deltaY = CCViewUtil.dip2px(getActivity(), 10);
        mVenueList = new ArrayList<>();

        // Subscribes to the six event names handled in update; onDestroy unsubscribes, so events
        // stop once the fragment is destroyed.
        CCObservable.newInstance().registerObserver(this, "newDynamic", "deleteDynamic", "praiseDynamic",
                "commentComment", "deleteComment", "collectionDynamic");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dynamic_venue_dynamic_layout, container, false);
        // Fills the annotated view fields; it must run before initView and the other calls below,
        // which use those fields.
        CCInjectUtil.inject(this, view);

        initView();

        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting the refresh here calls onBGARefreshLayoutBeginRefreshing, so the first venues
        // and dynamics load as soon as the activity is ready.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CCObservable.newInstance().unRegisterObserver(this);
    }

    private void initView() {
        // Two columns laid out top to bottom.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Adds 5 px around items; see SpacesItemDecoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moves up, so the user is reading further down
                // and the menu gets out of the way.
                if (dy > 0) {
                    mFloatingActionMenu.hideMenuButton(true);
                } else {
                    mFloatingActionMenu.showMenuButton(true);
                }

                // The cast works because GridLayoutManager extends LinearLayoutManager.
                // findViewByPosition returns null when item 0 is off screen, and that case shows
                // the shadow.
                View firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findViewByPosition(0);

                if (firstItem != null && firstItem.getY() == 0) {
                    mImageShadow.setVisibility(View.GONE);
                } else {
                    mImageShadow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any non-idle state, dragging or settling, folds the venue list and blocks
                // toggling until scrolling stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        expandable = true;
                        break;
                    default:
                        expandable = false;
                        hideVenues();
                        break;
                }
            }
        });

        // Restores the bar text and the selection from venues already loaded; on first creation
        // the list is still empty, so this block is skipped.
        if (mVenueList.size() > 0) {
            mTextVenueName.setText(mVenueList.get(0).getVenueName());
            mSelectedVenue = mVenueList.get(0);
        }
        
        // Half the screen width minus half of 68 dp centres a 68 dp-wide menu button. For example,
        // on a 1080 px screen at density 3: 540 - 102 = 438 px.
        int leftPadding = getResources().getDisplayMetrics().widthPixels / 2 - CCViewUtil.dip2px(getActivity(), 68) / 2;

        mFloatingActionMenu.setClosedOnTouchOutside(true);
        mFloatingActionMenu.setPadding(leftPadding, 0, 0, 0);
    }

    /**
     * The injector binds this method as the click listener of the venue bar and of both menu
     * actions.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.venue_dynamic_linear_bar, R.id.menu_action_camera, R.id.menu_action_album})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.venue_dynamic_linear_bar:
                toggleVenues();
                break;

            case R.id.menu_action_camera:
                // The camera writes the full-size photo to this temp file through EXTRA_OUTPUT;
                // request code 1 marks it for onActivityResult.
                mCameraFile = SportCommonUtil.generateTmpFile(getActivity());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri u = Uri.fromFile(mCameraFile);
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, 1);

                mFloatingActionMenu.close(true);
                break;

            case R.id.menu_action_album:
                 // Opens the gallery picker; request code 2 marks the result.
                 intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
                mFloatingActionMenu.close(true);
                break;
        }
    }

    /**
     * 获取场馆数据
     */
    private void getVenues() {
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/fetchUserVenues");
        // Venues are requested for the current user, along with the current city's coordinates.
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("longitude", SportApplication.getCurrentCity().getLng());
        params.addBodyParameter("latitude", SportApplication.getCurrentCity().getLatis());
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                List<VenueBean> venues = JSON.parseArray(msg.getData(), VenueBean.class);

                // Cleared first so that repeated refreshes do not stack old and new venues.
                mVenueList.clear();
                if (venues.size() > 0) {
                    mVenueList.addAll(venues);

                    // The first venue is picked only when nothing is selected yet, and the parent
                    // fragment is told about it.
                    if(mSelectedVenue == null) {
                        mSelectedVenue = mVenueList.get(0);
                        mTextVenueName.setText(mVenueList.get(0).getVenueName());
                        ((VenueContainerFragment) getParentFragment()).setVenue(mSelectedVenue);
                    }

                    // refresh() reads mSelectedVenue, so it runs only on this branch, where a
                    // venue is set. With no venues, no dynamics are fetched and the parent is
                    // asked to show venues.
                    refresh();
                    addVenues();
                } else {
                    ((VenueContainerFragment) getParentFragment()).showVenues();
                }
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(), msg.getMsg());
                // Stops the spinner that the pull-to-refresh started, because refresh() is never
                // reached on failure.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                mRefreshLayout.endRefreshing();
            }
        });
    }

    /**
     * 添加场馆到列表
     */
    private void addVenues() {
        // Rows are rebuilt from scratch on every venue load.
        mLinearVenues.removeAllViews();
        for (int i = 0; i < mVenueList.size(); i++) {
            final VenueBean bean = mVenueList.get(i);

            View view = View.inflate(getActivity(), R.layout.recycler_item_dynamic_venue, null);
            final TextView textName = view.findViewById(R.id.recycler_item_dynamic_venue_text_name);
            final TextView textMsg = view.findViewById(R.id.recycler_item_dynamic_venue_text_msg);

            textName.setText(bean.getVenueName());

            // The unread badge shows only when the count parses above zero; a non-numeric count
            // throws NumberFormatException.
            if (Integer.parseInt(bean.getMsgCount()) > 0) {
                textMsg.setText(bean.getMsgCount());
            } else {
                textMsg.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a row makes its venue current for this fragment and its parent,
                    // clears its unread count, reloads page 1 and folds the list.
                    mSelectedVenue = bean;
                    ((VenueContainerFragment) getParentFragment()).setVenue(mSelectedVenue);
                    mTextVenueName.setText(bean.getVenueName());
                    textMsg.setText(bean.getMsgCount());
                    bean.setMsgCount("0");
                    textMsg.setText("");
                    refresh();
                    hideVenues();
                }
            });

            mLinearVenues.addView(view);
        }

        // Every role except "2" gets the extra add-venue row, which is the "+1" row in the
        // open-height math.
        if (!SportApplication.getAccountInfo().getRoleId().equals("2")) {
            View addVenue = View.inflate(getActivity(), R.layout.recycler_item_dynamic_venue_add, null);
            addVenue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joining is capped at three venues, and the limit is checked before the venue
                    // screen opens.
                    if(mVenueList.size() >= 3) {
                        CCToastUtil.showShort(getActivity(), "最多加入三个场馆");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GymVenueActivity.class);
                    startActivity(intent);
                }
            });
            mLinearVenues.addView(addVenue);
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Resets to page 1 before the request, so the next load-more asks for page 2.
        mCurPage = 1;
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/fetchDynamicEntitys");
        params.addBodyParameter("page", "" + mCurPage);
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("venueId", mSelectedVenue.getVenueId());
        params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
        params.addBodyParameter("type", "venue");
        x.http().request(HttpMethod.POST, params, mRefreshCallback);

        // The guide opens when the "guide_venue_dynamic" preference is true (its default), this
        // fragment's grandparent tab is at index 1 and the main tab is 0. This code never clears
        // the flag, so each such refresh opens it again.
        if (SportSharePreference.getPrefBoolean(getActivity(), "guide_venue_dynamic", true)
                && ((DynamicFragment) getParentFragment().getParentFragment()).getCurrent() == 1
                && ((MainActivity) getActivity()).getCurrentTab() == 0) {
            mGuidDialog = new DynamicGuideDialog(getActivity());
            mGuidDialog.show();
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (mList.size() >= mTotalCount) {
            CCToastUtil.showShort(getActivity(), R.string.no_more_date);
            mRefreshLayout.endLoadingMore();
        }

        // Asks for the page after the last one stored; mMoreCallback advances mCurPage only when
        // rows come back.
        int page = mCurPage + 1;

        RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/fetchDynamicEntitys");
        params.addBodyParameter("pageSize", "" + SportApplication.PageRowNumber);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("venueId", mSelectedVenue.getVenueId());
        params.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
        params.addBodyParameter("type", "venue");
        params.addBodyParameter("page", "" + page);
        x.http().request(HttpMethod.POST, params, mMoreCallback);
    }

    /**
     * 收回场馆
     */
    private void hideVenues() {
        // Folds only when the list is open. It leaves the expanded flag to mFoldRunnable, which
        // clears it on the last step.
        if (expanded) {
            // Turns the arrow back from -180 to 0 degrees about its centre over 500 ms; fill-after
            // keeps the final angle.
            Animation rotate = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setFillAfter(true);
            rotate.setDuration(500);
            mRecyclerView.setOnTouchListener(mDisableListener);
            mImageArrow.startAnimation(rotate);
            mExpandHandler.post(mFoldRunnable);
        }
    }

    /**
     * 伸开或收起场馆
     */
    private void toggleVenues() {
        // The guard stops a second tap from starting a new animation while one runs; the runnable
        // sets expandable back to true when it finishes.
        if (expandable) {
            mRecyclerView.setOnTouchListener(mDisableListener);
            expandable = false;
            Animation rotate;
            if (expanded) {
                mExpandHandler.postDelayed(mFoldRunnable, timeGap);
                rotate = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setFillAfter(true);
                rotate.setDuration(500);
                mImageArrow.startAnimation(rotate);
                expanded = false;
            } else {
                mExpandHandler.postDelayed(mExpandRunnable, timeGap);
                rotate = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setFillAfter(true);
                rotate.setDuration(500);
                mImageArrow.startAnimation(rotate);
                expanded = true;
            }
        }
    }

    /**
     * Gives each item `space` pixels on the left, right and bottom; only adapter position 0 also
     * gets a top gap.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            // In the two-column grid only position 0 passes this test, so the second item in the
            // first row gets no top gap.
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    /**
     * New posts are added at the top; the other five categories pass objs[0] as text to
     * SportCommonUtil.updateDynamicList with a code from 0 to 4 that tells the category apart.
     */
    @Override
    public void update(String category, Object... objs) {
        if (category.equals("newDynamic")) {
            // The sender must pass a DynamicBean first, or this cast throws ClassCastException.
            mList.add(0, (DynamicBean) objs[0]);
            mAdapter.notifyDataSetChanged();
        }

        if (category.equals("praiseDynamic")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 0);
        }

        if (category.equals("commentComment")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 1);
        }

        if (category.equals("deleteComment")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 2);
        }

        if (category.equals("deleteDynamic")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 3);
        }

        if (category.equals("collectionDynamic")) {
            SportCommonUtil.updateDynamicList("" + objs[0], mList, mAdapter, 4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results do nothing. Codes 1 (camera) and 2 (album) both open PhotoCutActivity
        // with code 3, and a result for code 3 moves on to publishing.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PhotoCutActivity.class);
            switch (requestCode) {
                case 1:
                    //相机
                    String imageUri = null;
                    try {
                        // Copies the camera file into the media store and passes the returned
                        // content URI to the cropper; if the file is missing, the error is only
                        // logged and the flow stops.
                        imageUri = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mCameraFile.getAbsolutePath(), null, null);
                        Uri u = Uri.parse(imageUri);
                        intent.putExtra(PhotoCutActivity.IMG_PATH, u.toString());
                        startActivityForResult(intent, 3);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    if (data != null && data.getData() != null) {
                        // Concatenating with "" turns the picked URI into its string form.
                        String filePath = "" + data.getData();
                        intent.putExtra(PhotoCutActivity.IMG_PATH, filePath);
                        startActivityForResult(intent, 3);
                    }
                    break;

                case 3:
                    // The cropped image comes back as a serializable extra; the same intent is
                    // then pointed at the publish screen and carries the parent's venue.
                    DynamicImageBean bean = (DynamicImageBean) data.getSerializableExtra(PhotoCutActivity.DYNAMIC_IMG);
                    intent.putExtra("venue", ((VenueContainerFragment) getParentFragment()).getVenue());
                    intent.putExtra(PhotoCutActivity.DYNAMIC_IMG, bean);
                    intent.setClass(getActivity(), DynamicPublishActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull folds the venue list and reloads venues first; dynamics follow from the venue
        // callback.
        hideVenues();
        getVenues();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout that nothing is loading, so no footer is shown;
        // returning true keeps it until mMoreCallback ends it.
        if (mList.size() >= mTotalCount) {
            return false;
        }
        loadMore();
        return true;
    }

    /**
     * 刷新
     */
    public void RefreshFragment() {
        // Jumps the grid to the top, then starts a refresh as if pulled, which runs
        // onBGARefreshLayoutBeginRefreshing.
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.beginRefreshing();
    }
}
