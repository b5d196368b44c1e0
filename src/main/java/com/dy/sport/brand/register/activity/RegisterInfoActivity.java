/*
 * Runs the last stage of sign-up. It shows the profile step fragments, sends the collected profile
 * to the server, and then offers a post-registration choice. onCreate reads the phone, password,
 * third-party bean and platform from the intent. It adds the first step fragment and, for
 * third-party sign-ups, downloads the remote head image into the cache. Other code fills mAccount
 * through setAccountInfo and getAccountInfo. goToPhysical posts the account, then fetches and
 * stores the user info and shows a dialog. The dialog either opens the main screen or starts a QR
 * scan, and onActivityResult parses the scan and brings the dialog back whenever the flow does not
 * move on.
 */
package com.dy.sport.brand.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.control.view.CCAppManager;
import cc.sdkutil.model.core.CCFragmentInfo;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.MaterialDialog;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.Zxing.client.CaptureActivity;
import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.physical.activity.PhysicalInfoActivity;
import com.dy.sport.brand.register.bean.ThirdPartyRegBean;
import com.dy.sport.brand.register.fragment.RegisterStepOneFragment;
import com.dy.sport.brand.util.SportCommonUtil;

import java.io.File;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterInfoActivity extends SportBaseActivity {
    /**
     * Profile the registration request is built from. It starts empty in onCreate, can be replaced
     * through setAccountInfo, and receives the cached head image path when the third-party
     * download succeeds.
     */
    private AccountInfo mAccount;
    private String mPhoneNum;
    private String mPassWord;
    /**
     * Third-party sign-up data from the intent. When it is null or has an empty registerId,
     * goToPhysical uses the phone-and-password route instead.
     */
    private ThirdPartyRegBean mRegister;
    private String mPlatform;
    @CCInjectRes(R.id.register_btn_skip)
    private TextView mTextSkip;

    private MaterialDialog mDialog;
    /**
     * Request code for the physical-info screen. An OK result from it re-shows the choice dialog.
     */
    public static final int REQ_CANCEL_SCAN = 238;
    public static final int REQUEST_SCAN = 255;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before downloadThirdPartHeadImage runs, because that download's success
        // callback writes the saved path into this object.
        mAccount = new AccountInfo();
        mPhoneNum = getIntent().getStringExtra("phone");
        mPassWord = getIntent().getStringExtra("pwd");
        mRegister = (ThirdPartyRegBean) getIntent().getSerializableExtra("register");
        mPlatform = getIntent().getExtras().getString("platform");

        setContentView(R.layout.register_info_layout);
        Bundle bundle = new Bundle();
        // The step-one fragment gets the same third-party bean under "register". It is tagged with
        // its class name so it can be looked up by that tag.
        bundle.putSerializable("register", mRegister);
        Fragment fragment = Fragment.instantiate(getApplicationContext(), RegisterStepOneFragment.class.getName(),
                bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment, RegisterStepOneFragment.class.getName())
                .setCustomAnimations(R.anim.fragment_push_enter, R.anim.fragment_push_exit, R.anim.fragment_pop_enter,
                        R.anim.fragment_pop_exit).commit();
        downloadThirdPartHeadImage();
    }

    /**
     * Replaces whatever is in fragment_container with a new instance of info's class, built with
     * info's bundle and committed through the calling fragment's manager. No back-stack entry is
     * added, so pressing back does not restore the replaced step.
     */
    public static void startFragment(CCBaseFragment currentFragment, CCFragmentInfo info) {
        Fragment fragment = Fragment.instantiate(currentFragment.getActivity(), info.getClazz().getName(),
                info.getBundle());
        currentFragment
                .getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, info.getClazz().getName())
                .setCustomAnimations(R.anim.fragment_push_enter, R.anim.fragment_push_exit, R.anim.fragment_pop_enter,
                        R.anim.fragment_pop_exit).commit();
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.btn_back_layout, R.id.register_btn_skip})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.register_btn_skip:
                goToPhysical();
                break;
            default:
                break;
        }
    }

    public void goToPhysical() {
        RequestParams params = null;
        // Phone sign-up sends the phone and password with platform "our". Third-party sign-up
        // sends the registerId with the platform string from the intent. The fields after this
        // branch are shared by both routes.
        if (mRegister == null || TextUtils.isEmpty(mRegister.getRegisterId())) {
            params = new RequestParams("https://api.fitness.example:9981/app/user/register");
            params.addBodyParameter("phone", "" + mPhoneNum);
            params.addBodyParameter("password", "" + mPassWord);
            params.addBodyParameter("platform", "our");
        } else {
            params = new RequestParams("https://api.fitness.example:9981/app//user/thirdPartyRegister");
            params.addBodyParameter("registerId", mRegister.getRegisterId());
            params.addBodyParameter("platform", mPlatform);
        }
        if (!TextUtils.isEmpty(mAccount.getHeadUrl())) {
            String headPath = "";
            if (mAccount.getHeadUrl().contains("file")) {
                headPath = mAccount.getHeadUrl().substring(7, mAccount.getHeadUrl().length());
            } else {
                headPath = mAccount.getHeadUrl();
            }
            File headFile = new File(headPath);
            params.addBodyParameter("head", headFile);
            params.setMultipart(true);
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        // Profile fields are read from mAccount as it is at the moment of the click. Changes made
        // afterwards are not sent.
        params.addBodyParameter("nickName", mAccount.getNickName());
        params.addBodyParameter("sexCode", mAccount.getSexCode());
        params.addBodyParameter("height", mAccount.getHeight());
        params.addBodyParameter("weight", mAccount.getWeight());
        params.addBodyParameter("birthday", mAccount.getBirthday());
        params.addBodyParameter("fatRadio", mAccount.getFatRatio());
        params.addBodyParameter("longitude", "" + SportApplication.getInstance().getCurrentCity().getLng());
        params.addBodyParameter("latitude", "" + SportApplication.getInstance().getCurrentCity().getLatis());
        params.addBodyParameter("deviceType", "Android");
        params.addBodyParameter("imei", "" + imei);
        params.addBodyParameter("brand", "" + Build.BOARD);
        // Built as "width * height" in pixels, for example "1080 * 1920".
        params.addBodyParameter("resolution",
                getWindowManager().getDefaultDisplay().getWidth() + " * "
                        + getWindowManager().getDefaultDisplay().getHeight());
        params.addBodyParameter("system", "" + Build.VERSION.RELEASE);
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(this, true) {

            @Override
            public void loaded(String result) throws JSONException {
                // The data field of the reply is used as the user id for both the info fetch and
                // the push registration. The info request is asynchronous, so the dialog is shown
                // without waiting for it.
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                RequestParams infoParams = new RequestParams("https://api.fitness.example:9981/app/user/fetchUserInfo");
                infoParams.addBodyParameter("longitude", "" + SportApplication.getInstance().getCurrentCity().getLng());
                infoParams.addBodyParameter("latitude", "" + SportApplication.getInstance().getCurrentCity().getLatis());
                infoParams.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
                infoParams.addBodyParameter("userId", msg.getData());
                SportCommonUtil.registerJPush(RegisterInfoActivity.this, msg.getData());
                x.http().request(HttpMethod.POST, infoParams, mInfoCallback);
                showDialog();
            }

            @Override
            public void failed(String result) {
                // Registration errors only show the server's message. The activity stays on the
                // current step, so the user can try again.
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(RegisterInfoActivity.this, msg.getMsg());
            }
        });

    }

    /**
     * Result of the user-info fetch. It puts the parsed account into SportApplication and saves it
     * through AccountInfoDao. A failure is ignored, and nothing is shown to the user.
     */
    private SportApiRequstCallback mInfoCallback = new SportApiRequstCallback(this, false) {
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            AccountInfo info = JSON.parseObject(msg.getData(), AccountInfo.class);
            SportApplication.setAcccountInfo(info);

            AccountInfoDao dao = new AccountInfoDao(RegisterInfoActivity.this);
            dao.saveAccount(info);
        }

        @Override
        public void failed(String result) {

        }
    };


    /**
     * Makes the skip button visible. Its click runs goToPhysical, so the skip path also registers
     * the account.
     */
    public void showSkip() {
        mTextSkip.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the dialog once and reuses it on every later call, so both button listeners are
     * attached only once.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new MaterialDialog(this).setNegativeButton("稍后体测", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    Intent mIntent = new Intent(RegisterInfoActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    // Starts MainActivity and then closes every activity tracked by CCAppManager,
                    // which ends the sign-up flow.
                    CCAppManager.newInstance().finishAllActivity();
                }
            }).setPositiveButton("扫码体测", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    Intent mScanIntent = new Intent(RegisterInfoActivity.this, CaptureActivity.class);
                    // Tells the scanner that this scan is only for the physical test.
                    mScanIntent.putExtra("onlyPhysical", true);
                    startActivityForResult(mScanIntent, REQUEST_SCAN);
                }
            }).setMessage(R.string.register_dialog_msg);
        }
        // Touching outside the dialog does not dismiss it, so the user must pick one of the two
        // buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, from either screen, re-shows the dialog only when the fragment
        // manager holds exactly four fragments.
        if (resultCode != RESULT_OK) {
            if (getSupportFragmentManager().getFragments().size() == 4) {
                showDialog();
            }
            return;
        }
        if (REQUEST_SCAN == requestCode) {
            String result = data.getStringExtra("data");
            //取二维码的数据
            String prefix = "dy";
            int prefixLength = prefix.length();
            boolean coded = result.length() > prefixLength;
            String platform = coded ? result.substring(0, prefixLength) : "";

            String coachId = coded ? result.substring(prefixLength + 1, result.length()) : "";// 教练编号
            String role = coded ? result.substring(prefixLength, prefixLength + 1) : "";
            String type = data.getStringExtra("type");
            if (TextUtils.equals(platform, "dy")) {
                // A "dy" code whose type is not "physical" changes nothing and shows no dialog.
                if (TextUtils.equals("physical", type)) {
                    if (TextUtils.equals(role, "2")) {
                        Intent mPhysicalIntent = new Intent(this, PhysicalInfoActivity.class);
                        mPhysicalIntent.putExtra("coachId", coachId);
                        mPhysicalIntent.putExtra("fromRegister", true);
                        mPhysicalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Any role other than "2" is rejected with a toast, and the dialog is
                        // shown again.
                        startActivityForResult(mPhysicalIntent, REQ_CANCEL_SCAN);
                    } else {
                        showDialog();
                        CCToastUtil.showShort(this, "请扫描场馆教练二维码体测");
                    }
                }
            } else {
                CCToastUtil.showShort(this, "你扫描的非健达平台二维码");
                showDialog();
            }
        } else if (requestCode == REQ_CANCEL_SCAN) {
            showDialog();
        }
    }

    public void setAccountInfo(AccountInfo account) {
        this.mAccount = account;
    }

    public AccountInfo getAccountInfo() {
        return this.mAccount;
    }

    private void downloadThirdPartHeadImage() {
        // Runs only for third-party sign-ups that have a head URL. The file is always saved as
        // head.jpg in the cache path, overwriting any earlier download. A failed or cancelled
        // download leaves the head unset.
        if (mRegister != null && !TextUtils.isEmpty(mRegister.getHeadUrl())) {
            RequestParams params = new RequestParams(mRegister.getHeadUrl());
            params.setSaveFilePath(
                    SportApplication.getCachePath() + File.separator + "head.jpg");
            x.http().get(params, new Callback.CommonCallback<File>() {

                @Override
                public void onSuccess(File file) {
                    mAccount.setHeadUrl(
                            SportApplication.getCachePath() + File.separator + "head.jpg");
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
