/*
 * Asks the server whether a newer app build exists and offers to download it. checkUpdate sends
 * the installed versionName with type ANDROID. A non-empty data field in the reply is parsed as a
 * CheckUpdateBean and shown in a confirm dialog. The dialog's positive button starts a download
 * and registers a DownloadReceiver for completion broadcasts. The pending request and the receiver
 * are kept in fields so that unregisterReceiver can cancel the request and detach the receiver;
 * the owner should call it when its context goes away.
 */
package com.dy.sport.brand.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.view.MaterialDialog;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApi;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.CheckUpdateBean;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.receiver.DownloadReceiver;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：检查软件更新
 *
 */
public class CheckSoftUpdate {
    private Callback.Cancelable mCancelable;
    /**
     * Passed to the request callback. When true, a reply with no update also produces a toast, so
     * a silent check can pass false.
     */
    private boolean mShowDialog;
    private Context mContext;
    private DownloadReceiver downloadReceiver;

    public CheckSoftUpdate(Context context, boolean showDialog) {
        this.mContext = context;
        this.mShowDialog = showDialog;
    }

    public void checkUpdate() {
        try {
            // Falls back to the application context when none was given.
            if(mContext==null){
                mContext= SportApplication.getContext();
            }
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            SportApiRequstCallback callback = new SportApiRequstCallback(
                    mContext, mShowDialog, false) {

                @Override
                public void loaded(String result) throws JSONException {
                    MsgBean bean = JSON.parseObject(result, MsgBean.class);
                    // Empty data is how the server reports that no newer version exists.
                    if (!TextUtils.isEmpty(bean.getData())) {
                        CheckUpdateBean updateBean = JSON.parseObject(
                                bean.getData(),
                                CheckUpdateBean.class);
                        showUpdateConfirmDialog(updateBean);
                    } else {
                        if (mShowDialog) {
                            CCToastUtil.showShort(mContext, "暂无版本更新!");
                        }
                    }

                }

                @Override
                public void failed(String result) {
                }
            };
            String versionName = pi.versionName;
            RequestParams params = new RequestParams(
                    SportApi.API_checkVersion);
            params.addBodyParameter("versionNum", versionName);
            params.addBodyParameter("type", "ANDROID");
            // The handle is kept so unregisterReceiver can cancel a request that has not finished.
            mCancelable = x.http().request(HttpMethod.POST, params,
                    callback);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void unregisterReceiver() {
        if (mCancelable != null) {
            mCancelable.cancel();
        }
        // Clearing the field after unregistering makes repeated calls skip this step instead of
        // unregistering twice.
        if (downloadReceiver != null) {
            mContext.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }


    /**
     * 弹出版本更新确认框
     */
    private void showUpdateConfirmDialog(final CheckUpdateBean bean) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
        mMaterialDialog.setTitle(R.string.new_version_msg);
        mMaterialDialog.setMessage(bean.getRemark());
        mMaterialDialog.setPositiveButton(R.string.update_now,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        // The download id returned here is passed to the receiver so it can match
                        // the broadcast for this download.
                        long id = DownloadUtils.downloadWithProgress(SportApplication.getInstance(), bean.getVersionUrl());
                        downloadReceiver = new DownloadReceiver(id);
                        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                        // Besides the system download-complete action, the filter also accepts
                        // DownloadUtils.DONWLOAD_SPORT_FINISH.
                        intentFilter.addAction(DownloadUtils.DONWLOAD_SPORT_FINISH);
                        mContext.registerReceiver(downloadReceiver, intentFilter);

                    }
                });
        mMaterialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

}
