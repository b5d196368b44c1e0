/*
 * Shows a coach's posted dynamics as a three-column image grid with paging. It lets the logged-in
 * user publish a new one from the camera or album when the shown coach is that same user. The host
 * must set the coach id before onActivityCreated runs; that method builds the adapter on the
 * shared mList, loads the first page and loads more each time scrolling ends at the last item.
 * refresh puts newer items at the front, and loadMore adds older ones at the end. Photos go from
 * camera (17) or album (18) to the crop screen (19) and then to the publish screen. The
 * "deleteDynamic" and "newDynamic" events remove an item or fetch new ones.
 */
package com.dy.sport.brand.user.fragment;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.dynamic.activity.DynamicDetailActivity;
import com.dy.sport.brand.dynamic.activity.DynamicPublishActivity;
import com.dy.sport.brand.dynamic.bean.DynamicImageBean;
import com.dy.sport.brand.mine.bean.UserDynamicBean;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.sinterface.ItemChooseInterface;
import com.dy.sport.brand.user.adapter.CoachDynamicAdapter;
import com.dy.sport.brand.util.SportCommonUtil;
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
 * 教练动态
 */
public class CoachDynamicFragment extends CCBaseFragment implements CCObserver{

    /**
     * 发动态按钮
     */
    @CCInjectRes(R.id.dynamic_btn_publish)
    private Button mBtnPublish;
    /**
     * 拍照、相册弹窗
     */
    private CameraPopWindow mCameraWindow;
    /**
     * 照相文件信息
     */
    private File mCameraFile;
    /**
     * 空布局
     */
    @CCInjectRes(R.id.coach_dynamic_empty)
    private LinearLayout mLinearEmpty;
    /**
     * 动态布局
     */
    @CCInjectRes(R.id.coach_dynamic_recycler)
    private RecyclerView mRecyclerView;
    /**
     * 教练adapter
     */
    private CoachDynamicAdapter mAdapter;
    /**
     * 数据源
     */
    private List<UserDynamicBean> mList;
    /**
     * 加载更多布局
     */
    @CCInjectRes(R.id.progress_load_more)
    private ProgressBar mProgressMore;
    /**
     * 每页数量
     */
    private final int SIZE = 9;
    /**
     * 教练id
     */
    private String mCoachUserId = "";
    /**
     * 加载更多
     */
    private SportApiRequstCallback mLoadMoreCallback = new SportApiRequstCallback(getActivity(),false) {
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);

