/*
 * Shows the result of a completed physical test: it reads the per-test scores passed in the
 * launching Intent, derives a BMI from the account's height and weight, scores it from 1 to 5 and
 * adds it to the summed test scores. The total and the BMI entry feed two pager pages, a score
 * page and an evaluation page. A POST carrying every measurement fetches a report whose data is
 * pushed into both pages and whose id goes into the share link. onCreate must run initDataSource
 * before initFragmentSource, which reads the total and the BMI bean, and the fragment list must be
 * filled before the adapter or the report callback index it.
 */
package com.dy.sport.brand.physical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.view.CCAppManager;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.bean.ShareBean;
import com.dy.sport.brand.physical.bean.PhysicalScoreBean;
import com.dy.sport.brand.physical.bean.PhysicalSuggestBean;
import com.dy.sport.brand.physical.fragment.PhyscalCompletEvaluateFragment;
import com.dy.sport.brand.physical.fragment.PhyscalCompletScoreFragment;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.PysicalScrollViewPager;
import com.dy.sport.brand.view.dynamic.ShareDialogView;
import com.dy.sport.brand.view.transform.CubeOutTransformer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
* @ClassName: PhysicalCompletActivity
* @Description: 体测完成页
*
 */
public class PhysicalCompletActivity extends SportSwipBackActivity {
	// views annotations
	@CCInjectRes(R.id.fragment_container)
	private PysicalScrollViewPager mViewPager;
	@CCInjectRes(R.id.physical_info_btn)
	private ImageView mPhysicalInfoBtn;
	@CCInjectRes(R.id.user_photo)
	private ImageView mUserPhotoView;
	// fields
	private AccountInfo mAccountInfo;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Holds the two pages in pager order: index 0 is the score fragment and index 1 the evaluation
	 * fragment; fetchPhysicalReport and share() cast the entries by these indexes.
	 */
	private List<CCBaseFragment> mFragmentSource = new ArrayList<CCBaseFragment>();
	private DisplayImageOptions mOption;
	private ArrayList<PhysicalScoreBean> mPhysicalScoreSource;
	/**
	 * BMI entry built here rather than received; it goes to the evaluation page but is not in
	 * mPhysicalScoreSource, so the report request sends BMI in its own field.
	 */
	private PhysicalScoreBean mBmiSore = new PhysicalScoreBean();
	/**
	 * Sum of every received test score plus the BMI score; it is only added to in initDataSource,
	 * so that method must run once per instance.
	 */
	private int mTotalScore;
	private boolean fromRegister = false;
	private String coachId = "";
	private boolean needUpdateCourse = false;
	private ShareDialogView mShareDialog;
	private ShareBean mShareBean;
	/**
	 * Report id from the server; it stays empty until the report loads, and share() appends it to
	 * the link either way.
	 */
	private String testResultId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physical_complete_layout);

		// Expects the list that PhysicalInfoActivity puts under "scores"; initDataSource and
		// fetchPhysicalReport iterate it without a null check.
		mPhysicalScoreSource = (ArrayList<PhysicalScoreBean>) getIntent()
				.getSerializableExtra("scores");
		fromRegister = getIntent().getBooleanExtra("fromRegister", false);
		coachId = getIntent().getStringExtra("coachId");

		needUpdateCourse = getIntent().getBooleanExtra("needUpdateCourse",
				false);

		mAccountInfo = SportApplication.getAccountInfo();
		mOption = ImageLoaderOption.getRoundHeadOptions(360);
		mViewPager.setPageTransformer(true, new CubeOutTransformer());
		ImageLoader.getInstance().displayImage(mAccountInfo.getHeadUrl(),
				mUserPhotoView, mOption);

		initDataSource();
		initFragmentSource();
		initAdapter();
		
		//初始化体测报告数据
		fetchPhysicalReport();
		// The dialog is built before mShareBean is assigned; share() passes the filled bean
		// through setShareInfo before each show.
		mShareDialog = new ShareDialogView(PhysicalCompletActivity.this,
				mShareBean);
		mShareBean = new ShareBean(); 
	}

	private void initDataSource() {

		// Height is divided by 100 to give metres, so BMI is kg / m²; for example, height "170"
		// and weight "65" give 65 / 2.89 ≈ 22.49.
		float height = Float.parseFloat(mAccountInfo.getHeight()) / 100f;
		float bmi = Float.parseFloat(mAccountInfo.getWeight()) / (height * height);
		
		// The US symbol set makes the decimal separator '.', so the text parses back with
		// Float.parseFloat; 22.49 becomes "22.5", and a value under 1 loses its leading zero,
		// which parseFloat still accepts.
		DecimalFormat format = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
		String text = format.format(bmi);
		bmi = Float.parseFloat(text);
		
		for (int i = 0; i < mPhysicalScoreSource.size(); i++) {
			PhysicalScoreBean mScoreBean = mPhysicalScoreSource.get(i);
			mTotalScore += mScoreBean.getPhysicalScore();
		}
		mBmiSore.setPhysicalName("BMI");
		mBmiSore.setPhysicalValue(bmi + "");
		/*
		 * BMI ：
				1分 ：低于18.5  或者 >=35
				2分 ：35>BMI>=30
				3分 ：30>BMI>=27
				4分 ：27>BMI>=24
				5分 ：24>BMI>=18.5
		 */
		int bmiScore = 0;
		// Bands are checked in order and together cover every number; 22.5 misses the first four
		// and scores 5 in the last. A NaN BMI, as from a zero height, matches none and leaves the
		// score at 0.
		if (bmi < 18.5 || bmi >= 35) {
			bmiScore = 1;
		} else if (35 > bmi && bmi >= 30) {
			bmiScore = 2;
		} else if (30 > bmi && bmi >= 27) {
			bmiScore = 3;
		} else if (27 > bmi && bmi >= 24) {
			bmiScore = 4;
		} else if (24 > bmi && bmi >= 18.5) {
			bmiScore = 5;
		}
		
		// With test scores of, say, 4 and 3 and a BMI score of 5, the total handed to the score
		// page is 12.
		mTotalScore += bmiScore;
		mBmiSore.setPhysicalScore(bmiScore);

	}
	
	private void fetchPhysicalReport(){
		// Recomputes the same rounded BMI as initDataSource, so the request carries the value
		// stored in mBmiSore.
		float height = Float.parseFloat(mAccountInfo.getHeight()) / 100f;
		float bmi = Float.parseFloat(mAccountInfo.getWeight()) / (height * height);
		DecimalFormat format = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
		String text = format.format(bmi);
		bmi = Float.parseFloat(text);
		RequestParams params = new RequestParams(
				"https://api.sport.example:9981/app/physicalTest/getNearReport");
		params.addBodyParameter("userId", mAccountInfo.getUserId() + "");
		// If the Intent had no "coachId" extra, coachId is null and the concatenation sends the
		// text "null".
		params.addBodyParameter("coachId", coachId + "");// 教练Id
		params.addBodyParameter("bmi", bmi+ "");
		params.addBodyParameter("sex", mAccountInfo.getSexCode()+ "");
		params.addBodyParameter("height", mAccountInfo.getHeight()+ "");
		params.addBodyParameter("weight", mAccountInfo.getWeight()+ "");
		for (int i = 0; i < mPhysicalScoreSource.size(); i++) {
			PhysicalScoreBean mScoreBean = mPhysicalScoreSource.get(i);
			// Each entry is matched by its display name against string resources and mapped to a
			// pair of body fields, the raw value and its score; an entry that matches no name is
			// not sent.
			if (TextUtils.equals(mScoreBean.getPhysicalName(), getResources()
					.getString(R.string.physical_type_capacity))) { // 肺活量
				params.addBodyParameter("pulmonary", mScoreBean
						.getPhysicalValue() + "");
				params.addBodyParameter("pulmonaryscore", mScoreBean
						.getPhysicalScore() + "");
			} else if (TextUtils.equals(mScoreBean.getPhysicalName(),
					getResources().getString(R.string.physical_type_strength))) { // 握力
				params
						.addBodyParameter("grip", mScoreBean.getPhysicalValue()
								+ "");
				params.addBodyParameter("gripscore",
						mScoreBean.getPhysicalScore() + "");
			} else if (TextUtils.equals(mScoreBean.getPhysicalName(),
					getResources().getString(R.string.physical_type_power))) { // 爆发力
				params
						.addBodyParameter("jump", mScoreBean.getPhysicalValue()
								+ "");
				params.addBodyParameter("jumpscore", mScoreBean
						.getPhysicalScore() + "");
			} else if (TextUtils.equals(mScoreBean.getPhysicalName(),
					getResources().getString(R.string.physical_type_balance))) { // 平衡能力
				params.addBodyParameter("balance", mScoreBean
						.getPhysicalValue() + "");
				params.addBodyParameter("balancescore", mScoreBean
						.getPhysicalScore() + "");
			} else if (TextUtils.equals(mScoreBean.getPhysicalName(),
					getResources().getString(R.string.physical_type_flexile))) { // 柔韧性
				params.addBodyParameter("sar", mScoreBean.getPhysicalValue()
						+ "");
				params.addBodyParameter("sarscore", mScoreBean.getPhysicalScore()
						+ "");
			} else if (TextUtils.equals(mScoreBean.getPhysicalName(),
					getResources().getString(R.string.physical_type_endurance))) { // 核心能力
				params.addBodyParameter("sitUps", mScoreBean.getPhysicalValue()
						+ "");
				params.addBodyParameter("sitUpscore", mScoreBean
						.getPhysicalScore() + "");
			} else if (TextUtils.equals(mScoreBean.getPhysicalName(),
					getResources().getString(R.string.physical_type_heart))) {
				params.addBodyParameter("steps", mScoreBean.getPhysicalValue()
						+ "");
				params.addBodyParameter("stepscore", mScoreBean
						.getPhysicalScore() + "");
			}
		}
		// The request runs asynchronously; failed() does nothing, so on failure the pages keep
		// their initial data and testResultId stays empty.
		x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(PhysicalCompletActivity.this,true,false) {
			
			@Override
			public void failed(String result) {
			}
			
			@Override
			public void loaded(String result) throws JSONException {
				MsgBean bean = JSON.parseObject(result, MsgBean.class);
				// An empty data field means no report, and neither page is updated.
				if(!TextUtils.isEmpty(bean.getData())){
					PhysicalSuggestBean suggestBean = JSON.parseObject(bean.getData(), PhysicalSuggestBean.class);
					testResultId = suggestBean.getTestResultId();
					((PhyscalCompletScoreFragment)mFragmentSource.get(0)).updateSuggest(suggestBean);
					((PhyscalCompletEvaluateFragment)mFragmentSource.get(1)).updateSuggest(suggestBean);
				}
				
			}
		});
		
	}

	private void initFragmentSource() {
		// 评分Fragment; after a recreation the pager shows the pages the fragment manager restored,
		// so those are set up again.
		PhyscalCompletScoreFragment mScoreFragment = (PhyscalCompletScoreFragment) getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragment_container + ":0");
		if (mScoreFragment == null) {
			mScoreFragment = new PhyscalCompletScoreFragment();
		}
		// Reads mTotalScore, so initDataSource must already have run.
		mScoreFragment.setTotalScore(mTotalScore);
		mFragmentSource.add(mScoreFragment);
		// 体测评估报告
		PhyscalCompletEvaluateFragment mEvaluateFragment = (PhyscalCompletEvaluateFragment) getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragment_container + ":1");
		if (mEvaluateFragment == null) {
			mEvaluateFragment = new PhyscalCompletEvaluateFragment();
		}
		mEvaluateFragment.setPhysicalScoreSource(this.mPhysicalScoreSource);
		mEvaluateFragment.setBmiScore(mBmiSore);
		mFragmentSource.add(mEvaluateFragment);

	}

	private void initAdapter() {
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mFragmentSource.get(position);
			}

			@Override
			public int getCount() {
				return mFragmentSource.size();
			}
		};
		mViewPager.setAdapter(mAdapter);
		// A limit equal to the page count keeps both pages alive while off screen rather than
		// destroyed.
		mViewPager.setOffscreenPageLimit(mFragmentSource.size());
		mViewPager.setCurrentItem(0);
	}

	/**
	 * These switch pages directly and leave the info button icon unchanged; only onClick swaps the
	 * icon.
	 */
	public void startToScore() {
		mViewPager.setCurrentItem(0);
	}

	public void startToEvaluate() {
		mViewPager.setCurrentItem(1);
	}

	@CCInjectEvent(value = { R.id.physical_info_btn, R.id.physical_complete, R.id.btn_share }, clazz = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			share();
			break;
		case R.id.physical_info_btn:
			// Toggles between the two pages and sets the button icon to match the page now shown.
			int currentposition = mViewPager.getCurrentItem();
			if (currentposition == 0) {// 体测信息
				mViewPager.setCurrentItem(1);
				mPhysicalInfoBtn.setImageResource(R.drawable.btn_physical_info_back);
			} else {// 回到体测评级
				mViewPager.setCurrentItem(0);
				mPhysicalInfoBtn.setImageResource(R.drawable.btn_physical_info_more);
			}
			break;
		case R.id.physical_complete:
			// Coming from registration, every activity tracked by CCAppManager is finished and the
			// main screen is started. Otherwise this screen closes after posting one of two
			// observer keys, chosen by needUpdateCourse.
			if (fromRegister) {
				Intent homeIntent = new Intent(PhysicalCompletActivity.this,
						MainActivity.class);
				CCAppManager.newInstance().finishAllActivity();
				startActivity(homeIntent);

			} else {
				if (needUpdateCourse) {// 提交课程
					CCObservable.newInstance().notifyObserver(
							"observer_update_course_from_physical",
							"");
					finish();

				} else {
					CCObservable.newInstance().notifyObserver(
							"OberserPhysicalComplete", "");
					finish();
				}
			}
			break;
		default:
			break;
		}
	}
	private void share() {
        // Renders the evaluation page's chart view to an image and uses the returned path as the
        // share image.
        String filePath = SportCommonUtil.convertViewImage(((PhyscalCompletEvaluateFragment)mFragmentSource.get(1)).getChartView(), PhysicalCompletActivity.this);
		mShareBean.setContent(getResources().getString(R.string.mine_archives_share_content));
		mShareBean.setLinkURL("https://api.sport.example:9981/app/page/share/share_testResult.html?testResultId="+testResultId);
		mShareBean.setTitle(getResources().getString(R.string.app_name));			           
		mShareBean.setImagePath(filePath);
		// 分享操作
		mShareDialog.setShareInfo(mShareBean);
		mShareDialog.show();
	}
}
