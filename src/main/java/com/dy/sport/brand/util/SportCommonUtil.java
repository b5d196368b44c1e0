/*
 * Static helpers shared across the app: date and elapsed-time formatting, input checks, in-place
 * list and adapter updates, saving bitmaps as JPEG files, intent and package lookups, and the
 * third-party login flow. In the login flow, authorize starts ShareSDK authorization and then
 * posts the platform user ID to the server. For a known user it calls registerJPush and fetches
 * the account, which is saved through AccountInfoDao and SportApplication before the listener is
 * told. getTime and getTimeSpan use the same "yyyy-MM-dd HH:mm:ss" pattern, so a string from one
 * can be read by the other. None of the methods keeps state of its own.
 */
package com.dy.sport.brand.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cc.sdkutil.control.util.CCToastUtil;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.dynamic.bean.DynamicBean;
import com.dy.sport.brand.register.bean.ThirdPartyRegBean;
import com.dy.sport.brand.sinterface.ThirdPartyRegisterListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 工具类
 */
public class SportCommonUtil {
	
    /**
     * 获取系统当前时间
     */
    public static String getTime() {
        // A fresh formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, between callers; the default locale and time zone apply.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
        return formatter.format(curDate);
    }
    
    /**
     * 性别代码转换为性别名字 
     */
    public static String SexCodeToName(String sexcode){   	
    	// TextUtils.equals accepts null, so a null code falls through to the empty string like any
    	// unknown code.
    	if( TextUtils.equals("1", sexcode)){    		
    		return "男";
    	}else if( TextUtils.equals("2", sexcode) ){
    		return "女";   		
    	}else {
    		return "";
    	}
    }
    
    /**
     * 年龄计算
     */
    public static int getAge(Date dateOfBirth) {
        int age = 0;
        Calendar born = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        // A null birth date yields 0 instead of an error.
        if (dateOfBirth != null) {
            now.setTime(new Date());
            born.setTime(dateOfBirth);
            if (born.after(now)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            // The year difference drops by one when today's day of year is earlier than the birth
            // day of year: born on day 200, and today is day 60 of the year 24 years later, gives
            // 24 − 1 = 23.
            age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age -= 1;
            }  
        }
        return age;
    }
    
    /**
     * 动态设置ListView的高度
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter, the list height is left untouched.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int maxWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing no recycled view makes the adapter build a fresh item view just for
            // measuring.
            View listItem = listAdapter.getView(i, null, listView);

            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(
                        maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // A height spec of 0 means unspecified, so each item reports its full wrapped height
            // within the at-most width of the list's current width.
            listItem.measure(maxWidth, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The total is the sum of the item heights plus one divider between each pair of items:
        // three items of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
	
    /**
     * 检查手机号码是否正确
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits; spaces,
        // a country prefix or extra digits make the match fail.
        Pattern p = Pattern
                .compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    
    /**
     * 解析列表数据：服务器没有返回数据时为空列表
     */
    public static <T> List<T> parseList(String data, Class<T> clazz) {
        // Null or empty data gives a new mutable empty list without calling fastjson, so an empty
        // body never turns into null.
        return TextUtils.isEmpty(data) ? new ArrayList<T>() : JSON.parseArray(data, clazz);
    }

    /**
     * utf-8转换
     */
    public static String StringToUtf8(String str){
		// Encoding to UTF-8 and decoding back gives the same text for well-formed strings; any
		// exception, including one from a null input, is swallowed and the empty string is
		// returned.
		String s="";
    	try{
    		s=new String(str.getBytes("UTF-8"),"UTF-8");
    	}catch(Exception e){
    		
    	}
    	return s;
    }
    
    /**
     * 计步开始时间
     */
    public static String getStepTodayMsg() {     
        // Only the date part is kept, so every call on the same day returns the same string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
        return formatter.format(curDate);
    }
    
