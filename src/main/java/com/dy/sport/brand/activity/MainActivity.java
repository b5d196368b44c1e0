/*
 * Runs the home screen: four tab fragments share one container and are switched by hiding and
 * showing, not by replacing. onCreate reads the stored account, builds the tab bar from it and
 * adds only the first two fragments. It then starts an update check, a user-info refresh and the
 * application's initJPush. The tags "tab0" to "tab3" let a recreated activity find its fragments
 * again. Scan results are split into a platform prefix, a role character and an id, which lead to
 * a browser, a physical-test screen or a follow request.
 */
package com.dy.sport.brand.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.control.view.CCAppManager;
import cc.sdkutil.view.v4.CCBaseFragmentActivity;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.data.AccountInfoDao;
import com.dy.sport.brand.fragment.HomeBaseFragment;
import com.dy.sport.brand.fragment.TrainFragment;
import com.dy.sport.brand.physical.activity.PhysicalInfoActivity;
import com.dy.sport.brand.util.CheckSoftUpdate;
import com.dy.sport.brand.versiontwo.fragment.DataFragment;
import com.dy.sport.brand.versiontwo.fragment.InformationFragment;
import com.dy.sport.brand.versiontwo.fragment.MineNewFragment;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 首页Activity
 */
public class MainActivity extends CCBaseFragmentActivity {

    protected static final String TAG = "MainActivity";

    /**
     * Fresh instances are made in every onCreate; after recreation the fragments array holds the
     * restored ones instead, so tab switching must go through that array and not through these
     * fields.
     */
    private InformationFragment mInformationFragment;
    private TrainFragment mTrainFragment;
    private DataFragment mDataFragment;
    private MineNewFragment mMineFragment;

    // 用于展示内容的Fragment数组，与底部按钮一一对应
    private HomeBaseFragment[] fragments;

    // 底部栏4个Linearlayout
    private LinearLayout[] mTabs;

    // 当前显示的Fragment在fragments数组中的index
    private int currentTabIndex;

    // 即将跳转显示的Fragment在fragments数组中的index
    private int index;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet, so
     * the first press always shows it.
     */
    protected long clickTime = 0;

    private CheckSoftUpdate mCheckSoft;

    /**
     * Starts as the application's stored account and is replaced by the fetched one when
     * getUserInfo succeeds.
     */
    private AccountInfo mAccountInfo;

