/*
 * Shares a web page link to WeChat through the WeChat open SDK, either to a chat session or to the
 * timeline. The share carries a description, the app name as title, and a small thumbnail loaded
 * synchronously by Universal Image Loader.
 */
package com.dy.sport.brand.util;

import android.content.Context;
import android.graphics.Bitmap;

import cc.sdkutil.control.util.CCToastUtil;

import com.dy.sport.brand.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享管理类
 *
 */
public class ShareUtils {
    /**
     * @param context   上下文
     * @param type      分享类型，0 分享给微信好友，1 分享到朋友圈
     * @param id        分享请求的 transaction 标识
     * @param interUrl  导航到的界面链接
     * @param describe  分享的描述
     * @param thumbnail 微信分享所需要缩略图 (bitmap 不能超过32kb)
     */
    public static void doShare(Context context, int type, String id, String interUrl, String describe, String thumbnail) {
        // Only types 0 and 1 are handled; any other value returns without sending anything or
        // showing feedback.
        switch (type) {
            case 0:
            case 1:
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");

                // When the WeChat client is absent, a short toast is shown and nothing is sent.
                boolean wxInstalled = wxApi.isWXAppInstalled();
                if (!wxInstalled) {
                    CCToastUtil.showShort(context, "您未安装微信客户端");
                    return;
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // 分享到会话
                req.scene = SendMessageToWX.Req.WXSceneSession;
                if (type == 1) {
                    // 分享到朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = interUrl;
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.description = describe;
                ImageSize targetSize = new ImageSize(128, 128);
                // 加载缩略图
                Bitmap bmp = ImageLoader.getInstance().loadImageSync(thumbnail, targetSize, ImageLoaderOption.getNoDefaultOptions());
                // 不能超过32kb
                msg.setThumbImage(bmp);
                msg.title = context.getString(R.string.app_name);
                // Concatenating with "" turns a null id into the text "null" rather than failing.
                req.transaction = id + "";
                req.message = msg;
                // This last assignment decides the scene: type 1 gives the timeline and type 0 the
                // chat session.
                req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
                break;
        }
    }

}
