/*
 * Walks the user through the physical tests one pager page at a time and collects a score bean per
 * test. Each page's fragment is handed the same PhysicalScoreBean object that sits in
 * mPhysicalScoreSource, so any change a page makes to its bean is seen in the list. The next
 * button and the back button or key move currentPosition, which drives the pager. Stepping past
 * the last page hands the list and the launch extras to PhysicalCompletActivity, and stepping back
 * from the first asks whether to quit. currentPosition and the list are saved across recreation
 * and fed back into the pages.
 */
package com.dy.sport.brand.physical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.MaterialDialog;

import com.dy.sport.brand.BuildConstant;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportBaseActivity;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.physical.bean.PhysicalScoreBean;
import com.dy.sport.brand.physical.fragment.PhysicalBaseFragment;
import com.dy.sport.brand.view.PysicalScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: PhysicalInfoActivity
* @Description: 体测信息采集页
*
 */
public class PhysicalInfoActivity extends SportBaseActivity {
	// views annotations
	@CCInjectRes(R.id.physical_fragment_container)
	private PysicalScrollViewPager mViewPager;
	@CCInjectRes(R.id.physical_next_step)
	private Button mPhysicalNextBtn;
	// fields
	private FragmentPagerAdapter mAdapter;
	private List<PhysicalBaseFragment> mFragmentSource = new ArrayList<PhysicalBaseFragment>();
	private ArrayList<PhysicalScoreBean> mPhysicalScoreSource = new ArrayList<PhysicalScoreBean>();
	private AccountInfo mAccountInfo;
	/**
	 * Index of the page shown; navigation moves the pager only by way of this value.
	 */
	private int currentPosition = 0;
	private boolean fromRegister = false;
	private String coachId = "";
	private boolean needUpdateCourse = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physical_info_layout);
		fromRegister = getIntent().getBooleanExtra("fromRegister", false);
		coachId = getIntent().getStringExtra("coachId");
		needUpdateCourse = getIntent().getBooleanExtra("needUpdateCourse", false);
		mAccountInfo = SportApplication.getAccountInfo();
		if (savedInstanceState != null) {
			// A recreated screen goes on at the page its pager restores, with the scores entered.
			currentPosition = savedInstanceState.getInt("currentPosition");
			// The restored list must hold one bean per page, because initDataSource reads it by
			// page index.
			mPhysicalScoreSource = (ArrayList<PhysicalScoreBean>) savedInstanceState.getSerializable("scores");
		}
		initDataSource();
		initAdapter();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPosition", currentPosition);
		// The beans are serializable, so the list, including whatever the pages wrote into them,
		// survives recreation.
		outState.putSerializable("scores", mPhysicalScoreSource);
	}

	private void initDataSource() {
		// One page per PHYSICAL constant declared before FINISH, in enum order. After a recreation
		// the pager shows the pages the fragment manager restored, so those are set up again.
		boolean restored = mPhysicalScoreSource.size() > 0;
		for (int i = 0; i < BuildConstant.PHYSICAL.FINISH.ordinal(); i++) {
			PhysicalBaseFragment mBaseFragment = (PhysicalBaseFragment) getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.physical_fragment_container + ":" + i);
			if (mBaseFragment == null) {
				mBaseFragment = new PhysicalBaseFragment();
			}
			BuildConstant.PHYSICAL[] physicals = BuildConstant.PHYSICAL.values();
			// On a fresh start each bean is new and is added below, so page i and list index i
			// refer to the same object.
			PhysicalScoreBean mScoreBean = restored ? mPhysicalScoreSource.get(i) : new PhysicalScoreBean();
			mBaseFragment.setType(physicals[i].name());
			mBaseFragment.setPhysicalScore(mScoreBean);
			// The endurance page shows a countdown only when the account's sex code is "2".
			if (physicals[i] == BuildConstant.PHYSICAL.ENDURANCE
					&& TextUtils.equals(mAccountInfo.getSexCode(), "2")) {
				mBaseFragment.setShowCountDown(true);
			} else {
				mBaseFragment.setShowCountDown(false);
			}
			// Every page receives the same next button instance.
			mBaseFragment.setPhysicalNextBtn(mPhysicalNextBtn);
			if (!restored) {
				mPhysicalScoreSource.add(mScoreBean);
			}
			mFragmentSource.add(mBaseFragment);
		}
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
		mViewPager.setOffscreenPageLimit(mFragmentSource.size());
		// Resumes at the saved page after recreation, or at page 0 otherwise.
		mViewPager.setCurrentItem(currentPosition);
	}

	private void startNextFragment() {
		int nextPosition = currentPosition + 1;
		// With pages 0 to n-1, a step from n-2 moves to page n-1; a step from n-1 gives n, which
		// fails the check and opens the completion screen.
		if (nextPosition < mFragmentSource.size()) {
			currentPosition = nextPosition;
			PhysicalBaseFragment fragment = mFragmentSource
					.get(currentPosition);
			if (fragment.showPhysicalNextBtn()) {
				mPhysicalNextBtn.setVisibility(View.VISIBLE);
			} else {
				mPhysicalNextBtn.setVisibility(View.GONE);
			}
			// Unlike the backward step, the forward step lets the new page decide the next
			// button's state.
			fragment.checkPhysicalBtnStatus();
			mViewPager.setCurrentItem(currentPosition);

		} else {
			// 所有体测项目全部做完，进入评分与评估界面
			Intent mIntent = new Intent(PhysicalInfoActivity.this,
					PhysicalCompletActivity.class);
			mIntent.putExtra("fromRegister", fromRegister);
			mIntent.putExtra("coachId", coachId);
			mIntent.putExtra("scores", mPhysicalScoreSource);
			mIntent.putExtra("needUpdateCourse", needUpdateCourse);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
			// This screen is finished after the launch, so going back from the completion screen
			// does not return to it.
			finish();
		}
	}

	private void startPrevFragment() {
		int prevPosition = currentPosition - 1;
		if (prevPosition >= 0) {
			currentPosition = prevPosition;
			// Stepping back always re-enables the next button without asking the page.
			mPhysicalNextBtn.setEnabled(true);

			PhysicalBaseFragment fragment = mFragmentSource
					.get(currentPosition);
			if (fragment.showPhysicalNextBtn()) {
				mPhysicalNextBtn.setVisibility(View.VISIBLE);
			} else {
				mPhysicalNextBtn.setVisibility(View.GONE);
			}
			mViewPager.setCurrentItem(currentPosition);
		} else {
			// 退出体测页
			showExitPhysical();
		}
	}

	private void showExitPhysical() {
		final MaterialDialog mDialog = new MaterialDialog(this);
		mDialog.setTitle("温馨提示");
		mDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				PhysicalInfoActivity.this.finish();// 关闭
			}
		});
		mDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setMessage("您要结束当前体测？");
		mDialog.show();
	}

	@CCInjectEvent(value = { R.id.btn_back_layout, R.id.physical_next_step }, clazz = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_layout:
			startPrevFragment();
			break;
		case R.id.physical_next_step:
			startNextFragment();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;
		switch (keyCode) {
		// The back key is always consumed and treated like the on-screen back button, so it steps
		// back a page or asks before quitting, and never closes the screen directly.
		case KeyEvent.KEYCODE_BACK:
			used = true;
			startPrevFragment();
			break;

		}
		if (used) {
			return true;
		} else {
			// Keys other than back get the default handling.
			return super.onKeyDown(keyCode, event);
		}
	}
}