    /*
     * 将隐式Intent转换为启动Service的显式Intent
     *
     * 参数：Intent
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // 根据intent信息，到系统中查找对应的Service
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for all matching services with no extra filtering.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // 保证找到的服务是唯一的
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfo.get(0);

        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // 新建一个显式intent，将找到的组件附着在上面。
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    /**
     * 保存照片
     *
     * @param context
     * @param data
     */
    public static String savePhoto(Context context, Intent data) {
        String filepath = "";
        // Expects a Bitmap under the extra key "data"; without it, nothing is written and the
        // empty string is returned.
        Bundle extras = data.getExtras();
        if (extras != null && extras.get("data") != null) {
            Bitmap b = (Bitmap) extras.get("data");
            java.io.File f = context.getCacheDir();
            f.mkdirs();
            filepath = f.getAbsolutePath();
            // Android's DateFormat reads hh as the 12-hour clock, so the file name has second
            // precision and no AM/PM marker.
            CharSequence csTime = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
            filepath += "/" + csTime + ".jpg";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filepath);

                // Quality 100 is the highest JPEG setting; a failure to open the file is only
                // logged, and the path is still returned.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Flushing and closing run in finally, so the stream is released even if compress
                // throws.
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filepath;
    }
    
    /**
     * 生成拍照的位置和文件名称
     *
     * @param context
     * @return
     */
    public static File generateTmpFile(Context context) {
        String filepath = "";
        // Only a File object in the app's external files directory is built; nothing is created on
        // disk here.
        filepath = context.getExternalFilesDir(null).getPath();
        CharSequence csTime = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        filepath += "/" + csTime + ".jpg";
        return new File(filepath);
    }
    
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative label by comparing it with the
	 * current time; null or empty input gives the empty string.
	 */
	public static String getTimeSpan(String begin) {
		if (TextUtils.isEmpty(begin))
			return "";
		SimpleDateFormat simpleDF = null;
		Date d1 = null;
		Date d2 = null;
		// -1 serves as the marker for a failed parse, which makes the method return the input
		// unchanged.
		long rel = -1;// 显示
		simpleDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			d1 = simpleDF.parse(begin);
			d2 = new Date();
			rel = d2.getTime() - d1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 无法解析时返回原字符串
		if (rel == -1) {
			return begin;
		}
		// From here on, rel is in whole seconds and each branch divides it further: 7,200 s gives
		// 120 minutes, too many for the minute branch, so the result is "2小时前".
		rel = rel / 1000;
		// A timestamp in the future gives a negative rel, which also lands in the "刚刚" branch.
		if( rel / 60 < 1){
			return "刚刚"; 
		}else if(rel / 60 >= 1 && rel / 60 < 60){
			return  rel / 60 + "分钟前";
		}else if(rel / 3600 >= 1 && rel / 3600 < 24){
			return rel / 3600 + "小时前";
		}else if(rel / 3600 / 24 >= 1 && rel / 3600 / 24 < 30){
			return rel / 3600 / 24 + "天前";
		}else if (rel / 3600 / 24 / 30 >= 1 && rel / 3600 / 24 / 30 < 12) {
			return rel / 3600 / 24 / 30 + "月前";
		}
	    return begin;
	}
	
	/**
	 * Formats a duration in seconds with the largest fitting unit from minutes to days; under 60
	 * seconds the else branch keeps seconds.
	 */
	public static String getFormattedTime(int sec){
		if( (sec / 60) >= 1 && (sec / 60) < 60 ){
			return  (sec / 60) + "分钟";			
		}else if((sec / 60 / 60 ) >= 1 && (sec / 60 / 60) < 24){
			return (sec / 60 / 60) + "小时";
		}else if(((sec / 60 / 60) / 24) >= 1 && ((sec / 60 / 60) / 24) < 30){
			return ((sec / 60 / 60) / 24) + "天";
		}else{
			return sec + "秒";
		}
	}
	
