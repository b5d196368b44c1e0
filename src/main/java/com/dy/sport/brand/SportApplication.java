/*
 * Sets up shared services when the process starts and exposes static accessors for the whole
 * process. onCreate stores the instance first, because every static helper (account, city, cache
 * path) builds a DAO or reads a directory from it. It then initialises xUtils, the image loader, a
 * connectivity receiver and location tracking. The account is cached in a static field and loaded
 * lazily from the database. The current city is read through LocationInfoDao on every call and
 * rewritten by each successful location fix. Settings change only through loadSettingInfo, and
 * push starts only when initJPush is called.
 */
package com.dy.sport.brand;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.util.CCNetUtil;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.dy.sport.brand.api.SportApi;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.CurrentCityBean;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.data.LocationInfoDao;
import com.dy.sport.brand.setting.bean.SettingInfoBean;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SportApplication extends Application {

    /**
     * 分页请求每页条数
     */
    public static final int PageRowNumber = 10;

    /**
     * Set in onCreate. Before that, getInstance and getContext return null, and the account, city
     * and cache-path helpers get a null context.
     */
    private static SportApplication sInstance;
    private static AccountInfo sAccountInfo;
    /**
     * Starts as a default SettingInfoBean, so getSettingInfo never returns null, even before
     * loadSettingInfo or after it fails.
     */
    private static SettingInfoBean sSettingInfo = new SettingInfoBean();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before anything that might call the static accessors, which all depend on this
        // field.
        sInstance = this;
        x.Ext.init(this);
        // The disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageLoaderOption.getOptions())
                .diskCacheSize(50 * 1024 * 1024)
                .build());
        // 网络状态变化时通知各界面
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // CONNECTIVITY_ACTION is sticky, so registering delivers the last broadcast at
                // once; skipping that one means observers hear only real changes, not one at
                // startup.
                if (!isInitialStickyBroadcast()) {
                    CCObservable.newInstance().notifyObserver("observer_net_status_change",
                            Boolean.valueOf(CCNetUtil.isConnectToNet(context)));
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        startLocation();
    }

    /**
     * 启动定位，每次定位成功后保存当前位置；定位结果带地址时同时保存所在城市，否则保留原来的城市
     */
    private void startLocation() {
        AMapLocationClient client = new AMapLocationClient(this);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 means the fix succeeded; failed or null fixes leave the stored
                // location unchanged.
                if (location != null && location.getErrorCode() == 0) {
                    // Starts from the saved record, so fields this callback never sets, such as
                    // provinceCode, currentCode and currentName, survive the save below.
                    CurrentCityBean city = getCurrentCity();
                    city.setLatis(String.valueOf(location.getLatitude()));
                    city.setLng(String.valueOf(location.getLongitude()));
                    // For example, an adCode of 110105 gives a cityCode of 110100. The adCode
                    // needs at least four characters, or substring throws
                    // StringIndexOutOfBoundsException.
                    if (!TextUtils.isEmpty(location.getAdCode())) {
                        city.setProvinceName(location.getProvince());
                        city.setCityName(location.getCity());
                        // 区县编码的后两位换成 00 即为城市编码
                        city.setCityCode(location.getAdCode().substring(0, 4) + "00");
                    }
                    // The record is saved on every successful fix, even when only the coordinates
                    // changed.
                    new LocationInfoDao(SportApplication.this).saveLocation(city);
                }
            }
        });
        client.startLocation();
    }

    public static SportApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * 当前登录用户，未登录时为空对象（userId 为空）
     */
    public static AccountInfo getAccountInfo() {
        // The first call after startup, or after setAcccountInfo(null), reads from the DAO; later
        // calls return the same cached instance.
        if (sAccountInfo == null) {
            sAccountInfo = new AccountInfoDao(sInstance).getAccount();
        }
        return sAccountInfo;
    }

    /**
     * 保存当前用户；传 null 表示退出登录（下次读取时从数据库重新加载）
     */
    public static void setAcccountInfo(AccountInfo info) {
        sAccountInfo = info;
        // An info with a null or empty userId is cached in memory only and is never written to the
        // database.
        if (info != null && !TextUtils.isEmpty(info.getUserId())) {
            // 账号表的 userId 有唯一索引，先删除旧记录再保存，只保留一条
            AccountInfoDao dao = new AccountInfoDao(sInstance);
            dao.deleteAccount(info.getUserId());
            dao.saveAccount(info);
        }
    }

    public static CurrentCityBean getCurrentCity() {
        // Reads through a new LocationInfoDao on every call; this class caches nothing.
        return new LocationInfoDao(sInstance).getLocation();
    }

    public static String getCachePath() {
        File dir = sInstance.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        if (dir == null) {
            dir = sInstance.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static SettingInfoBean getSettingInfo() {
        return sSettingInfo;
    }

    /**
     * 获取用户设置信息
     */
    public void loadSettingInfo() {
        RequestParams params = new RequestParams(SportApi.API_fetchSettingInfo);
        // Sends the cached account's userId, which is empty when no one is logged in.
        params.addBodyParameter("userId", getAccountInfo().getUserId());
        x.http().post(params, new SportApiRequstCallback(this, false, false) {
            @Override
            public void loaded(String result) {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                // The envelope's data field is JSON text, parsed a second time into settings. A
                // null parse result keeps the previous settings.
                SettingInfoBean info = JSON.parseObject(bean.getData(), SettingInfoBean.class);
                if (info != null) {
                    sSettingInfo = info;
                }
            }

            @Override
            public void failed(String result) {
            }
        });
    }

    public void initJPush() {
        // Not called from onCreate; push stays inactive until some caller invokes this.
        JPushInterface.init(this);
    }
}
