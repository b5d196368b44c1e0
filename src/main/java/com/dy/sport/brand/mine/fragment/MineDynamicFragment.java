/*
 * Shows the signed-in user's own posts in a three-column grid and starts the flow for publishing a
 * new one. refresh fetches either the posts newer than the top item or a fresh first page, and
 * puts them at the front. loadMore runs when scrolling stops on the last cell and appends the page
 * older than the bottom item. Every change to mList is followed by an adapter notification. The
 * publish button first checks that the user follows a venue, then chains camera or album, crop and
 * the publish screen through onActivityResult with request codes 1, 2 and 3, while observer events
 * for deleted and new posts keep the grid in step.
 */
package com.dy.sport.brand.mine.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.MaterialDialog;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.activity.DynamicDetailActivity;
import com.dy.sport.brand.dynamic.activity.DynamicPublishActivity;
import com.dy.sport.brand.dynamic.bean.DynamicImageBean;
import com.dy.sport.brand.mine.adapter.MineDynamicAdapter;
import com.dy.sport.brand.mine.bean.UserDynamicBean;
import com.dy.sport.brand.mine.bean.VenueBean;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.venue.activity.GymVenueActivity;
import com.dy.sport.brand.view.mine.CameraPopWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的动态
 */
public class MineDynamicFragment extends CCBaseFragment implements CCObserver {

    /**
     * The adapter is handed mList in onCreate and is notified after each change this class makes
     * to it.
     */
    private MineDynamicAdapter mAdapter;
    /**
     * Posts in display order, newest first, since refresh inserts at index 0 and loadMore appends.
     */
    private List<UserDynamicBean> mList;
    @CCInjectRes(R.id.mine_dynamic_recycler)
    private RecyclerView mRecyclerView;

    /**
     * Shown when a refresh returns nothing or fails, or when a delete leaves the list empty.
     */
    @CCInjectRes(R.id.mine_dynamic_empty)
    private LinearLayout mLinearEmpty;


    /**
     * Spinner under the grid, made visible when a load-more starts and hidden one second after it
     * ends.
     */
    @CCInjectRes(R.id.progress_load_more)
    private ProgressBar mProgressMore;
    /**
     * Built once in onCreate and shown by getVenues when the user follows no venue; its positive
     * button opens GymVenueActivity.
     */
    private MaterialDialog mAlertDialog;

    /**
     * Page size sent with every fetch; with three columns a full page fills three rows.
     */
    private final int SIZE = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        mAdapter = new MineDynamicAdapter(getActivity(), mList);
        mAdapter.setChooseInterface(new DynamicItemChoose());

