/*
 * Supplies the pages of a ViewPager of training-purpose background images, taking the male set
 * when the account's sex code is "1" and the female set otherwise. Each page is a freshly inflated
 * item layout holding one image. The inflated view itself is the page key, which isViewFromObject
 * compares by identity.
 */
package com.dy.sport.brand.train.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;

public class TrainPurposeAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Captured once from SportApplication; getCount and instantiateItem both re-read its sex code,
     * so they pick the same array.
     */
    private AccountInfo mAccount;
    /**
     * Five pages; positions 3 and 4 repeat the images at 0 and 1.
     */
    private int[] manPurposes = new int[]{
            R.drawable.bg_man_train_purpose_jiankang, R.drawable.bg_man_train_purpose_zhenji,
            R.drawable.bg_man_train_purpose_jianzi, R.drawable.bg_man_train_purpose_jiankang,
            R.drawable.bg_man_train_purpose_zhenji
    };

    private int[] womanPurposes = new int[]{
            R.drawable.bg_woman_train_purpose_jiankang, R.drawable.bg_woman_train_purpose_shuxing,
            R.drawable.bg_woman_train_purpose_jianzi, R.drawable.bg_woman_train_purpose_jiankang,
            R.drawable.bg_woman_train_purpose_shuxing
    };

    public TrainPurposeAdapter(Context mContext) {
        this.mContext = mContext;
        this.mAccount = SportApplication.getAccountInfo();
    }

    @Override
    public int getCount() {
        // Both arrays have five entries, so the count is 5 for either sex code.
        return TextUtils.equals(mAccount.getSexCode(), "1") ? manPurposes.length
                : womanPurposes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the ViewPager receives it through addView below.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.train_purpose_item_layout, null);
        ImageView purpose = view.findViewById(R.id.tain_purpose);
        int resource = 0;
        if (TextUtils.equals(mAccount.getSexCode(), "1")) {
            resource = manPurposes[position];
        } else {
            resource = womanPurposes[position];
        }
        purpose.setImageResource(resource);
        ((ViewPager) container).addView(view);
        return view;
    }
    /**
     * The cast needs the root of train_purpose_item_layout to be a LinearLayout; any other root
     * throws ClassCastException here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }


}
