/*
 * Sends changed personal settings to the server and, once the server accepts them, copies the same
 * values into the cached SettingInfoBean. The caller passes a map of setting keys to string
 * values. submitSettingInfo posts every entry together with the user id, and the success callback
 * walks the same map to update the matching fields. Nothing is sent when the cached account has no
 * user id, and a failure leaves the cached settings unchanged.
 */
package com.dy.sport.brand.util;

import android.text.TextUtils;

import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApi;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.setting.bean.SettingInfoBean;

import java.util.HashMap;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：修改个人设置信息
 *
 */
public class SettingInfoPost {
    /**
     * The map is read twice, once when building the request and again on success, so changes made
     * to it in between affect what is stored locally.
     */
    private HashMap<String, String> map;

    //私聊设置，传0 or 1  私聊设置传Integer，其余都是传固定的字符串 1 ，0
    public SettingInfoPost(HashMap<String, String> map) {
        this.map = map;

    }

    public void submitSettingInfo() {
        // An empty user id means there is no logged-in account to update, so the whole submit is
        // skipped.
        if (!TextUtils.isEmpty(SportApplication.getAccountInfo().getUserId())) {
            SportApiRequstCallback callBack = new SportApiRequstCallback(SportApplication.getContext(), false) {
                @Override
                public void loaded(String result) {
                    // 保存设置信息
                    SettingInfoBean mSettingInfo = SportApplication.getSettingInfo();
                    // Keys other than the seven handled below are still sent to the server but
                    // change nothing locally.
                    for (String key : map.keySet()) {
                        if (TextUtils.equals(key, "privacy")) {
                            // privacy is stored as an int, so its value must be numeric text such
                            // as "0" or "1"; Integer.parseInt throws on anything else.
                            mSettingInfo.setPrivacy(Integer.parseInt(map.get(key)));
                        }
                        if (TextUtils.equals(key, "receiveNewMsg")) {
                            // Only the exact string "1" turns a notification on; "0", any other
                            // text or a missing value turns it off.
                            if (TextUtils.equals("1", map.get(key))) {
                                mSettingInfo.setReceiveNewMsg(true);
                            } else {
                                mSettingInfo.setReceiveNewMsg(false);
                            }
                        }
                        if (TextUtils.equals(key, "fansNotify")) {
                            if (TextUtils.equals("1", map.get(key))) {
                                mSettingInfo.setFansNotify(true);
                            } else {
                                mSettingInfo.setFansNotify(false);
                            }
                        }
                        if (TextUtils.equals(key, "commentNotify")) {
                            if (TextUtils.equals("1", map.get(key))) {
                                mSettingInfo.setCommentNotify(true);
                            } else {
                                mSettingInfo.setCommentNotify(false);
                            }
                        }
                        if (TextUtils.equals(key, "praiseNotify")) {
                            if (TextUtils.equals("1", map.get(key))) {
                                mSettingInfo.setPraiseNotify(true);
                            } else {
                                mSettingInfo.setPraiseNotify(false);
                            }
                        }
                        if (TextUtils.equals(key, "venueNotify")) {
                            if (TextUtils.equals("1", map.get(key))) {
                                mSettingInfo.setVenueNotify(true);
                            } else {
                                mSettingInfo.setVenueNotify(false);
                            }
                        }
                        if (TextUtils.equals(key, "platformNotify")) {
                            if (TextUtils.equals("1", map.get(key))) {
                                mSettingInfo.setPlatformNotify(true);
                            } else {
                                mSettingInfo.setPlatformNotify(false);
                            }
                        }
                    }

                }


                @Override
                public void failed(String result) {

                }
            };
            RequestParams params = new RequestParams(SportApi.API_modifySettingInfo);
            params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());

            // 传入修改的值
            for (String key : map.keySet()) {
                // Every map entry becomes a body parameter named after its key, next to userId.
                params.addBodyParameter(key,map.get(key).toString());
            }

            x.http().request(HttpMethod.POST, params, callBack);
        }

    }
}