        // Registered here and removed in onDestroy with the same two categories, so updates arrive
        // for the whole life of the fragment.
        CCObservable.newInstance().registerObserver(this, "deleteDynamic", "newDynamic");
        mAlertDialog = new MaterialDialog(getActivity());
        mAlertDialog.setTitle("温馨提示")
                .setMessage("您尚未加入任何场馆,请先关注场馆");
        mAlertDialog.setPositiveButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), GymVenueActivity.class);
                startActivity(intent);
            }
        });

        mAlertDialog.setNegativeButton("不用了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_dynamic_fragment, container, false);
        CCInjectUtil.inject(this, view);

        // GridLayoutManager extends LinearLayoutManager, which is why the scroll listener below
        // can cast to LinearLayoutManager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // On first creation mList is empty, so refresh(true) sends an empty latestTime and adds
        // the first page without clearing; on a later view creation the kept list makes it fetch
        // only newer posts.
        refresh(true);

        // 滚动到底部监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Checks only once scrolling settles. Example: with 9 posts at positions 0 to 8,
                // if position 8 is fully visible then 8 == 9 - 1 and the next page is requested
                // using the time of post 8.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的Item
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    if (lastVisibleItem == (totalItemCount - 1)) {
                        mProgressMore.setVisibility(View.VISIBLE);
                        loadMore();
                    }
                }
            }
        });
        // Built on each view creation; getVenues shows it once the venue check passes.
        createCameraPopWindow();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        CCObservable.newInstance().unRegisterObserver(this, "deleteDynamic", "newDynamic");
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = R.id.dynamic_btn_publish)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dynamic_btn_publish:
                // Publishing starts with the venue check, so the camera or album choice appears
                // only if the user follows at least one venue.
                getVenues();
                break;
        }
    }

    private void getVenues() {
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/dynamic/fetchUserVenues");
        // The user id and the current city's coordinates are read from SportApplication at call
        // time.
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("longitude", SportApplication.getCurrentCity().getLng());
        params.addBodyParameter("latitude", SportApplication.getCurrentCity().getLatis());

        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                List<VenueBean> list = SportCommonUtil.parseList(msg.getData(), VenueBean.class);
                if (list.size() > 0) {
                    mCameraWindow.show();
                } else {
                    mAlertDialog.show();
                }
            }

            @Override
            public void failed(String result) {
                final MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(getActivity(), msg.getMsg());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                CCToastUtil.showShort(getActivity(), R.string.network_error);
            }
        });
    }

    /**
     * With auto true, asks only for posts newer than the current first item and adds them on top.
     * With auto false, clears the list and reloads the first page. Every outcome ends by notifying
     * "ObserverRefresh".
     */
    public void refresh(final boolean auto) {
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/mine/fetchUserDynamics");
        // The newest time is sent only for an incremental refresh with posts already held;
        // otherwise latestTime is sent empty.
        if (mList.size() > 0 && auto) {
            params.addBodyParameter("latestTime", mList.get(0).getTime());
        } else {
            params.addBodyParameter("latestTime", "");
        }
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("pageSize", SIZE + "");


        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                List<UserDynamicBean> list = SportCommonUtil.parseList(msg.getData(), UserDynamicBean.class);

                // Clearing waits for the response, so the old posts stay on screen until new data
                // arrives.
                if (!auto) {
                    mList.clear();
                }

                // The empty view follows the size of this response alone, not of the whole list.
                if (list.size() > 0) {
                    mLinearEmpty.setVisibility(View.GONE);
                } else {
                    mLinearEmpty.setVisibility(View.VISIBLE);
                }
                // Inserting at index 0 keeps newest-first order, with incoming newer posts placed
                // above the existing ones.
                mList.addAll(0, list);
                mAdapter.notifyDataSetChanged();
                // Sent on success, server failure and network error alike, so listeners can tell
                // the refresh has ended.
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                mLinearEmpty.setVisibility(View.VISIBLE);
                CCToastUtil.showShort(getActivity(), msg.getMsg());
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mLinearEmpty.setVisibility(View.VISIBLE);
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }
        });
    }

    /**
     * One callback is shared by every loadMore call. It appends older posts to the end and
     * notifies only the inserted range, so existing cells are not rebound.
     */
    private SportApiRequstCallback mLoadMoreCallback = new SportApiRequstCallback(getActivity(), false) {
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            // Example: with 9 posts held and 9 returned, start is 9 and positions 9 to 17 are
            // inserted.
            int start = mList.size();
            List<UserDynamicBean> list = SportCommonUtil.parseList(msg.getData(), UserDynamicBean.class);

            if (list.size() > 0) {
                mList.addAll(list);
                mAdapter.notifyItemRangeInserted(start, list.size());
            }
            // All three outcomes hide the spinner, so it never stays up after a load-more ends.
            hideProgressBar();

        }

        @Override
        public void failed(String result) {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            CCToastUtil.showShort(getActivity(), msg.getMsg());
            hideProgressBar();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            hideProgressBar();
        }
    };

    /**
     * Asks for the page older than the last post; when the list is empty, no lastTime is sent at
     * all.
     */
    private void loadMore() {
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/mine/fetchUserDynamics");
        if (mList.size() > 0) {
            params.addBodyParameter("lastTime", mList.get(mList.size() - 1).getTime() + "");
        }
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        params.addBodyParameter("pageSize", SIZE + "");
        x.http().request(HttpMethod.POST, params, mLoadMoreCallback);
    }

    private void hideProgressBar() {
        // The Handler binds to the calling thread's looper, and the hide runs 1000 ms later, so
        // the spinner stays briefly visible even for a fast reply.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressMore.setVisibility(View.GONE);
            }
        }, 1000);
    }

    private CameraPopWindow mCameraWindow; // 选择相机或者相册

    private void createCameraPopWindow() {
        mCameraWindow = new CameraPopWindow(getActivity());
        mCameraWindow.setListeners(mTakeListener, mAlbumListener);
        mCameraWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Set when the camera opens and read back in onActivityResult for request code 1, so it must
     * persist between the two.
     */
    private File mCameraFile;

    private View.OnClickListener mTakeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCameraFile = SportCommonUtil.generateTmpFile(getActivity());
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri u = Uri.fromFile(mCameraFile);
            openCameraIntent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            // EXTRA_OUTPUT makes the camera write its image into mCameraFile, which is why the
            // result handler reads that file rather than the returned intent.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            // Request code 1 marks a camera result.
            startActivityForResult(openCameraIntent, 1);
            mCameraWindow.dismiss();
        }
    };
    private View.OnClickListener mAlbumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 2 marks an album pick; the chosen image's URI comes back in the result
            // intent.
            startActivityForResult(intent, 2);
            mCameraWindow.dismiss();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results continue; a cancelled camera, album or crop screen ends the flow
        // silently.
        if (resultCode == Activity.RESULT_OK) {
            // One intent serves the crop step and, in case 3, the publish step once its target
            // class is changed.
            Intent intent = new Intent();
            intent.setClass(getActivity(), PhotoCutActivity.class);
            switch (requestCode) {
                case 1:
                    try {
                        // insertImage adds the camera file to the media store and returns a
                        // content URI string, which the crop screen receives. If the file is
                        // missing, the exception is only logged and no crop starts.
                        Uri u = Uri.parse(android.provider.MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mCameraFile.getAbsolutePath(), null, null));
                        intent.putExtra(PhotoCutActivity.IMG_PATH, u.toString());
                        startActivityForResult(intent, 3);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // A pick that returns no data is ignored.
                    if (data != null && data.getData() != null) {
                        String filePath = data.getData() + "";
                        intent.putExtra(PhotoCutActivity.IMG_PATH, filePath);
                        startActivityForResult(intent, 3);
                    }
                    break;
                case 3:
                    // Request code 3 is the crop result; its DynamicImageBean is passed on to the
                    // publish screen.
                    DynamicImageBean bean = (DynamicImageBean) data.getSerializableExtra(PhotoCutActivity.DYNAMIC_IMG);
                    intent.putExtra(PhotoCutActivity.DYNAMIC_IMG, bean);
                    intent.setClass(getActivity(), DynamicPublishActivity.class);
                    startActivity(intent);
                    break;
            }

        }

    }

    @Override
    public void update(String category, Object... objs) {
        // deleteDynamic carries the deleted id in objs[0]. It is compared as text, and only the
        // first matching post is removed.
        if (category.equals("deleteDynamic")) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getDynamicId().equals(objs[0] + "")) {
                    mList.remove(i);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // Once the last post is gone, the empty view is shown.
            if (mList.size() <= 0) {
                mLinearEmpty.setVisibility(View.VISIBLE);
            }
        }

        // A new post triggers an incremental refresh, fetching only posts newer than the current
        // top one.
        if (category.equals("newDynamic")) {
            refresh(true);
        }
    }

    /**
     * Positions reported by the adapter are used directly as indexes into mList, so they must
     * match its order.
     */
    class DynamicItemChoose implements ItemChooseInterface {

        @Override
        public void ChooseItem(int position) {
            UserDynamicBean bean = mList.get(position);
            Intent mIntent = new Intent(getActivity(), DynamicDetailActivity.class);
            // The detail screen receives the post id under the key "id".
            mIntent.putExtra("id", bean.getDynamicId());
            startActivity(mIntent);
        }

    }


}
