/*
 * Shows one venue's detail screen. The venue id from the launching intent drives a single request,
 * and its response fills the photo banner, info text, equipment and coach thumbnail grids, course
 * tabs, QR code, map marker and join/exit button. onCreate prepares the map and banner first, then
 * fetchVenueDetail posts asynchronously. Its success callback stores mVenueDetailBean and calls
 * handleDetailInfo, the one place where all data-bound views get filled. Join and exit post to the
 * server, broadcast an event through CCObservable and close the screen. The MapView gets each
 * lifecycle call forwarded from the activity.
 */
package com.dy.sport.brand.venue.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.CCViewUtil;
import cc.sdkutil.view.MaterialDialog;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.Zxing.client.BarCodeCreater;
import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.user.activity.CoachInfoActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.venue.adapter.VenuePotoSplashAdapter;
import com.dy.sport.brand.venue.bean.VenueCoachBean;
import com.dy.sport.brand.venue.bean.VenueCourceBean;
import com.dy.sport.brand.venue.bean.VenueDetailBean;
import com.dy.sport.brand.venue.bean.VenueDeviceBean;
import com.dy.sport.brand.venue.fragment.VenueCourceFragment;
import com.dy.sport.brand.view.EllipsizingTextView;
import com.dy.sport.brand.view.PagerSlidingTabStrip;
import com.dy.sport.brand.view.VenueScrollView;
import com.dy.sport.brand.view.banner.AutoScrollViewPager;
import com.dy.sport.brand.view.banner.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Only the marker-click and scroll callbacks have bodies here; the location callbacks are empty.
 * The scroll callback arrives from mSportScrollview once onCreate registers this activity as its
 * listener.
 */