	/**
	 * True when the sex code is "1" or missing, in line with the "1" to 男 mapping in
	 * SexCodeToName.
	 */
	public static boolean getUserSex(){
		return SportApplication.getAccountInfo().getSexCode() == null || SportApplication.getAccountInfo().getSexCode().equals("1");
	}
	
	
	/**
	 * 更新动态列表中的项：0 点赞切换，1 评论数加一，2 评论数减一，3 删除，4 收藏切换
	 */
	public static void updateDynamicList(String dynamicId, List<DynamicBean> lists, RecyclerView.Adapter adapter, int updateType) {
           // Only the first item whose ID matches is changed, because the loop breaks after it; an
           // ID not in the list changes nothing and sends no notification.
           for (int index = 0; index < lists.size(); index++) {
               if (lists.get(index).getDynamicId().equals(dynamicId)) {
                   DynamicBean dynamicBean = lists.get(index);
                   switch (updateType) {
                       case 0:
                           // The count moves before the flag flips, so it follows the state before
                           // the toggle: a praised item with 5 praises becomes unpraised with 4.
                           if (dynamicBean.isPraised()) {
                               dynamicBean.setPraiseCount(dynamicBean.getPraiseCount() - 1);
                           } else {
                               dynamicBean.setPraiseCount(dynamicBean.getPraiseCount() + 1);
                           }
                           dynamicBean.setIsPraised(!dynamicBean.isPraised());
                           break;

                       case 1:
                           dynamicBean.setCommentCount(dynamicBean.getCommentCount() + 1);
                           break;
                       case 2:
                           dynamicBean.setCommentCount(dynamicBean.getCommentCount() - 1);
                           break;
                       case 3:
                           // Removing an item shifts the later indexes, so the method returns at
                           // once and refreshes the whole adapter instead of a range.
                           lists.remove(index);
                           adapter.notifyDataSetChanged();
                           return;
                       case 4:
                           dynamicBean.setIsCollected(!dynamicBean.isCollected());
                           break;
                   }
                   // The refresh range starts one position before the match, clamped at 0 for the
                   // first item.
                   adapter.notifyItemRangeChanged(Math.max(0, index - 1), Math.min(lists.size(), index + 1));
                   break;
               }
           }
       }

