/*
 * Base callback for requests whose response body arrives as a String. A progress dialog can be
 * shown as soon as the callback is built, and onFinished dismisses it. A successful body is parsed
 * as JSON and its code field picks the path: a code equal to SportNetStatus.STATUS_OK goes to
 * loaded, anything else goes to failed. Transport errors only show a toast, and only when failure
 * tips are enabled.
 */
package com.dy.sport.brand.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import cc.sdkutil.control.util.CCToastUtil;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 功能：接口请求回调
 *
 */
public abstract class SportApiRequstCallback implements Callback.CommonCallback<String> {
    private Context context;
    private boolean showFailTip = true;

    private ProgressDialog dialog = null;

    private boolean dialogEnable = true;

    public SportApiRequstCallback(Context context) {
        this(context, true);
    }

    public SportApiRequstCallback(Context context, boolean dialogEnable) {
        this(context, dialogEnable, true);
    }

    /**
     * Both flags default to true through the shorter constructors, so a dialog is shown during
     * construction; build the callback just before sending the request.
     */
    public SportApiRequstCallback(Context context, boolean dialogEnable, boolean showFailTip) {
        this.context = context;
        this.dialogEnable = dialogEnable;
        this.showFailTip = showFailTip;
        if (dialogEnable == true) {
            createDialog();
        }
    }

    /**
     * Failures here are printed and swallowed, and the request then runs without a visible dialog.
     */
    private void createDialog() {
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.network_requesting));
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);//加载不可取消

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String result) {
        // The dialog is closed before parsing, so it goes away even when the body is not valid
        // JSON.
        onFinished();
        try {
            JSONObject jo = new JSONObject(result);
            // A body without a code field yields -1, which differs from STATUS_OK and so goes to
            // failed.
            int code = jo.optInt("code", -1);
            if (code == SportNetStatus.STATUS_OK) {
                loaded(result);
            } else {
                Log.e("test", "error: " + result);
                failed(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 加载成功，状态返回0
     *
     * @param result
     * @throws JSONException
     */
    public abstract void loaded(String result) throws JSONException;

    /**
     * 加载失败,用于code非0的时候
     */
    public abstract void failed(String result);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (showFailTip) {
            CCToastUtil.showShort(SportApplication.getContext(), R.string.network_error);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        onFinished();
    }

    @Override
    public void onFinished() {
        if (dialog != null && dialog.isShowing()) {
            // 仅当上下文是未结束的Activity时才关闭对话框
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.dismiss();
            }
        }

    }
}