public class VenueDetailActivity extends SportSwipBackActivity implements LocationSource, AMapLocationListener,
        AMap.OnMarkerClickListener, VenueScrollView.OnScrollListener {
    /**
     * 场馆照片
     */
    @CCInjectRes(R.id.splashViewPager)
    private AutoScrollViewPager mSplashViewPager;
    /**
     * 场馆图片个数
     */
    @CCInjectRes(R.id.splashIndicator)
    private CirclePageIndicator mSplashIndicator;
    /**
     * 会员人数
     */
    @CCInjectRes(R.id.venue_person_count)
    private TextView mVenueMemeberView;
    /**
     * 场馆名称
     */
    @CCInjectRes(R.id.venueName)
    private TextView mVenueNameView;
    /**
     * 营业时间
     */
    @CCInjectRes(R.id.business_time)
    private TextView mVenueBusinessTime;
    /**
     * 联系电话
     */
    @CCInjectRes(R.id.phone_number)
    private TextView mPhoneNumberView;
    /**
     * 场馆介绍
     */
    @CCInjectRes(R.id.venue_discribe)
    private EllipsizingTextView mVenueDiscribeView;
    /**
     * 查看更多场馆介绍
     */
    @CCInjectRes(R.id.venue_discribe_all)
    private TextView mVenueDiscribeAllView;
    /**
     * 查看场馆介绍图标
     */
    @CCInjectRes(R.id.venu_discribe_more)
    private ImageView mVednueDiscribeMore;
    /**
     * 课程表
     */
    @CCInjectRes(R.id.cource_pagerslider)
    private PagerSlidingTabStrip mCourcePagerSlider;
    /**
     * Pager holding one VenueCourceFragment per course; handleCource binds it to
     * mCourcePagerSlider, which supplies its tabs.
     */
    @CCInjectRes(R.id.cource_viepager)
    private ViewPager mCourceViewPager;
    /**
     * 场馆设备
     */
    @CCInjectRes(R.id.venue_device)
    private LinearLayout mVenueDeviceGrid;
    /**
     * 场馆私教
     */
    @CCInjectRes(R.id.venue_coach)
    private LinearLayout mVenueCoachGrid;
    /**
     * 查看更多私教信息
     */
    @CCInjectRes(R.id.venue_coach_more)
    private ImageView mVenueCoachMore;
    /**
     * 场馆地址
     */
    @CCInjectRes(R.id.venue_address)
    private TextView mVenueAddress;
    /**
     * 场馆地图
     */
    @CCInjectRes(R.id.address_mapview)
    private MapView mapView;

    /**
     * Scroll container whose vertical offset drives the title bar background in onScroll.
     */
    @CCInjectRes(R.id.sport_scroll)
    private VenueScrollView mSportScrollview;

    /**
     * Title bar whose background onScroll switches between transparent and a drawable.
     */
    @CCInjectRes(R.id.title_layout)
    private RelativeLayout mTitleLayout;
    /**
     * 场馆二维码
     */
    @CCInjectRes(R.id.venue_code)
    private ImageView mVenueCodeView;

    /**
     * Join/exit toggle: hidden in onCreate when the account's role id is "2", and relabelled by
     * checkJoinVenue once details arrive.
     */
    @CCInjectRes(R.id.join_venue_btn)
    private Button mJoinVenueBtn;

    /**
     * Map controller taken from mapView once in initMap. changeCamera, setUpMarkMap and setUpMap
     * all dereference it, so initMap must have run before setVenueMap.
     */
    private AMap aMap;
    private MarkerOptions markerOption;
    private Marker marker;
    /**
     * Venue id read from the intent extra "venueId"; sent with the detail, join and exit requests
     * and handed to each course fragment.
     */
    private String mVenueId;

    /**
     * Banner adapter created empty in initVenueSplash; handleDetailInfo fills it later with the
     * comma-split photo list.
     */
    private VenuePotoSplashAdapter mSplashAdapter;
    /**
     * Image options built once in onCreate and reused for every device and coach thumbnail.
     */
    private DisplayImageOptions mOption;
    private FragmentPagerAdapter mCourceAdapter;
    /**
     * Parallel lists: the title at index i labels the fragment at index i, and the course adapter
     * reads both by the same position.
     */
    private List<String> mCourceTitles = new ArrayList<>();
    private List<CCBaseFragment> mCourceFragments = new ArrayList<>();
    /**
     * Parsed response body; null until fetchVenueDetail succeeds, then read by nearly every later
     * method.
     */
    private VenueDetailBean mVenueDetailBean;
    /**
     * Account captured in onCreate; its user id goes into the join and exit request bodies.
     */
    private AccountInfo mAccountInfo;

    /**
     * 私教页数控制
     */
    private int coachPageSize = 4;
    /**
     * With a page size of 4 and one page, the first 4 coaches (4 * 1) are shown at first; this
     * counter is never changed in this class.
     */
    private int coachShowPage = 1;
    /**
     * Every coach from the response, while mCoachShowDataSource holds the ones currently drawn.
     * After addCoachToShow both fields refer to the same list.
     */
    private List<VenueCoachBean> mCoachDataSource = new ArrayList<>();
    private List<VenueCoachBean> mCoachShowDataSource = new ArrayList<>();
    /**
     * Selects which list addDeviceCoach draws: devices or the coaches being shown.
     */
    private final int TYPE_DEVICE = 1;
    private final int TYPE_COACH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gym_venue_detail_layout);
        mVenueId = getIntent().getStringExtra("venueId");
        mAccountInfo = SportApplication.getAccountInfo();
        mSportScrollview.setOnScrollListener(this);
        // The map view receives the saved state before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        mOption = ImageLoaderOption.getNoDefaultOptions(360);

        // Order matters: initMap and initVenueSplash create aMap and mSplashAdapter, which
        // handleDetailInfo uses once the request from fetchVenueDetail returns.
        initMap();
        initVenueSplash();
        fetchVenueDetail();

        if (SportApplication.getAccountInfo().getRoleId().equals("2")) {
            mJoinVenueBtn.setVisibility(View.GONE);
        }
    }

    private void initVenueSplash() {
        mSplashAdapter = new VenuePotoSplashAdapter(this);
        mSplashViewPager.setAdapter(mSplashAdapter);
        // Sets a 5000 ms gap between pages; the scrolling itself starts in onResume and stops in
        // onPause.
        mSplashViewPager.setInterval(5000);// 每隔5秒自动滚动
        mSplashIndicator.setViewPager(mSplashViewPager);
    }

    /**
     * 查询场馆信息
     */
    private void fetchVenueDetail() {
        RequestParams params = new RequestParams("https://api.venue-app.example:9981/app/venue/venueInformation");
        // Ids travel as query parameters; the "" + concatenation turns a null id into the text
        // "null" instead of throwing.
        params.addQueryStringParameter("venueId", "" + mVenueId);
        params.addQueryStringParameter("userId", "" + SportApplication.getAccountInfo().getUserId());

        SportApiRequstCallback mCallback = new SportApiRequstCallback(this, false) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                // An empty data field leaves mVenueDetailBean null and no view is filled; no
                // message is shown in that case.
                if (!TextUtils.isEmpty(msg.getData())) {
                    mVenueDetailBean = JSON.parseObject(msg.getData(), VenueDetailBean.class);
                    handleDetailInfo();
                }
            }

            @Override
            public void failed(String result) {
                // On failure the server's data field is shown as a toast.
                MsgBean msg = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(VenueDetailActivity.this, msg.getData());
            }
        };
        x.http().post(params, mCallback);
    }

    /**
     * Fills every data-bound view from mVenueDetailBean; runs only from the success callback of
     * fetchVenueDetail.
     */
    private void handleDetailInfo() {
        // 设置场馆图片
        String venuePic = mVenueDetailBean.getVenuePicUrl();
        if (!TextUtils.isEmpty(venuePic)) {
            // For example "a.jpg,b.jpg" becomes two banner pages; an empty or missing value leaves
            // the banner with whatever the adapter held before.
            String[] pics = venuePic.split(",");
            List<String> datasource = Arrays.asList(pics);
            mSplashAdapter.setVenuePhoto(datasource);
            mSplashAdapter.notifyDataSetChanged();
        }
        // 会员人数
        mVenueMemeberView.setText(mVenueDetailBean.getMemeberCount());
        mVenueNameView.setText(mVenueDetailBean.getVenueName());
        // 营业时间
        mVenueBusinessTime.setText(mVenueDetailBean.getTime());
        mPhoneNumberView.setText(mVenueDetailBean.getTel());
        mVenueDiscribeView.setText(mVenueDetailBean.getVenueBrief());
        mVenueDiscribeAllView.setText(mVenueDetailBean.getVenueBrief());

        // The arrow shows only while the short text is truncated. mVenueDiscribeAllView carries
        // the same text in full and is revealed when the arrow is clicked.
        mVenueDiscribeView.addEllipsizeListener(new EllipsizingTextView.EllipsizeListener() {
            @Override
            public void ellipsizeStateChanged(boolean ellipsized) {
                if (ellipsized) {
                    mVednueDiscribeMore.setVisibility(View.VISIBLE);
                } else {
                    mVednueDiscribeMore.setVisibility(View.GONE);
                }
            }
        });
        // 场馆教练
        mCoachDataSource = mVenueDetailBean.getCoachData();
        // With 6 coaches, 6 > 4, so the more arrow appears and the loop below copies coaches 0 to
        // 3.
        if (mCoachDataSource.size() > (coachPageSize * coachShowPage)) {
            mVenueCoachMore.setVisibility(View.VISIBLE);
        }
        // The size bound stops early for short lists: with 3 coaches all 3 are copied and the
        // arrow stays hidden.
        for (int i = 0; i < (coachPageSize * coachShowPage) && i < mCoachDataSource.size(); i++) {
            VenueCoachBean bean = mCoachDataSource.get(i);
            mCoachShowDataSource.add(bean);
        }
        // Builds the device grid before the coach grid; both read the lists prepared above.
        addDeviceCoach(TYPE_DEVICE);
        addDeviceCoach(TYPE_COACH);

        mJoinVenueBtn.setClickable(true);
        mJoinVenueBtn.setEnabled(true);
        // The button label follows the server's joined flag; clicks read the same flag to choose
        // between join and exit.
        if (mVenueDetailBean.isJoin()) {
            checkJoinVenue(true);
        } else {
            checkJoinVenue(false);
        }
        // 场馆地址
        mVenueAddress.setText(mVenueDetailBean.getAddress());
        // QR code, course tabs and map come last, and all read the same bean.
        handleVenueBitCode();
        handleCource();
        setVenueMap();
    }

    /**
     * 添加场馆设备/私教
     */
    private void addDeviceCoach(final int type) {
        // Lays out thumbnails in rows of four, each row inflated from the same item layout. lines
        // counts full rows only: 10 items give 2.
        int lines;
        if (type == TYPE_DEVICE) {
            lines = this.mVenueDetailBean.getDeviceData().size() / 4;
            // Clearing the grid first lets a second call, such as the one from addCoachToShow,
            // replace the rows instead of appending duplicates.
            mVenueDeviceGrid.removeAllViews();
        } else {
            lines = this.mCoachShowDataSource.size() / 4;
            mVenueCoachGrid.removeAllViews();
        }
        for (int i = 0; i < lines; i++) {
            View view = View.inflate(this, R.layout.gym_venue_device_coach_item_layout, null);
            ImageView itemImageView;
            for (int j = 0; j < 4; j++) {
                // Maps row i, slot j to a list index: row 1, slot 2 gives 6.
                final int pos = i * 4 + j;
                itemImageView = null;
                switch (j) {
                    case 0:
                        itemImageView = view.findViewById(R.id.item_one);
                        break;
                    case 1:
                        itemImageView = view.findViewById(R.id.item_two);
                        break;
                    case 2:
                        itemImageView = view.findViewById(R.id.item_three);
                        break;
                    case 3:
                        itemImageView = view.findViewById(R.id.item_four);
                        break;
                }
                // Only slots that receive an item are set visible here; later slots keep whatever
                // visibility the inflated layout gives them.
                itemImageView.setVisibility(View.VISIBLE);
                String url;
                if (type == TYPE_DEVICE) {
                    VenueDeviceBean bean = this.mVenueDetailBean.getDeviceData().get(pos);
                    url = bean.getDeviceLogo();
                } else {
                    VenueCoachBean mCoachBean = mCoachShowDataSource.get(pos);
                    url = mCoachBean.getCoachHead();
                }
                ImageLoader.getInstance().displayImage(url, itemImageView, mOption);
                // The listener captures type and index. A device tap toasts its name; a coach tap
                // opens CoachInfoActivity with the coach id under "userId", reading the list again
                // at tap time.
                itemImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == TYPE_DEVICE) {
                            VenueDeviceBean bean = mVenueDetailBean.getDeviceData().get(pos);
                            CCToastUtil.showShort(VenueDetailActivity.this, "" + bean.getDeviceName());
                        } else {
                            Intent mCoachItent = new Intent(VenueDetailActivity.this, CoachInfoActivity.class);
                            VenueCoachBean mCoachBean = mCoachShowDataSource.get(pos);
                            mCoachItent.putExtra("userId", "" + mCoachBean.getCoachId());
                            startActivity(mCoachItent);
                        }
                    }
                });
            }
            if (type == TYPE_DEVICE) {
                mVenueDeviceGrid.addView(view);
            } else {
                mVenueCoachGrid.addView(view);
            }
        }
        int remainder;
        int totalSize;
        if (type == TYPE_DEVICE) {
            // Items left after the full rows: 10 items give remainder 2 and totalSize 10.
            remainder = this.mVenueDetailBean.getDeviceData().size() % 4;
            totalSize = mVenueDetailBean.getDeviceData().size();
        } else {
            remainder = this.mCoachShowDataSource.size() % 4;
            totalSize = mCoachShowDataSource.size();
        }
        if (remainder > 0) {
            View view = View.inflate(this, R.layout.gym_venue_device_coach_item_layout, null);
            ImageView itemImageView;
            // Continuing the example, i runs 8 and 9, giving index 0 and 1 for item_one and
            // item_two. The remainder is at most 3, so index never reaches a fourth slot.
            for (int i = lines * 4; i < totalSize; i++) {
                final int position = i;
                int index = i - (lines * 4);
                itemImageView = null;
                switch (index) {
                    case 0:
                        itemImageView = view.findViewById(R.id.item_one);
                        break;
                    case 1:
                        itemImageView = view.findViewById(R.id.item_two);
                        break;
                    case 2:
                        itemImageView = view.findViewById(R.id.item_three);
                        break;
                }
                itemImageView.setVisibility(View.VISIBLE);
                String url;
                if (type == TYPE_DEVICE) {
                    VenueDeviceBean bean = this.mVenueDetailBean.getDeviceData().get(position);
                    url = bean.getDeviceLogo();
                } else {
                    VenueCoachBean mCoachBean = mCoachShowDataSource.get(position);
                    url = mCoachBean.getCoachHead();
                }
                ImageLoader.getInstance().displayImage(url, itemImageView, mOption);
                // Same tap behaviour as in the full rows, keyed by the absolute list position.
                itemImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == TYPE_DEVICE) {
                            VenueDeviceBean bean = mVenueDetailBean.getDeviceData().get(position);
                            CCToastUtil.showShort(VenueDetailActivity.this, "" + bean.getDeviceName());
                        } else {
                            Intent mCoachItent = new Intent(VenueDetailActivity.this, CoachInfoActivity.class);
                            VenueCoachBean mCoachBean = mCoachShowDataSource.get(position);
                            mCoachItent.putExtra("userId", "" + mCoachBean.getCoachId());
                            startActivity(mCoachItent);
                        }
                    }
                });
            }
            if (type == TYPE_DEVICE) {
                mVenueDeviceGrid.addView(view);
            } else {
                mVenueCoachGrid.addView(view);
            }
        }
    }

    /**
     * 检测是否加入当前场馆
     *
     * @param isJoin
     */
    private void checkJoinVenue(boolean isJoin) {
        // Changes only the label: "退出" when the user already belongs to the venue, "马上加入"
        // otherwise.
        if (isJoin) {
            mJoinVenueBtn.setText("退出");
        } else {
            mJoinVenueBtn.setText("马上加入");
        }
    }

    /**
     * 处理课程表信息
     */
    private void handleCource() {
        // Builds one tab and fragment per course; with no courses the pager and tab strip are left
        // unbound.
        List<VenueCourceBean> courceData = this.mVenueDetailBean.getCourceData();
        if (courceData != null && courceData.size() > 0) {
            for (int i = 0; i < courceData.size(); i++) {
                VenueCourceBean mCourceBean = courceData.get(i);
                // "" + name shows a null course name as "null" rather than failing.
                mCourceTitles.add("" + mCourceBean.getCourceName());
                VenueCourceFragment fragment = new VenueCourceFragment();
                fragment.setVenueId(mVenueId);
                fragment.setCourceBean(mCourceBean);
                mCourceFragments.add(fragment);
            }
            // The adapter reads the lists by position, so both must be filled before it is
            // attached below.
            mCourceAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return mCourceFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return mCourceFragments.get(position);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mCourceTitles.get(position);
                }
            };

            mCourcePagerSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mCourceViewPager.setCurrentItem(position);
                    // Re-requests layout after each page change, as well as moving the pager to
                    // the chosen page.
                    mCourceViewPager.requestLayout();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mCourceViewPager.setAdapter(mCourceAdapter);
            mCourcePagerSlider.setViewPager(mCourceViewPager);
            // A limit equal to the course count keeps every course fragment alive instead of only
            // the neighbours of the current page.
            mCourceViewPager.setOffscreenPageLimit(courceData.size());
            mCourceViewPager.setCurrentItem(0);
        }
    }

    /**
     * 创建场馆二维码
     */
    private void handleVenueBitCode() {
        // Encodes a fixed prefix plus the venue id into a 200dp square image, converted to pixels
        // for the device density.
        Bitmap bmp = BarCodeCreater.createQRCodeBitmap("dy0" + mVenueDetailBean.getVenueId(),
                CCViewUtil.dip2px(this, 200), CCViewUtil.dip2px(this, 200), Color.parseColor("#757575"),
                Color.parseColor("#00000000"));
        mVenueCodeView.setImageBitmap(bmp);
    }

    /**
     * 设置地图位置
     */
    private void setVenueMap() {
        // Returns without moving the map when either coordinate is empty; any other non-numeric
        // text would make parseDouble throw.
        if (TextUtils.isEmpty(mVenueDetailBean.getLatitude()) || TextUtils.isEmpty(mVenueDetailBean.getLongitude())) {
            return;
        }
        LatLng point = new LatLng(Double.parseDouble(mVenueDetailBean.getLatitude()),
                Double.parseDouble(mVenueDetailBean.getLongitude()));
        // Animates to zoom 18 around the venue, replacing the zoom 16 set in initMap.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point, 18, 0, 30)), null);
        setUpMarkMap(point);
    }

    // 事件监听
    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.btn_back_layout, R.id.phone_layout,
            R.id.venue_coach_more, R.id.venu_discribe_more, R.id.map_layout, R.id.join_venue_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.phone_layout:
                // Reads the number shown on screen, so nothing is dialled before details load.
                // Without CALL_PHONE granted the tap does nothing, and no permission request is
                // made.
                String phoneNumber = mPhoneNumberView.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                }

                break;
            case R.id.venue_coach_more:
                addCoachToShow();
                break;
            case R.id.venu_discribe_more:
                // 显示查看更多信息布局
                mVednueDiscribeMore.setVisibility(View.GONE);
                mVenueDiscribeView.setVisibility(View.GONE);
                mVenueDiscribeAllView.setVisibility(View.VISIBLE);
                break;
            case R.id.map_layout:
                // The null check covers taps made before the detail response arrives.
                if (mVenueDetailBean == null || TextUtils.isEmpty(mVenueDetailBean.getLongitude()) ||
                        TextUtils.isEmpty(mVenueDetailBean.getLatitude())) {
                    CCToastUtil.showShort(VenueDetailActivity.this, "暂无场馆位置信息！");
                } else {
                    // 调用第三方地图
                    boolean installed = SportCommonUtil.isPkgInstalled(
                            this, "com.autonavi.minimap");
                    // If the map app is installed, its deep link opens with the venue name and
                    // coordinates; otherwise a web map opens in the browser.
                    if (installed) {
                        String url = "androidamap://viewMap?sourceApplication=示例应用&poiname=" +
                                mVenueDetailBean.getVenueName() + "&lat=" + mVenueDetailBean.getLatitude() + "&lon=" +
                                mVenueDetailBean.getLongitude() + "&dev=0";
                        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url));
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    } else {
                        String netUrl = "http://m.amap.com/?mk=" + mVenueDetailBean.getLatitude() + ","
                                + mVenueDetailBean.getLongitude() + "," + mVenueDetailBean.getVenueName();
                        Uri uri = Uri.parse(netUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.join_venue_btn:
                // A joined user gets a confirmation dialog first, while a user who has not joined
                // is added immediately. The "确定" button, set as the negative button, is the one
                // that calls exitVenue.
                if (mVenueDetailBean.isJoin()) {
                    // 是否退出场馆
                    final MaterialDialog dialog = new MaterialDialog(this);
                    dialog.setTitle("温馨提示").setMessage("您是否确认退出当前场馆?").setNegativeButton("确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitVenue();
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // 加入场馆
                    addToVenue();
                }
                break;
        }
    }

    /**
     * 退出当前场馆
     */
    private void exitVenue() {
        // On success this toasts the message, sends "removeVenue" to observers and closes the
        // screen, so the button label is never updated here.
        SportApiRequstCallback callback = new SportApiRequstCallback(this, true) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(VenueDetailActivity.this, bean.getMsg());
                CCObservable.newInstance().notifyObserver("removeVenue");
                finish();
            }

            @Override
            public void failed(String result) {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(VenueDetailActivity.this, bean.getMsg());
            }
        };
        // Unlike the detail query, ids go in the request body.
        RequestParams params = new RequestParams("https://api.venue-app.example:9981/app/venue/exitVenue");
        params.addBodyParameter("venueId", mVenueId);
        params.addBodyParameter("userId", mAccountInfo.getUserId());
        x.http().post(params, callback);
    }

    /**
     * 加入当前场馆
     */
    private void addToVenue() {
        SportApiRequstCallback callback = new SportApiRequstCallback(this, true) {
            @Override
            public void loaded(String result) throws JSONException {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(VenueDetailActivity.this, bean.getMsg());
                // Mirrors exitVenue but broadcasts "addVenue" before closing.
                CCObservable.newInstance().notifyObserver("addVenue");
                finish();
            }

            @Override
            public void failed(String result) {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                CCToastUtil.showShort(VenueDetailActivity.this, bean.getMsg());
            }
        };
        RequestParams params = new RequestParams("https://api.venue-app.example:9981/app/venue/joinVenue");
        params.addBodyParameter("venueId", mVenueId);
        params.addBodyParameter("userId", mAccountInfo.getUserId());
        x.http().post(params, callback);
    }

    /**
     * Shows every coach by pointing the shown list at the full list, rebuilding the coach grid,
     * then hiding the more arrow.
     */
    private void addCoachToShow() {
        this.mCoachShowDataSource = mCoachDataSource;
        addDeviceCoach(TYPE_COACH);
        mVenueCoachMore.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 此方法必须重写
        // Banner auto-scroll runs only while the screen is in the foreground; onPause stops it.
        mSplashViewPager.startAutoScroll();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        mSplashViewPager.stopAutoScroll();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the bundle to the map view so it can restore its own state in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The null check makes repeated calls harmless; only the first one creates and configures
        // the map.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            setUpMap();
        }
    }

    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // Uses a fixed 1000 ms animation; callback may be null, as setVenueMap passes.
        aMap.animateCamera(update, 1000, callback);
    }

    private void setUpMarkMap(LatLng point) {
        aMap.setOnMarkerClickListener(this);
        addMarkersToMap(point);// 往地图上添加marker
    }

    /**
     * 在地图上添加中心点图标
     */
    private void addMarkersToMap(LatLng point) {
        // Each call adds another marker. It runs once per detail load, and the latest marker is
        // kept in the marker field.
        markerOption = new MarkerOptions();
        markerOption.position(point);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_region)));
        marker = aMap.addMarker(markerOption);
    }

    /**
     * Turns off the location layer, the location button, zoom controls and all gestures, leaving a
     * fixed preview of the venue.
     */
    private void setUpMap() {
        // 如果要设置定位的默认状态，可以在此处进行设置
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setAllGesturesEnabled(false);// 设置地图手势滑动
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Empty because setUpMap leaves location disabled.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    public void onScroll(int scrollY) {
        // The threshold is 160dp in pixels. Past it the title bar gets the opaque drawable, and at
        // or below it the bar turns transparent again.
        int height = CCViewUtil.dip2px(this, 160);
        if (scrollY > height) {
            mTitleLayout.setBackgroundResource(R.drawable.sport_commn_bg);
        } else {
            mTitleLayout.setBackgroundResource(R.color.transparent);
        }
    }
}
