/*
 * Shows the signed-in account's profile and lets the user change each field, then posts every
 * change to the server. The screen first fills its views from the application's AccountInfo, held
 * in mAccountInfo. Each editor writes the new value to its view, then builds a one-key map and
 * passes it to MineMessagePost. Editors are wheel dialogs, the text-edit screen or the photo
 * picker. MineMessagePost sends the map as a POST and only on success copies the values into
 * mAccountInfo and saves it through AccountInfoDao. A photo change needs two activity results in
 * order: camera or gallery (request 1 or 2), then the crop screen (request 3), whose path is
 * uploaded as a file.
 */
package com.dy.sport.brand.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.mine.bean.SexCodeBean;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.setting.activity.SettingActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.mine.BirthDateCodeWheelDialog;
import com.dy.sport.brand.view.mine.CameraPopWindow;
import com.dy.sport.brand.view.mine.CodeWheelDialog;
import com.dy.sport.brand.view.mine.ExamWheelView;
import com.dy.sport.brand.view.mine.SexCodeWheelDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineInfoActivity extends SportSwipBackActivity {

    /** 昵称 */
    @CCInjectRes(value = R.id.mine_nickname)
    private TextView mNickNameView;
    /** 年龄 */
    @CCInjectRes(value = R.id.mine_age)
    private TextView mAgeView;
    /** 性别 */
    @CCInjectRes(value = R.id.mine_sex)
    private TextView mSexView;
    /** 状态 */
    @CCInjectRes(value = R.id.mine_sign)
    private TextView mSignView;
    /** 身高 */
    @CCInjectRes(value = R.id.mine_height)
    private TextView mHeightView;
    /** 体重 */
    @CCInjectRes(value = R.id.mine_weight)
    private TextView mWeightView;
    /** 体脂比 */
    @CCInjectRes(value = R.id.mine_fat_ratio)
    private TextView mTextRatio;
    /** 用户头像 */
    @CCInjectRes(value = R.id.mine_image_photo)
    private ImageView mUserPhotoView;

    /**
     * Each dialog is built on first tap and then reused, so its starting selection comes from the
     * account values at the moment it was first opened.
     */
    private CodeWheelDialog mHeightDialog;
    private CodeWheelDialog mWeightDialog;
    private BirthDateCodeWheelDialog mBirthDialog;
    private SexCodeWheelDialog mSexDialog;
    private ExamWheelView mFatRatioDialog;

    /** 昵称修改标签 */
    private final int EDIT_NICKNAME_FLAG = 2730;
    /** 签名修改标签 */
    private final int EDIT_SIGN_FLAG = 3003;


    /**
     * The listeners compare against this working copy to skip posting unchanged values. After a
     * head upload it is replaced by the account fetched again from the server.
     */
    private AccountInfo mAccountInfo;

    private CameraPopWindow mPopWindow;

    /**
     * The same options are used for the first photo and for every cropped photo, so both are drawn
     * the same way.
     */
    private DisplayImageOptions mOpitions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_info_layout);

        mOpitions = ImageLoaderOption.getRoundHeadOptions(360);

        // The account is dereferenced straight away here and in initDataSource, so the application
        // must already hold one when this screen opens.
        mAccountInfo = SportApplication.getAccountInfo();
        ImageLoader.getInstance().displayImage(mAccountInfo.getHeadUrl(),
                mUserPhotoView, mOpitions);

        // Must run after mAccountInfo is assigned, since every view is filled from it.
        initDataSource();

        // The popup's two buttons launch the camera (request 1) or the gallery (request 2). Both
        // results come back through onActivityResult.
        mPopWindow = new CameraPopWindow(this);
        mPopWindow.setListeners(mTakeListener, mAlbumListener);
    }

    /**
     * Height and weight get "cm" and "kg" suffixes, an empty fat ratio shows a placeholder text,
     * and the age is computed from the birthday.
     */
    private void initDataSource() {
        mNickNameView.setText(mAccountInfo.getNickName());
        mHeightView.setText(mAccountInfo.getHeight() + "cm");
        mWeightView.setText(mAccountInfo.getWeight() + "kg");
        mTextRatio.setText(TextUtils.isEmpty(mAccountInfo.getFatRatio()) ? "暂无数据" : mAccountInfo.getFatRatio());

        SimpleDateFormat from_f = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The birthday must read like 1990-05-20. A null birthday becomes the text "null",
            // which fails to parse, so the age view keeps its layout text and the remaining fields
            // are still filled.
            Date date = from_f.parse("" + mAccountInfo.getBirthday());
            int age = SportCommonUtil.getAge(date);
            mAgeView.setText(age + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mSexView.setText(SportCommonUtil.SexCodeToName(mAccountInfo.getSexCode()));
        mSignView.setText(mAccountInfo.getSign());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, including cancels from the camera, crop and
        // edit screens.
        if (resultCode == RESULT_OK) {
            // Only cases 1 and 2 use this intent, to send the chosen image to the crop screen.
            Intent intent = new Intent();
            intent.setClass(this, PhotoCutActivity.class);
            String path = "";
            switch (requestCode) {
                case 1:// 这里用户点击了拍照按钮
                    path = "file://" + SportCommonUtil.savePhoto(this, data);
                    if (!TextUtils.isEmpty(SportCommonUtil.savePhoto(this, data))) {
                        intent.putExtra(PhotoCutActivity.IMG_PATH, path);
                        // Request 3 brings the cropped image back to case 3 below.
                        startActivityForResult(intent, 3);
                    }

                    break;
                case 2:// 从资源管理器中
                    if (data != null && data.getData() != null) {
                        // The gallery returns a URI, and it is passed to the crop screen as plain
                        // text.
                        path = "" + data.getData();
                        intent.putExtra(PhotoCutActivity.IMG_PATH, path);
                        startActivityForResult(intent, 3);
                    }
                    break;
                // The crop screen returns its image path in the IMG_PATH extra. The image is shown
                // at once and uploaded under the key head.
                case 3:
                    Bundle bundle = data.getExtras();
                    String backPath = bundle
                            .getString(PhotoCutActivity.IMG_PATH);

                    if (!TextUtils.isEmpty(backPath)) {
                        ImageLoader.getInstance().displayImage(backPath,
                                mUserPhotoView, mOpitions);
                        HashMap<String, String> mapSign = new HashMap<String, String>();
                        mapSign.put("head", "" + backPath);
                        new MineMessagePost(mapSign).submitMineMessage();
                    }
                    break;
                // The view always takes the returned text, but a post is made only when it differs
                // from the stored nickname.
                case EDIT_NICKNAME_FLAG:
                    String nickContent = data.getStringExtra("content");
                    mNickNameView.setText(nickContent);
                    if (!TextUtils.equals(mAccountInfo.getNickName(), nickContent)){
                        HashMap<String, String> mapNickname = new HashMap<String, String>();
                        mapNickname.put("nickName", "" + nickContent);
                        new MineMessagePost(mapNickname).submitMineMessage();
                    }
                    break;
                // Same as the nickname case: the view is updated, and a post is made only for a
                // changed sign.
                case EDIT_SIGN_FLAG:
                    String signContent = data.getStringExtra("content");
                    mSignView.setText(signContent);
                    if (!TextUtils.equals(mAccountInfo.getSign(), signContent)){
                        HashMap<String, String> mapSign = new HashMap<String, String>();
                        mapSign.put("sign", "" + signContent);
                        new MineMessagePost(mapSign).submitMineMessage();
                    }

                default:
                    break;
            }
        }
    }

    /**
     * The injection binds this method as the click listener of every listed view, and it
     * dispatches on the view id.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class, value = {
            R.id.btn_back_layout, R.id.setting_layout,
            R.id.mine_nickname_layout, R.id.mine_age_layout,
            R.id.mine_sex_layout, R.id.mine_sign_layout,
            R.id.mine_height_layout, R.id.mine_weight_layout,
            R.id.mine_fat_ratio_layout, R.id.mine_image_photo })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.mine_image_photo:
                mPopWindow.show();
                break;
            case R.id.setting_layout:
                Intent mIntent = new Intent(this, SettingActivity.class);
                startActivity(mIntent);
                break;
            case R.id.mine_nickname_layout:
                Intent mEditNickIntent = new Intent(this, MineInfoEditActivity.class);
                mEditNickIntent.putExtra("title", getResources().getString(R.string.mine_edit_nickname_title_str));
                // The count is the edit screen's character limit. Up to 10 characters keeps the
                // normal box height.
                mEditNickIntent.putExtra("count", 10);
                mEditNickIntent.putExtra("hint", getResources().getString(R.string.mine_edit_nickname_view_hint));
                mEditNickIntent.putExtra("content", mNickNameView.getText().toString());
                // The result returns to onActivityResult with EDIT_NICKNAME_FLAG, which must
                // differ from the photo request codes 1, 2 and 3.
                startActivityForResult(mEditNickIntent, EDIT_NICKNAME_FLAG);
                break;
            case R.id.mine_age_layout:
                showBirthDialog();
                break;
            case R.id.mine_height_layout:
                showHeightDialog();
                break;
            case R.id.mine_weight_layout:
                showWeightDialog();
                break;
            case R.id.mine_fat_ratio_layout:
                showFatRatioDialog();
                break;
            case R.id.mine_sex_layout:
                showSexDialog();
                break;
            case R.id.mine_sign_layout:
                Intent mEditSignIntent = new Intent(this, MineInfoEditActivity.class);
                mEditSignIntent.putExtra("title", getResources().getString(R.string.mine_edit_sign_title_str));
                // A count above 10 makes the edit screen enlarge its input box for the longer
                // sign.
                mEditSignIntent.putExtra("count", 42);
                mEditSignIntent.putExtra("hint", getResources().getString(R.string.mine_edit_sign_view_hint));
                mEditSignIntent.putExtra("content", mSignView.getText().toString());
                startActivityForResult(mEditSignIntent, EDIT_SIGN_FLAG);
                break;
        }
    }

    /**
     * 展示生年月日选择
     */
    private void showBirthDialog() {
        // The wheel starts at the birthday stored when the dialog is first created, not on later
        // opens.
        if (mBirthDialog == null) {
            mBirthDialog = new BirthDateCodeWheelDialog(this, mAccountInfo.getBirthday(), "yyyy-MM-dd");
            mBirthDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBirthDialog.dismiss();
                    // The dialog reports dates like 1990年05月20日, while the account keeps
                    // 1990-05-20. The date is parsed with the first format and written back with
                    // the second.
                    SimpleDateFormat from_f = new SimpleDateFormat("yyyy年MM月dd日");
                    SimpleDateFormat to_f  = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = from_f.parse(""+mBirthDialog.getBirthDay());
                        int age = SportCommonUtil.getAge(date);
                        // The age view updates even when the date is unchanged; only the post is
                        // skipped.
                        mAgeView.setText(age + "");

                        String server_birthday = to_f.format(date);
                        if (!TextUtils.equals(mAccountInfo.getBirthday(), server_birthday)){
                            HashMap<String, String> map = new HashMap<>();
                            map.put("birthday", ""+server_birthday);
                            new MineMessagePost(map).submitMineMessage();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        mBirthDialog.show();
    }

    /**
     * 身高选择窗口
     */
    private void showHeightDialog() {
        if (mHeightDialog == null) {
            List<String> mDataSource = new ArrayList<String>();
            // The list holds 91 entries, 130cm to 220cm, so a wheel position p means p + 130 cm.
            // For example, position 45 gives 175.
            for (int i = 130; i <= 220; i++) {
                mDataSource.add(i + "cm");
            }
            // With no stored height the wheel starts at 130, the first entry.
            if (TextUtils.isEmpty(mAccountInfo.getHeight())) {
                mHeightDialog = new CodeWheelDialog(this, mDataSource, "130", 130);
            } else {
                mHeightDialog = new CodeWheelDialog(this, mDataSource, mAccountInfo.getHeight(), 130);
            }

            mHeightDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeightDialog.dismiss();
                    String oldHeight = mAccountInfo.getHeight();
                    int position = mHeightDialog.getPosition();
                    // A negative position means nothing is selected, and the confirm then changes
                    // nothing.
                    if (position >= 0) {
                        String newHeight = (position + 130) + "";
                        if (!TextUtils.equals(oldHeight, newHeight)){
                            // Unlike the nickname, the view is updated only when the height
                            // actually changed.
                            mHeightView.setText(newHeight+"cm");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("height", "" + newHeight);
                            new MineMessagePost(map).submitMineMessage();
                        }
                    }
                }
            });
        }
        mHeightDialog.show();
    }

    /**
     * 体重选择窗口
     */
    private void showWeightDialog() {
        if (mWeightDialog == null) {
            List<String> mDataSource = new ArrayList<String>();
            // The list holds 126 entries, 25kg to 150kg, so position p means p + 25 kg. For
            // example, position 45 gives 70.
            for (int i = 25; i <= 150; i++) {
                mDataSource.add(i + "kg");
            }
            if (TextUtils.isEmpty(mAccountInfo.getWeight())) {
                mWeightDialog = new CodeWheelDialog(this, mDataSource, "25", 25);
            } else {
                mWeightDialog = new CodeWheelDialog(this, mDataSource, mAccountInfo.getWeight(), 25);
            }

            mWeightDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWeightDialog.dismiss();
                    String oldWeight = mAccountInfo.getWeight();
                    int position = mWeightDialog.getPosition();
                    if (position >= 0) {
                        String newWeight = (position + 25) + "";
                        if (!TextUtils.equals(oldWeight, newWeight)){
                            mWeightView.setText(newWeight+"kg");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("weight", "" + newWeight);
                            new MineMessagePost(map).submitMineMessage();
                        }
                    }
                }
            });
        }
        mWeightDialog.show();
    }

    /**
     * 体脂比选择窗口
     */
    private void showFatRatioDialog(){
        if (mFatRatioDialog == null){
            mFatRatioDialog = new ExamWheelView(this, true, false, 2, "");
            mFatRatioDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = mFatRatioDialog.getValue();
                    // The value is comma-separated, and only its first part is read as the ratio.
                    // For example, "18.5,…" gives 18.5. A first part that is not a number throws
                    // NumberFormatException.
                    Float fat = Float.parseFloat(value.split(",")[0]);
                    // A zero or negative ratio shows a toast and keeps the dialog open. Unlike the
                    // other dialogs, this one dismisses only after a valid value.
                    if (fat <= 0){
                        CCToastUtil.showShort(MineInfoActivity.this, "请选择大于零的值");
                    }else {
                        mTextRatio.setText(fat+"%");

                        HashMap<String, String> map = new HashMap<>();
                        // The ratio is sent as a bare number such as 18.5. The percent sign is
                        // only added to the view.
                        map.put("fatRatio", ""+fat);
                        new MineMessagePost(map).submitMineMessage();

                        mFatRatioDialog.dismiss();
                    }
                }
            });
        }
        mFatRatioDialog.show();
    }

    /**
     * 性别选择窗口
     */
    private void showSexDialog() {
        if (mSexDialog == null) {
            mSexDialog = new SexCodeWheelDialog(this);
            mSexDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSexDialog.dismiss();
                    // A null selection leaves the view and the account unchanged.
                    SexCodeBean mSexBean = mSexDialog.getCurrentTableCode();
                    if (mSexBean != null){
                        mSexView.setText(mSexBean.getSexName());
                        // The stored sex code is a string, so the selected code is turned into
                        // text before comparing.
                        if (!TextUtils.equals(mAccountInfo.getSexCode(), ""+mSexBean.getSexCode())){
                            HashMap<String, String> map = new HashMap<>();
                            map.put("sexCode", ""+mSexBean.getSexCode());
                            new MineMessagePost(map).submitMineMessage();
                        }
                    }
                }
            });
        }
        mSexDialog.show();
    }

    /**
     * Starts the camera with request 1 and closes the popup.
     */
    private View.OnClickListener mTakeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1);
            mPopWindow.dismiss();
        }

    };
    /**
     * Opens the gallery picker for external images with request 2 and closes the popup.
     */
    private View.OnClickListener mAlbumListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(intent, 2);
            mPopWindow.dismiss();
        }

    };

    /**
     * Sends one map of changed fields to the modifyInfo endpoint and applies them to mAccountInfo
     * only when the server succeeds. Each post keeps its own map, but all of them write into the
     * shared mAccountInfo.
     */
    class MineMessagePost {

        private HashMap<String, String> map;

        /**
         * 初始化传值信息
         *
         * @param map
         */
        public MineMessagePost(HashMap<String, String> map) {
            this.map = map;
        }

        public void submitMineMessage() {
            // Without a userId nothing is sent, and views already changed by the caller keep their
            // new text.
            if (!TextUtils.isEmpty(mAccountInfo.getUserId())) {

                SportApiRequstCallback callBack = new SportApiRequstCallback(MineInfoActivity.this, false) {
                    @Override
                    public void loaded(String result) {
                        // Known keys are copied onto the account. Nickname and sign also notify
                        // "modifyInfo" observers so other screens can refresh. The province and
                        // city keys are handled here although this screen never sends them.
                        for (String key : map.keySet()) {
                            if (key.equals("nickName")){
                                mAccountInfo.setNickName(map.get(key));
                                CCObservable.newInstance().notifyObserver("modifyInfo");
                            }
                            if (key.equals("sexCode")){
                                mAccountInfo.setSexCode(map.get(key));
                            }
                            if (key.equals("provinceCode")){
                                mAccountInfo.setProvinceCode(map.get(key));
                            }
                            if (key.equals("provinceName")){
                                mAccountInfo.setProvinceName(map.get(key));
                            }
                            if (key.equals("cityCode")){
                                mAccountInfo.setCityCode(map.get(key));
                            }
                            if (key.equals("cityName")){
                                mAccountInfo.setCityName(map.get(key));
                            }
                            if (key.equals("height")){
                                mAccountInfo.setHeight(map.get(key));
                            }
                            if (key.equals("weight")){
                                mAccountInfo.setWeight(map.get(key));
                            }
                            if (key.equals("birthday")){
                                mAccountInfo.setBirthday(map.get(key));
                            }
                            if (key.equals("sign")){
                                mAccountInfo.setSign(map.get(key));
                                CCObservable.newInstance().notifyObserver("modifyInfo");
                            }
                            // For a new head the account is fetched again from the server. The
                            // fetched copy replaces mAccountInfo, is saved, is set on the
                            // application and is announced to "modifyInfo" observers.
                            if (key.equals("head")){
                                RequestParams infoParams = new RequestParams(
                                        "https://api.sport.example:9981/app/user/fetchUserInfo");
                                infoParams.addBodyParameter("longitude", ""+ SportApplication.getInstance().getCurrentCity().getLng());
                                infoParams.addBodyParameter("latitude", ""+ SportApplication.getInstance().getCurrentCity().getLatis());
                                infoParams.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
                                infoParams.addBodyParameter("userId", mAccountInfo.getUserId());
                                infoParams.addBodyParameter("isForMe", "1");

                                x.http().request(HttpMethod.POST,
                                        infoParams,
                                        new SportApiRequstCallback(MineInfoActivity.this, false){

                                            @Override
                                            public void loaded(String result) throws JSONException {
                                                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                                                AccountInfo account = JSON.parseObject(msg.getData(), AccountInfo.class);
                                                mAccountInfo = account;
                                                new AccountInfoDao(MineInfoActivity.this).saveAccount(account);
                                                SportApplication.getInstance().setAcccountInfo(mAccountInfo);
                                                CCObservable.newInstance().notifyObserver("modifyInfo");
                                            }

                                            // If this second fetch fails, nothing is shown and the
                                            // old account stays in place.
                                            @Override
                                            public void failed(String result) {

                                            }
                                        });
                            }
                        }

                        // Saves the account with the copied values. After a head upload, the fetch
                        // callback saves its own copy again when that copy arrives.
                        new AccountInfoDao(MineInfoActivity.this).saveAccount(mAccountInfo);
                    }

                    @Override
                    public void failed(String result) {
                        // An error reply is read as a MsgBean, and its message is shown in a
                        // toast.
                        MsgBean bean = JSON.parseObject(result, MsgBean.class);
                        CCToastUtil.showShort(SportApplication.getContext(), bean.getMsg());
                    }
                };

                RequestParams params = new RequestParams(
                        "https://api.sport.example:9981/app/user/modifyInfo");
                // The userId comes from the application's account rather than from mAccountInfo.
                params.addBodyParameter("userId", SportApplication.getAccountInfo()
                        .getUserId());
                for (String key : map.keySet()) {
                    if (TextUtils.equals("head", key)){
                        // 去掉 "file://" 前缀后上传头像文件
                        File headfile = new File(map.get(key).substring(7,map.get(key).length()));
                        params.addBodyParameter(key, headfile);
                    }else{
                        params.addBodyParameter(key, map.get(key));
                    }
                }
                // The POST runs in the background, and callBack receives either loaded or failed.
                x.http().request(HttpMethod.POST, params, callBack);
            }
        }
    }
}