    /**
     * Request code for the scan result; onActivityResult handles a result only when it arrives
     * with this code.
     */
    public final static int REQUEST_SCAN = 0xFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);

        // Must come before initView, which reads the role id from this account.
        mAccountInfo = SportApplication.getAccountInfo();
        initView();

        mInformationFragment = new InformationFragment();
        mTrainFragment = new TrainFragment();
        mDataFragment = new DataFragment();
        mMineFragment = new MineNewFragment();

        // Order matches mTabs and the "tab" + index tags, so index i means the same tab
        // everywhere.
        fragments = new HomeBaseFragment[]{mInformationFragment, mTrainFragment, mDataFragment, mMineFragment};
        // On a first start only tabs 0 and 1 are added, with tab 1 hidden; tabs 2 and 3 are added
        // by onTabClicked on first use.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, mInformationFragment, "tab0")
                    .add(R.id.fragment_container, mTrainFragment, "tab1").hide(mTrainFragment)
                    .show(mInformationFragment).commit();
        } else {
            // 重建时沿用已恢复的页面及其显示的页面
            for (int i = 0; i < fragments.length; i++) {
                // The FragmentManager recreates added fragments itself, so a restored one replaces
                // the fresh instance; otherwise onTabClicked would add a second copy beside it.
                // Tabs never opened have no tag and keep the fresh instance.
                HomeBaseFragment restored = (HomeBaseFragment) getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (restored != null) {
                    fragments[i] = restored;
                    // The fragment that was showing decides the selected tab; initView already
                    // marked tab 0, so that mark is cleared first.
                    if (!restored.isHidden()) {
                        mTabs[0].setSelected(false);
                        mTabs[i].setSelected(true);
                        currentTabIndex = i;
                    }
                }
            }
        }
        checkUpdate();
        getUserInfo();
        SportApplication.getInstance().initJPush();

    }

    private void initView() {

        mTabs = new LinearLayout[4];
        mTabs[0] = findViewById(R.id.btn_zx_layout);
        mTabs[1] = findViewById(R.id.btn_train_layout);
        mTabs[2] = findViewById(R.id.btn_data_layout);
        mTabs[3] = findViewById(R.id.btn_mine_layout);
        // 把第一个tab设为选中状态
        mTabs[0].setSelected(true);
        // Role id "2" hides tabs 1 and 2; INVISIBLE keeps their space in the bar, so the other
        // tabs do not shift.
        if (TextUtils.equals("2", mAccountInfo.getRoleId())) {

            mTabs[1].setVisibility(View.INVISIBLE);
            mTabs[2].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * button点击事件
     *
     * @param view
     */
    public void onTabClicked(View view) {
        // An id not listed here leaves index at its previous value.
        switch (view.getId()) {
            case R.id.btn_zx_layout:
                index = 0;
                break;
            case R.id.btn_train_layout:
                index = 1;
                break;
            case R.id.btn_data_layout:
                index = 2;
                break;
            case R.id.btn_mine_layout:
                index = 3;
                break;
        }
        // Example: going from tab 0 to tab 2 for the first time hides tab 0, adds tab 2 as "tab2"
        // and shows it. Clicking the tab already shown refreshes that fragment instead.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index], "tab" + index);
            }
            trx.show(fragments[index]).commit();
        } else
            fragments[index].RefreshFragment();


        // The old mark is cleared before currentTabIndex moves on; when both indexes are equal,
        // the same view is cleared and set again.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCheckSoft != null) {
            mCheckSoft.unregisterReceiver();
        }
    }

    public int getCurrentTab() {
        return currentTabIndex;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SCAN:

                    String result = data.getStringExtra("data");

                    // The scan text is read as a prefix as long as "dy", one role character, then
                    // the id. Example: "dy2abc" gives platform "dy", role "2" and scannedId "abc".
                    // Text no longer than the prefix leaves all three empty and ends in the
                    // not-our-platform toast, unless it is a web address.
                    int n = "dy".length();
                    boolean coded = result.length() > n;
                    String platform = coded ? result.substring(0, n) : "";
                    String scannedId = coded ? result.substring(n + 1, result.length()) : "";
                    String role = coded ? result.substring(n, n + 1) : "";
                    String type = data.getStringExtra("type");
                    if (result.startsWith("http://") || result.startsWith("https://")) {

                        Uri uri = Uri.parse(result);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (TextUtils.equals(platform, "dy")) {

                        // The type extra, not the scan text, chooses between physical test and
                        // follow; a "dy" code with any other type does nothing.
                        if (TextUtils.equals("physical", type)) {
                            // Physical tests accept only role "2" codes; the id goes on as coachId
                            // with needUpdateCourse, which defaults to false.
                            if (TextUtils.equals(role, "2")) {

                                boolean needUpdateCourse = data.getBooleanExtra("needUpdateCourse", false);
                                Intent mPhysicalIntent = new Intent(this, PhysicalInfoActivity.class);
                                mPhysicalIntent.putExtra("coachId", scannedId);
                                mPhysicalIntent.putExtra("needUpdateCourse", needUpdateCourse);
                                mPhysicalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mPhysicalIntent);
                            } else {
                                CCToastUtil.showShort(this, "请扫描场馆教练二维码体测");
                            }
                        } else if (TextUtils.equals("attention", type)) {

                            // A role "0" code is followed as a venue, unless the signed-in account
                            // has role id "2"; any other role character is followed as a user.
                            if (TextUtils.equals(role, "0")) {
                                if (TextUtils.equals(mAccountInfo.getRoleId(), "2")) {

                                    CCToastUtil.showShort(this, "教练不能关注场馆!");
                                } else
                                    attentionVenue(scannedId);
                            } else {
                                attentionUser(scannedId);
                            }
                        }

                    } else {
                        CCToastUtil.showShort(this, "你扫描的非健行平台二维码");
                    }

                    break;

                default:
                    break;

            }
        }
    }


    /**
     * Posts the venue id with the signed-in user id. On success, "addVenue" observers are notified
     * before the server message is shown; on failure, the body is parsed with the same MsgBean
     * shape and only its message is shown.
     */
    private void attentionVenue(final String venueId) {

        SportApiRequstCallback callback = new SportApiRequstCallback(this, true) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCObservable.newInstance().notifyObserver("addVenue");
                CCToastUtil.showShort(MainActivity.this, bean.getMsg());
            }

            @Override
            public void failed(String result) {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(MainActivity.this, bean.getMsg());
            }

        };
        RequestParams params = new RequestParams("https://api.gymcenter.example:9981/app/venue/joinVenue");
        params.addBodyParameter("venueId", venueId);
        params.addBodyParameter("userId", mAccountInfo.getUserId());
        x.http().post(params, callback);
    }

    /**
     * Follows the same pattern as attentionVenue but notifies no observer; the scanned id is sent
     * as attentionId.
     */
    private void attentionUser(final String userId) {
        RequestParams params = new RequestParams("https://api.gymcenter.example:9981/app/attention/addAttention");
        params.addBodyParameter("attentionId", "" + userId);
        params.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());
        SportApiRequstCallback callback = new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(MainActivity.this, bean.getMsg());
            }

            @Override
            public void failed(String result) {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(MainActivity.this, bean.getMsg());
            }

        };
        x.http().post(params, callback);
    }

    private void checkUpdate() {

        mCheckSoft = new CheckSoftUpdate(this, false);
        mCheckSoft.checkUpdate();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to views inflated
        // here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    /**
     * Runs only when the stored account has a user id; sends the current city's coordinates and
     * code with the user and role ids.
     */
    private void getUserInfo() {
        if (!TextUtils.isEmpty(mAccountInfo.getUserId())) {

            RequestParams infoParams = new RequestParams("https://api.gymcenter.example:9981/app/user/fetchUserInfo");
            infoParams.addBodyParameter("longitude", "" + SportApplication.getInstance().getCurrentCity().getLng());
            infoParams.addBodyParameter("latitude", "" + SportApplication.getInstance().getCurrentCity().getLatis());
            infoParams.addBodyParameter("cityCode", SportApplication.getCurrentCity().getCityCode());
            infoParams.addBodyParameter("userId", mAccountInfo.getUserId());
            infoParams.addBodyParameter("roleId", mAccountInfo.getRoleId());
            infoParams.addBodyParameter("isForMe", "1");
            x.http().request(HttpMethod.POST, infoParams, new SportApiRequstCallback(this, false) {
                @Override
                public void loaded(String result) throws JSONException {
                    // The account sits in the response's data field. It is saved and set on the
                    // application before loadSettingInfo runs, and "modifyInfo" observers are told
                    // last.
                    MsgBean msg = JSON.parseObject(result, MsgBean.class);
                    AccountInfo account = JSON.parseObject(msg.getData(), AccountInfo.class);
                    mAccountInfo = account;
                    new AccountInfoDao(MainActivity.this).saveAccount(account);
                    SportApplication.getInstance().setAcccountInfo(mAccountInfo);
                    SportApplication.getInstance().loadSettingInfo();
                    CCObservable.newInstance().notifyObserver("modifyInfo");
                }

                @Override
                public void failed(String result) {
                    // A failed fetch signs the user out: the stored account is deleted by the old
                    // user id, the application account is cleared, all activities finish and
                    // SplashActivity starts.
                    new AccountInfoDao(MainActivity.this).deleteAccount(mAccountInfo.getUserId());
                    SportApplication.setAcccountInfo(null);
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, SplashActivity.class);
                    CCAppManager.newInstance().finishAllActivity();
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to exit; other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void exit() {
        // Example: a press at t shows the hint and stores t. A second press at t + 1500 finishes
        // all activities and ends the process, while one at t + 2500 only shows the hint again.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            CCToastUtil.showShort(getApplicationContext(), "再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else {
            CCAppManager.newInstance().finishAllActivity();
            System.exit(0);
        }
    }
}
