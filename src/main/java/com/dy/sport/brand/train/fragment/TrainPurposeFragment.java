/*
 * Presents training purposes in a looping ViewPager carousel with a three-dot indicator and lets
 * the user pick one. Pages 1 to 3 are the real purposes. Positions before 1 or after 3 are treated
 * as edge copies and jump, without animation, to the opposite real page, so swiping appears
 * endless. Picking a purpose locks the pager and passes a 0-based index to the parent
 * TrainFragment.
 */
package com.dy.sport.brand.train.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.fragment.TrainFragment;
import com.dy.sport.brand.train.adapter.TrainPurposeAdapter;
import com.dy.sport.brand.view.WrapHeightViewPager;
import com.dy.sport.brand.view.transform.PurposeTransformer;

public class TrainPurposeFragment extends CCBaseFragment {

    @CCInjectRes(R.id.view_pager)
    private WrapHeightViewPager mViewPager;
    @CCInjectRes(R.id.choose_purpose)
    private ImageView mChoosePurposeView;
    @CCInjectRes(R.id.viewpager_container)
    private LinearLayout mViewPagerContainer;
    @CCInjectRes(R.id.Indicator)
    private LinearLayout mIndicator;

    private TrainPurposeAdapter mAdapter;
    private int currentIndex;
    /**
     * Index i marks real page i + 1.
     */
    private ImageView[] dots;          //小圆点数组

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.train_purpose_layout, container, false);
        CCInjectUtil.inject(this, mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-enables swiping, which the choose click turns off.
        mViewPager.setNoScroll(false);
        // Dots are built before the pager is set up because setCurrentItem(1) below can fire
        // onPageSelected, which reads dots.
        initDots();
        initItemSource();
    }

    private void initDots() {
        dots = new ImageView[3];
        // Relies on getView being non-null, which holds once onCreateView has returned.
        dots[0] = getView().findViewById(R.id.dot1);
        dots[1] = getView().findViewById(R.id.dot2);
        dots[2] = getView().findViewById(R.id.dot3);
    }


    private void initItemSource() {
        mAdapter = new TrainPurposeAdapter(getActivity());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageTransformer(true, new PurposeTransformer());
        // Keeps up to five pages on each side attached, so neighbouring pages stay laid out for
        // the transformer and the page margin.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.train_purpose_viewpager_page_margin));
        // Touches on the surrounding container are forwarded to the pager, so swipes that start
        // beside the visible page still scroll it.
        mViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Trace: landing on 0 jumps to 3 and lights dot 2; landing on 4 jumps to 1 and
                // lights dot 0; landing on 2 lights dot 1.
                if (position < 1) {  //首位之前，跳转到末尾（N）
                    position = 3;
                    mViewPager.setCurrentItem(position, false);
                } else if (position > 3) { //末位之后，跳转到首位（1）
                    position = 1;
                    mViewPager.setCurrentItem(position, false); //false:不显示跳转过程的动画
                }
                int selectedDot = position - 1;
                for (int i = 0; i < dots.length; i++) {
                    if (i == selectedDot) {
                        dots[i].setBackgroundResource(R.drawable.dot_page_selected);
                    } else {
                        dots[i].setBackgroundResource(R.drawable.dot_page_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(1);  //从第一个真实页开始

    }


    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.choose_purpose})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_purpose:
                // Swiping stays off until onActivityCreated runs again.
                mViewPager.setNoScroll(true);
                // Precondition: this fragment must be nested in a TrainFragment, or the cast
                // throws ClassCastException.
                TrainFragment mFragment = (TrainFragment) getParentFragment();
                int position = mViewPager.getCurrentItem();
                // Same wrap as in onPageSelected, so a click on an edge copy still maps to a real
                // purpose: position 4 gives index 0 and position 0 gives index 2.
                if (position < 1) {  //首位之前，跳转到末尾（N）
                    position = 3;
                } else if (position > 3) { //末位之后，跳转到首位（1）
                    position = 1;
                }
                int chooseItem = position - 1;
                mFragment.showCourceFragment(chooseItem);
                break;
        }
    }


}