	 /**
     * 将布局转换为Bitmap
     */
    public static String convertViewImage(View viewContent, Context context) {
        // 从缓存中取
        viewContent.buildDrawingCache();
        // The bitmap comes from the view's drawing cache, so it reflects the view's last layout;
        // the cache is not destroyed here.
        Bitmap canvasBitmap = viewContent.getDrawingCache();// 调用getDrawingCache必须首先调用buildDrawingCache function
        String filepath = "";
        FileOutputStream out = null;
        CharSequence csTime1 = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        // Files go into a cach/file subfolder under the app cache path, created on demand, and are
        // named by the current time to the second.
        String fieldir = SportApplication.getCachePath() + File.separator + "cach"
                + File.separator + "file";
        File f2 = new File(fieldir);
		f2.mkdirs();
        filepath = f2.getAbsolutePath();
        filepath += "/" + csTime1 + ".jpg";
        // The path is fixed before writing and returned whatever the outcome; failures to open the
        // file are only logged.
        try {
            out = new FileOutputStream(filepath);
            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filepath;
    }

    /**
     * 判断是否安装应用
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        boolean result = false;
        // Null or empty names return false without querying the package manager.
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package; the catch
            // swallows it and leaves the result false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            if (info != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Starts third-party login for the given platform; a null platform does nothing and the
     * listener is never called.
     */
    public static void authorize(final Platform plat, final Context context, final ThirdPartyRegisterListener listener) {
        if (plat != null) {
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                    // The platform's stored user ID is the key the server checks; without one, the
                    // flow stops with onError.
                    String registerId = platform.getDb().getUserId();
                    if (TextUtils.isEmpty(registerId)) {
                        listener.onError();
                    } else {
                        RequestParams entity = new RequestParams("https://api.service.example:9981/app/user/thirdPartyIsRegistered");
                        entity.addBodyParameter("registerId", registerId);
                        // 用户第三方登陆 ，判断用户是否注册过
                        x.http().request(HttpMethod.POST, entity, new SportApiRequstCallback(context, false) {

                            @Override
                            public void loaded(String result) throws JSONException {
                                MsgBean msgBean = JSON.parseObject(result, MsgBean.class);
                                // The bean carries the third-party nickname, avatar and platform
                                // tag in both outcomes.
                                final ThirdPartyRegBean thirdPartyRegBean = new ThirdPartyRegBean();
                                thirdPartyRegBean.setRegisterId(registerId);
                                thirdPartyRegBean.setNickName(platform.getDb().getUserName());
                                thirdPartyRegBean.setHeadUrl(platform.getDb().getUserIcon());
                                // Platforms other than QQ, Wechat and SinaWeibo leave the platform
                                // tag unset.
                                if (plat.getName().equals(QQ.NAME)) {
                                    thirdPartyRegBean.setPlatform("qq");
                                } else if (plat.getName().equals(Wechat.NAME)) {
                                    thirdPartyRegBean.setPlatform("wechat");
                                } else if (plat.getName().equals(SinaWeibo.NAME)) {
                                    thirdPartyRegBean.setPlatform("weibo");
                                }
                                if(!TextUtils.isEmpty(msgBean.getData())) {
                                    thirdPartyRegBean.setUserId(msgBean.getData());
                                    thirdPartyRegBean.setIsRegisted(true);
                                    // Push registration is sent as soon as the user ID is known,
                                    // without waiting for it to finish before the profile request
                                    // below.
                                    SportCommonUtil.registerJPush(context, thirdPartyRegBean.getUserId());
                                }else {
                                    thirdPartyRegBean.setIsRegisted(false);
                                    thirdPartyRegBean.setUserId("");
                                }

                                if (thirdPartyRegBean.isRegisted()) {
                                    RequestParams infoParams = new RequestParams("https://api.service.example:9981/app/user/fetchUserInfo");
                                    // The current city's longitude, latitude and city code go with
                                    // the profile request.
                                    infoParams.addBodyParameter("longitude", "" + SportApplication.getInstance().getCurrentCity().getLng());
                                    infoParams.addBodyParameter("latitude", "" + SportApplication.getInstance().getCurrentCity().getLatis());
                                    infoParams.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
                                    infoParams.addBodyParameter("userId", thirdPartyRegBean.getUserId());
                                     x.http().request(HttpMethod.POST, infoParams, new SportApiRequstCallback(context, false) {

                                                @Override
                                                public void loaded(String result) throws JSONException {
                                                    MsgBean msgBean = JSON.parseObject(result, MsgBean.class);
                                                    // The account is stored through AccountInfoDao and
                                                    // set on SportApplication before the listener hears
                                                    // of success, so listeners already see the logged-in
                                                    // account.
                                                    AccountInfo accountInfo = JSON.parseObject(msgBean.getData(), AccountInfo.class);
                                                    AccountInfoDao accountInfoDao = new AccountInfoDao(context);
                                                    accountInfoDao.saveAccount(accountInfo);
                                                    SportApplication.setAcccountInfo(accountInfo);
                                                    listener.onCompleted(thirdPartyRegBean);

                                                }

                                                @Override
                                                public void failed(String result) {
                                                    listener.onError();
                                                }

                                                @Override
                                                public void onError(Throwable throwable, boolean b) {
                                                    // The base handler runs first, then the listener
                                                    // receives onError.
                                                    super.onError(throwable, b);
                                                    listener.onError();
                                                }
                                            });

                                } else {
                                    // Unregistered users complete straight away, with isRegisted
                                    // false and an empty user ID.
                                    listener.onCompleted(thirdPartyRegBean);
                                }


                            }

                            @Override
                            public void failed(String result) {
                                listener.onError();
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                // The base handler runs first, then the listener receives onError.
                                super.onError(throwable, b);
                                listener.onError();
                            }
                        });
                    }
                }

                @Override
                public void onError(final Platform platform, int i, Throwable throwable) {
                    // On a platform error or cancel, the stored authorization is dropped through
                    // removeAccount, and the listener is told either way.
                    platform.removeAccount();
                    listener.onError();
                }

                @Override
                public void onCancel(final Platform platform, int i) {
                    listener.onCancel();
                    platform.removeAccount();
                }
            });
            // The action listener is set before showUser, which starts authorization and reports
            // back through the callbacks above.
            plat.SSOSetting(true);
            plat.showUser(null);
        }
    }

    /**
     * 注册极光
     */
    public static void registerJPush(final Context context, String userId) {

        // Links the user ID with this device's push registration ID on the server.
        RequestParams requestParams = new RequestParams("https://api.service.example:9981/app//user/registerPush");
        requestParams.addBodyParameter("userId", userId);
        // The registration ID is empty until JPush has finished registering; in that case only
        // JPush initialization starts, and nothing is sent to the server.
        if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(context))){
            requestParams.addBodyParameter("registrationid", JPushInterface.getRegistrationID(context));
            x.http().request(HttpMethod.POST, requestParams, new SportApiRequstCallback( context,false) {
                @Override
                public void loaded(String result) throws JSONException {

                }

                @Override
                public void failed(String result) {
                    // A failed response is parsed for its msg field, which is shown as a toast; a
                    // successful response is ignored.
                    MsgBean msgBean = JSON.parseObject(result, MsgBean.class );
                    CCToastUtil.showShort(context,msgBean.getMsg());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }else {
            JPushInterface.init(context.getApplicationContext());
        }

    }
}
