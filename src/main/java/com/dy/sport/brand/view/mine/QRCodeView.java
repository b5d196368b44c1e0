/*
 * Shows a centered dialog with the head image, nickname and a QR code for the account returned by
 * SportApplication.getAccountInfo. Everything is filled in once in the constructor, and show sizes
 * the window when it opens.
 */
package com.dy.sport.brand.view.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.view.CCViewUtil;

import com.Zxing.client.BarCodeCreater;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QRCodeView {
    private Context mContext = null;
    private Dialog mDialog = null;
    private float sp = 0.0f;
    private int width = WindowManager.LayoutParams.MATCH_PARENT;// 默认对话框宽度为充满
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;// 默认对话框高度为包裹内容

    private TextView mTextNickName;
    private ImageView mImageViewPhoto;
    private ImageView mImageCode;

    public QRCodeView(Context context) {
        mContext = context;

        // get dialog
        mDialog = new Dialog(context, R.style.UnusualTypeChooseDialog);

        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);

        // get layout
        View view = LayoutInflater.from(context).inflate(R.layout.mine_dialog_qr_code_view, null);
        // init
        mTextNickName = view.findViewById(R.id.dialog_qr_text_nick);
        mImageViewPhoto = view.findViewById(R.id.dialog_qr_image_photo);
        mImageCode = view.findViewById(R.id.dialog_qr_image_code);

        // The account is read only here, so a dialog shows the data from when it was built.
        // setNickName can still replace the name text.
        AccountInfo account = SportApplication.getAccountInfo();
        ImageLoader.getInstance().displayImage(account.getHeadUrl(), mImageViewPhoto, ImageLoaderOption.getRoundHeadOptions(360));
        mTextNickName.setText(account.getNickName());
        // The QR content is "dy" followed directly by role id and user id with no separator. It is
        // drawn as a 200dp square, dark gray on light gray.
        Bitmap bmp = BarCodeCreater.createQRCodeBitmap("dy"+account.getRoleId()+account.getUserId(),
                CCViewUtil.dip2px(mContext,200), CCViewUtil.dip2px(mContext,200) , Color.parseColor("#757575"), Color.parseColor("#f0f0f0"));
        mImageCode.setImageBitmap(bmp);

        // set dialog layout
        mDialog.setContentView(view);
    }

    public void setNickName(String text) {
        mTextNickName.setText(text);
    }


    public void show() {
        mDialog.show();
        Window win = mDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        //  5 分之 4
        params.width = mContext.getResources().getDisplayMetrics().widthPixels/5*4;
        params.height = height;
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.setAttributes(params);
    }

    /**
     * 设置对话框高度
     *
     * @param height
     */
    public void setHeight(int height) {
        // Stored only; it is read when show() runs.
        this.height = height;
    }

    /**
     * 设置对话框宽度
     *
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

}