            // The old size is taken before appending, so the inserted range starts at the first
            // new item. With 9 items shown and 9 arriving, positions 9 to 17 are announced.
            int start = mList.size();
            List<UserDynamicBean> list = SportCommonUtil.parseList(msg.getData(), UserDynamicBean.class);
            mList.addAll(list);
            mAdapter.notifyItemRangeInserted(start, list.size());//局部更新
            // The bar is hidden after a one-second delay, and while it is visible the scroll
            // listener starts no further load.
            hideProgressBar();
        }

        @Override
        public void failed(String result) {
            // Failure replies have the same MsgBean shape, and their msg text is shown to the
            // user.
            MsgBean msg = JSON.parseObject(result,MsgBean.class);
            CCToastUtil.showShort(getActivity(),msg.getMsg());
            hideProgressBar();
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            super.onError(throwable, isOnCallback);
            // The bar is also hidden on error, since a bar left visible would block every later
            // load-more.
            hideProgressBar();
        }
    };




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化数据源
        mList = new ArrayList<>();
        //创建adapter
        mAdapter = new CoachDynamicAdapter(getActivity(), mList);
        // Taps on a cell open that dynamic's detail screen through DynamicItemChoose.
        mAdapter.setChooseInterface(new DynamicItemChoose());
        //设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // A GridLayoutManager is a LinearLayoutManager, which lets the scroll listener below cast
        // to it.
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        //第一次服务器填充数据
        refresh(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // The cast holds because the manager set above is a GridLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int lastVisibleItem;
                if (newState == RecyclerView.SCROLL_STATE_IDLE){//滚动完毕了
                    lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // For example, with 9 items and position 8 fully visible, 8 equals 9 - 1, so a
                    // load starts.
                    int totalItemCount = manager.getItemCount();

                    // More items load only when scrolling stops with the last row fully visible
                    // and no earlier load is still showing its spinner.
                    // With an empty list, both sides are -1, so this also fires.
                    if (lastVisibleItem == totalItemCount-1 && mProgressMore.getVisibility() != View.VISIBLE){
                        // Showing the bar before the request is what blocks a second loadMore from
                        // the next idle event.
                        mProgressMore.setVisibility(View.VISIBLE);
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        // Field initializers run at construction, so mTakeListener and mAlbumListener already
        // exist here even though they are declared further down.
        mCameraWindow = new CameraPopWindow(getActivity());
        mCameraWindow.setListeners(mTakeListener, mAlbumListener);
        mCameraWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // The publish button is decided once, here, so setCoachUserId must already have been
        // called.
        if (mCoachUserId.equals(SportApplication.getAccountInfo().getUserId())){
            mBtnPublish.setVisibility(View.VISIBLE);
        }else{
            mBtnPublish.setVisibility(View.GONE);
        }

        //注册观察者
        CCObservable.newInstance().registerObserver(this,"deleteDynamic","newDynamic");
    }

    /**
     * Must be called before onActivityCreated, since the first refresh and the publish-button
     * check both read this id; a later call affects only later requests.
     */
    public void setCoachUserId(String userId){
        mCoachUserId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coach_dynamic_layout , container ,false);
        CCInjectUtil.inject(this, view);
        return view;
    }

    @CCInjectEvent(clazz = View.OnClickListener.class , value = R.id.dynamic_btn_publish)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.dynamic_btn_publish:
                // The popup offers the camera and album listeners set in onActivityCreated.
                mCameraWindow.show();
                break;
        }
    }

    /**
     * With auto true and items present, it asks for items newer than the first item's time and
     * puts them in front. With auto false, it sends an empty latestTime and replaces the list on
     * success.
     */
    public void refresh(boolean auto) {
        RequestParams params = new RequestParams("https://api.fitness.example:9981/app/mine/fetchUserDynamics");
        // Index 0 holds the newest item, because every refresh puts its results at the front.
        if (mList.size() > 0 && auto) {
            params.addBodyParameter("latestTime", mList.get(0).getTime());
        } else {
            params.addBodyParameter("latestTime","");
        }
        params.addBodyParameter("userId",""+mCoachUserId);
        params.addBodyParameter("pageSize",""+SIZE);
        x.http().request(HttpMethod.POST , params, new SportApiRequstCallback(getActivity(),false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);

                List<UserDynamicBean> list = SportCommonUtil.parseList(msg.getData(), UserDynamicBean.class);
                // The list is cleared only once a reply has arrived, so a failed refresh keeps the
                // old items.
                if (!auto) {
                    mList.clear();
                }
                // The empty panel follows the size of this reply alone, not of mList after
                // merging.
                if (list.size() <= 0) {
                    mLinearEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLinearEmpty.setVisibility(View.GONE);
                }
                // Putting new items in front keeps the newest one at index 0, which the latestTime
                // rule above needs.
                mList.addAll(0, list);
                // A full notify is used because inserting at the front shifts every existing
                // position.
                mAdapter.notifyDataSetChanged();

                // "ObserverRefresh" is sent on success, failure and error alike, so whatever waits
                // on it hears back in each case.
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }

            @Override
            public void failed(String result) {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                mLinearEmpty.setVisibility(View.VISIBLE);
                CCToastUtil.showShort(getActivity(),msg.getMsg());
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                mLinearEmpty.setVisibility(View.VISIBLE);
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }
        });
    }

    /**
     * Asks for the page older than the last item's time. With an empty list, no lastTime is sent
     * and the request carries only userId and pageSize.
     */
    private void loadMore(){
        RequestParams params = new RequestParams("https://api.fitness.example:9981/app/mine/fetchUserDynamics");
        if (mList.size() > 0) {
            params.addBodyParameter("lastTime", "" + mList.get(mList.size() - 1).getTime());
        }
        params.addBodyParameter("userId",""+mCoachUserId);
        params.addBodyParameter("pageSize",""+SIZE);
        // The shared mLoadMoreCallback adds the results to the end of mList.
        x.http().request(HttpMethod.POST , params , mLoadMoreCallback);
    }

    /**
     * 拍照监听器
     */
    private View.OnClickListener mTakeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The file is kept in mCameraFile, because the camera writes the photo there and case
            // 17 reads it back from there.
            mCameraFile = SportCommonUtil.generateTmpFile(getActivity());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri u = Uri.fromFile(mCameraFile);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            // Started through this fragment, so the result comes back to its onActivityResult.
            // Codes used here: 17 for the camera, 18 for the album, 19 for the crop screen.
            startActivityForResult(intent, 17);
            // The popup is closed right after the camera is started.
            mCameraWindow.dismiss();
        }
    };


    /**
     * 系统相册监听器
     */
    private View.OnClickListener mAlbumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image comes back as a content URI in the result intent's data.
            startActivityForResult(intent, 18);
            mCameraWindow.dismiss();
        }
    };

    /**
     * 选图界面，返回后到裁剪界面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen ends the flow for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // One intent is reused: it targets PhotoCutActivity for codes 17 and 18 and is pointed at
        // DynamicPublishActivity for code 19.
        Intent intent = new Intent();
        intent.setClass(getActivity(), PhotoCutActivity.class);
        switch (requestCode) {
            case 17:
                try {
                    // insertImage copies the photo file into the media store and returns its URI
                    // string, which is passed to the crop screen. A missing file is only printed,
                    // and the crop screen does not open.
                    Uri u = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mCameraFile.getAbsolutePath(), null, null));
                    intent.putExtra(PhotoCutActivity.IMG_PATH, u.toString());
                    startActivityForResult(intent, 19);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                }
                break;
            case 18:
                // An album result without a data URI is skipped, and nothing opens.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // Concatenating with "" gives the URI's string form, the same form used in
                    // case 17.
                    String filePath = uri + "";
                    intent.putExtra(PhotoCutActivity.IMG_PATH, filePath);
                    startActivityForResult(intent, 19);
                }

                break;
            case 19:
                //跳转到发送动态界面
                DynamicImageBean bean = (DynamicImageBean) data.getSerializableExtra(PhotoCutActivity.DYNAMIC_IMG);
                intent.putExtra(PhotoCutActivity.DYNAMIC_IMG, bean);
                intent.setClass(getActivity(), DynamicPublishActivity.class);
                // Started without a request code, so no result from the publish screen returns
                // here.
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgressBar(){
        // Each call posts its own one-second hide, so the bar, and with it the block on loading
        // more, stays up for a second after each load.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressMore.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // Unregisters the same two categories that were registered in onActivityCreated.
        super.onDestroy();
        //解除注册
        CCObservable.newInstance().unRegisterObserver(this,"deleteDynamic","newDynamic");
    }

    @Override
    public void update(String category, Object... objs) {
        //删除动态监听
        if (category.equals("deleteDynamic")){
            //遍历数据删除
            for (int i=0;i < mList.size();i++){
                // The id in objs[0] is compared as a string, whatever its type. Only the first
                // match is removed, and the loop stops before the shifted indexes matter.
                if (mList.get(i).getDynamicId().equals(""+objs[0])){
                    mList.remove(i);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // The empty panel also appears when no item matched but the list was already empty.
            if (mList.size() <= 0){
                mLinearEmpty.setVisibility(View.VISIBLE);
            }
        }
        // A new post is fetched with refresh(true), which asks only for items newer than index 0
        // and puts them in front.
        if (category.equals("newDynamic")){
            refresh(true);
        }
    }

    /**
     * 动态列表Item监听器
     */
    class DynamicItemChoose implements ItemChooseInterface{
        @Override
        public void ChooseItem(int position) {
            // The position comes from the adapter bind and indexes the same mList the adapter
            // shows; the detail screen gets the dynamic id as "id".
            UserDynamicBean bean = mList.get(position);
            Intent intent = new Intent(getActivity() , DynamicDetailActivity.class);
            intent.putExtra("id",bean.getDynamicId());
            startActivity(intent);
        }
    }
}
