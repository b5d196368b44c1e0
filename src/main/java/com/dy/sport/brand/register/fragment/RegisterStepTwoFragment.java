/*
 * Collects sex and birthday as the second registration step, writes them into the AccountInfo
 * shared by RegisterInfoActivity, then opens RegisterStepThreeFragment. The sex choice lives in
 * chooseSex, where 1 means male and 2 means female. checkedMale switches it and swaps the icons
 * and text colors to match. The birthday comes from a wheel dialog that is created once. Its text
 * is reparsed into "yyyy-MM-dd" form and shown in the birthday view, and that view's text is what
 * gets saved.
 */
package com.dy.sport.brand.register.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.core.CCFragmentInfo;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.register.activity.RegisterInfoActivity;
import com.dy.sport.brand.view.mine.BirthDateCodeWheelDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterStepTwoFragment extends CCBaseFragment {
    @CCInjectRes(R.id.male_check_img)
    private ImageView MaleImageView;
    @CCInjectRes(R.id.male_check_text)
    private TextView MaleTextView;

    @CCInjectRes(R.id.femal_check_img)
    private ImageView FemalImageView;
    @CCInjectRes(R.id.femal_check_text)
    private TextView FemalTextView;

    @CCInjectRes(R.id.birthday_view)
    private TextView mBirthdayView;

    private BirthDateCodeWheelDialog mBirthDialog;
    /**
     * Sex code, 1 for male and 2 for female; it starts at 1, so a user who never taps an icon is
     * saved as 1.
     */
    private int chooseSex = 1;
    /**
     * Shared account from the host activity, assigned in onAttach; the host must be a
     * RegisterInfoActivity or the cast throws.
     */
    private AccountInfo mAccount;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_info_step_two_layout, container, false);
        CCInjectUtil.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAccount = ((RegisterInfoActivity) activity).getAccountInfo();
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.male_check_img, R.id.femal_check_img, R.id.birthday_view, R.id.register_next_step})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_next_step:
                CCFragmentInfo fragmentInfo = new CCFragmentInfo(RegisterStepThreeFragment.class, null);
                // Both values are written only when next is tapped. The birthday is taken from the
                // view's text, so it is whatever was last shown there, possibly empty.
                mAccount.setSexCode(chooseSex + "");
                mAccount.setBirthday(mBirthdayView.getText() + "");
                RegisterInfoActivity.startFragment(RegisterStepTwoFragment.this, fragmentInfo);
                break;
            case R.id.male_check_img:
                // Tapping the already selected sex does nothing, so the visuals are not
                // re-applied.
                if (chooseSex != 1) {
                    checkedMale(true);
                }
                break;
            case R.id.femal_check_img:
                if (chooseSex != 2) {
                    checkedMale(false);
                }
                break;
            case R.id.birthday_view:
                showBirthDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog and its confirm listener are built only on the first call; later calls just show
     * the same instance.
     */
    private void showBirthDialog() {
        if (mBirthDialog == null) {
            mBirthDialog = new BirthDateCodeWheelDialog(getActivity(), "", "");
            mBirthDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBirthDialog.dismiss();
                    String birthday = "";
                    SimpleDateFormat dialogFormat = new SimpleDateFormat("yyyy年MM月dd日");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // If the dialog's text does not match the dialog pattern, the
                        // ParseException is caught and birthday stays empty. The birthday view is
                        // then cleared rather than keeping an older date.
                        Date date = dialogFormat.parse(mBirthDialog.getBirthDay() + "");
                        birthday = dateFormat.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mBirthdayView.setText(birthday);
                }
            });
        }
        mBirthDialog.show();
    }

    /**
     * true selects male (code 1) and false selects female (code 2); the chosen side gets the
     * selected icon and theme color, and the other gets the normal icon and gray.
     */
    private void checkedMale(boolean checked) {
        if (checked) {
            MaleImageView.setImageResource(R.drawable.icon_male_selected);
            MaleTextView.setTextColor(getResources().getColor(R.color.theme_color));
            FemalImageView.setImageResource(R.drawable.icon_female_normal);
            FemalTextView.setTextColor(getResources().getColor(R.color.gray_color));
            chooseSex = 1;
        } else {
            FemalImageView.setImageResource(R.drawable.icon_female_selected);
            FemalTextView.setTextColor(getResources().getColor(R.color.theme_color));
            MaleImageView.setImageResource(R.drawable.icon_male_normal);
            MaleTextView.setTextColor(getResources().getColor(R.color.gray_color));
            chooseSex = 2;
        }
    }
}
