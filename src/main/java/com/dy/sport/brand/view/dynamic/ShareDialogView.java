/*
 * Offers four share targets in a bottom, full-width dialog and sends the current ShareBean to the
 * chosen one through OnekeyShare. Every button, cancel included, first dismisses the dialog; the
 * button id then picks the platform name passed to share. share copies the bean's title, text,
 * link and image into a fresh OnekeyShare each time. The bean can be replaced with setShareInfo
 * before showing, and one callback object reports success, failure or cancellation as a short
 * toast.
 */
package com.dy.sport.brand.view.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.sdkutil.control.util.CCToastUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dy.sport.brand.R;
import com.dy.sport.brand.bean.ShareBean;

import java.util.HashMap;

/**
 * Bottom dialog sharing a ShareBean through ShareSDK to WeChat friends, WeChat moments, QQ or Weibo,
 * and toasting the result.
 */
public class ShareDialogView extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ShareBean mShareBean;

    /**
     * Shared by every share call; each outcome toasts through the context saved in the
     * constructor.
     */
    private PlatformActionListener mShareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            CCToastUtil.showShort(mContext, "分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            CCToastUtil.showShort(mContext, "分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            CCToastUtil.showShort(mContext, "取消分享");
        }
    };

    public ShareDialogView(Context context, ShareBean bean) {
        super(context, R.style.UnusualTypeChooseDialog);
        mContext = context;
        mShareBean = bean;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dynamic_share_dialog);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.dialogWindowAnim);
        findViewById(R.id.share_dialog_btn_wechat).setOnClickListener(this);
        findViewById(R.id.share_dialog_btn_moments).setOnClickListener(this);
        findViewById(R.id.share_dialog_btn_qq).setOnClickListener(this);
        findViewById(R.id.share_dialog_btn_weibo).setOnClickListener(this);
        findViewById(R.id.share_dialog_btn_cancel).setOnClickListener(this);
    }

    public void setShareInfo(ShareBean bean) {
        mShareBean = bean;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch closes the dialog for every button, so cancel needs no case
        // of its own and falls to default.
        dismiss();
        // With no bean set the tap only closes the dialog.
        if (mShareBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.share_dialog_btn_wechat:
                share(Wechat.NAME);
                break;
            case R.id.share_dialog_btn_moments:
                share(WechatMoments.NAME);
                break;
            case R.id.share_dialog_btn_qq:
                share(QQ.NAME);
                break;
            case R.id.share_dialog_btn_weibo:
                share(SinaWeibo.NAME);
                break;
            default:
                break;
        }
    }

    private void share(String platform) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(mShareBean.getTitle());
        // The link URL serves as title link, share link and site link alike, and the title doubles
        // as the site name.
        oks.setTitleUrl(mShareBean.getLinkURL());
        oks.setText(mShareBean.getContent());
        // A local image path wins over an image URL; with neither, the share carries no image.
        if (!TextUtils.isEmpty(mShareBean.getImagePath())) {
            oks.setImagePath(mShareBean.getImagePath());
        } else if (!TextUtils.isEmpty(mShareBean.getImageURL())) {
            oks.setImageUrl(mShareBean.getImageURL());
        }
        oks.setUrl(mShareBean.getLinkURL());
        oks.setSilent(true);
        oks.setSite(mShareBean.getTitle());
        oks.setSiteUrl(mShareBean.getLinkURL());
        // Fixes the target to the platform name chosen in onClick.
        oks.setPlatform(platform);
        oks.setCallback(mShareListener);
        // Starts the share with the original context; the outcome arrives later on mShareListener.
        oks.show(mContext);
    }
}
