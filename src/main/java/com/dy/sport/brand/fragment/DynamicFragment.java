/*
 * Hosts a two-page swipeable pager of dynamic lists under a tab strip, plus a drop-down menu with
 * venue detail, venue map, search and scan actions. onCreate builds the page list, the adapter and
 * the popup before any view exists. onCreateView then binds the injected views and attaches the
 * adapter and tabs. The page list is shared by the adapter, the popup handlers and
 * RefreshFragment, and index 0 must stay the VenueContainerFragment because the venue menu item
 * and showPopWindow cast it. Activity results are passed on to every child page.
 */
package com.dy.sport.brand.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.Zxing.client.CaptureActivity;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.dynamic.activity.SearchDynamicActivity;
import com.dy.sport.brand.dynamic.fragment.AttentionDynamicFragment;
import com.dy.sport.brand.dynamic.fragment.BaseDynamicFragment;
import com.dy.sport.brand.dynamic.fragment.VenueContainerFragment;
import com.dy.sport.brand.venue.activity.GymVenueMapActivity;
import com.dy.sport.brand.venue.activity.VenueDetailActivity;
import com.dy.sport.brand.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends HomeBaseFragment {
	@CCInjectRes(R.id.dynamic_view_pager)
	private ViewPager mViewPager;

	private PagerAdapter mAdapter;
	@CCInjectRes(R.id.tabs)
	private PagerSlidingTabStrip mTabs;

	private PopupWindow mPopWindow;

	private LinearLayout mLinearVenueInfo;
	private LinearLayout mSearchMapLayout;
	private LinearLayout mLinearSearch;
	private LinearLayout mLinearScan;
	/**
	 * Pages in pager order. Filled in onCreate, then overwritten by instantiateItem with the
	 * fragment the child manager actually holds, so index lookups reach the live instance.
	 */
	private List<BaseDynamicFragment> mListFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mListFragment = new ArrayList<>();
		mListFragment.add(new VenueContainerFragment());
		mListFragment.add(new AttentionDynamicFragment());
		// Built on the child fragment manager, so the pages belong to this fragment and are what
		// getChildFragmentManager().getFragments() returns in onActivityResult.
		mAdapter = new PagerAdapter(getChildFragmentManager());
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_dynamic_more, null);
		// Wrap-content on both axes; the final true makes the popup focusable, so it takes input
		// focus while it shows.
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mLinearVenueInfo = contentView.findViewById(R.id.dynamic_pop_linear_venue);
		mLinearVenueInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow.dismiss();
				Intent intent = new Intent();
				// Depends on index 0 being a VenueContainerFragment with a loaded venue;
				// showPopWindow makes this item visible only when isHasVenue() is true.
				intent.putExtra("venueId", ((VenueContainerFragment) mListFragment.get(0)).getVenue().getVenueId());
				intent.setClass(getActivity(), VenueDetailActivity.class);
				getActivity().startActivity(intent);
			}
		});

		mSearchMapLayout = contentView.findViewById(R.id.search_map_layout);
		mSearchMapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
				Intent intent = new Intent(getActivity(), GymVenueMapActivity.class);
				getActivity().startActivity(intent);
			}
		});

		mLinearSearch = contentView.findViewById(R.id.dynamic_pop_linear_search);
		mLinearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow.dismiss();
				Intent intent = new Intent(getActivity(), SearchDynamicActivity.class);
				getActivity().startActivity(intent);
			}
		});

		mLinearScan = contentView.findViewById(R.id.dynamic_pop_linear_scan);
		mLinearScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow.dismiss();
				Intent mScanIntent = new Intent(getActivity(), CaptureActivity.class);
				// The account's role id string is parsed as an int, so it must hold a decimal
				// integer or parseInt throws; the scan result is requested under
				// MainActivity.REQUEST_SCAN.
				mScanIntent.putExtra("role",Integer.parseInt(SportApplication.getAccountInfo().getRoleId()));
				getActivity().startActivityForResult(mScanIntent, MainActivity.REQUEST_SCAN);
			}
		});
	}

	/**
	 * Returns the pager index: 0 for the venue page and 1 for the attention page, matching the
	 * mListFragment order.
	 */
	public int getCurrent() {
		return mViewPager.getCurrentItem();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dynamic_layout, null, false);
		CCInjectUtil.inject(this, view);
		// With only two pages, a limit of 2 keeps both pages alive while swiping, so neither list
		// is torn down and rebuilt.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mAdapter);
		mTabs.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to every child page; getFragments() can return null before any child
		// was added, hence the guard.
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@CCInjectEvent(clazz = View.OnClickListener.class, value = R.id.dynamic_btn_more)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamic_btn_more:
			showPopWindow(v);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showPopWindow(View v) {
		mPopWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		// Menu items depend on the visible page. On page 0 the venue-detail item shows only when a
		// venue is loaded, and page 1 hides both venue-related items. Search and scan keep their
		// layout visibility.
		switch (mViewPager.getCurrentItem()) {
		case 0:
			if (((VenueContainerFragment) mListFragment.get(0)).isHasVenue()) {
				mPopWindow.getContentView().findViewById(R.id.dynamic_pop_linear_venue).setVisibility(View.VISIBLE);
				mPopWindow.getContentView().findViewById(R.id.dynamic_pop_linear_venue_map).setVisibility(View.VISIBLE);
			} else {
				mPopWindow.getContentView().findViewById(R.id.dynamic_pop_linear_venue).setVisibility(View.GONE);
				mPopWindow.getContentView().findViewById(R.id.dynamic_pop_linear_venue_map).setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			mPopWindow.getContentView().findViewById(R.id.dynamic_pop_linear_venue).setVisibility(View.GONE);
			mPopWindow.getContentView().findViewById(R.id.dynamic_pop_linear_venue_map).setVisibility(View.GONE);
			break;
		}

		// Anchored just below the tapped more button.
		mPopWindow.showAsDropDown(v);
	}

	@Override
	public void RefreshFragment() {
		// Refreshes only the visible page. For example, with the attention tab selected, index 1
		// gets RefreshFragment and the venue page is left as is.
		int currentPosition = mViewPager.getCurrentItem();
		mListFragment.get(currentPosition).RefreshFragment();
	}

	private class PagerAdapter extends FragmentPagerAdapter {

		/**
		 * Tab titles in page order; getCount uses this length, so a new page needs both a title
		 * here and an entry in mListFragment.
		 */
		private String[] title = { "健身房", "关注" };

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the manager holds no fragment for this position; after a restore,
			// instantiateItem returns the restored one instead.
			return mListFragment.get(position);
		}

		// after the activity is recreated the pager shows the restored fragments, not the new ones in the list
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BaseDynamicFragment fragment = (BaseDynamicFragment) super.instantiateItem(container, position);
			mListFragment.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return title.length;
		}

	}

}
