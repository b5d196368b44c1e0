/*
 * Shows and changes the user's privacy level on a three-option screen. onCreate reads the settings
 * bean kept by SportApplication and paints the stored level through refreshView. A tap on an
 * option repaints the screen at once, then sends the new level as a string under the key "privacy"
 * through SettingInfoPost, without waiting for a reply. The view fields and the click handler are
 * bound by view id through the CCInjectRes and CCInjectEvent annotations.
 */
package com.dy.sport.brand.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.setting.bean.SettingInfoBean;
import com.dy.sport.brand.util.SettingInfoPost;

import java.util.HashMap;

public class SettingPrivacyActivity extends SportSwipBackActivity{

    /**
     * Each option has a check image and a label. Only the chosen option's image is visible, and
     * only its label takes the "open" colour.
     */
    @CCInjectRes(R.id.open_check_img)
    private ImageView    mOpenSwitch;
    @CCInjectRes(R.id.close_check_img)
    private ImageView    mCloseSwitch;
    @CCInjectRes(R.id.coach_check_img)
    private ImageView    mCoachSwitch;

    @CCInjectRes(R.id.open_check_text)
    private TextView     mOpenTextView;
    @CCInjectRes(R.id.close_check_text)
    private TextView     mCloseTextView;
    @CCInjectRes(R.id.coach_check_text)
    private TextView     mCoachTextView;

    /**
     * Settings snapshot taken from SportApplication in onCreate. This screen only reads its
     * privacy value.
     */
    private SettingInfoBean      mSettingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_privacy_layout);

        mSettingInfo= SportApplication.getSettingInfo();

        // The layout is set on the line above, so the option views exist before they are painted.
        refreshView(mSettingInfo.getPrivacy());
    }


    // 0: hidden from all, 1: public, 2: visible to coaches only
    private void refreshView(int privacy)
    {
        // Each case shows one check image and gives its label the open colour, then hides the
        // other two images and greys their labels. For example, privacy 2 shows only the coach
        // image.
        switch (privacy)
        {
            case 0:
                mCloseSwitch.setVisibility(View.VISIBLE);
                mCloseTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));

                mOpenSwitch.setVisibility(View.GONE);
                mOpenTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));

                mCoachSwitch.setVisibility(View.GONE);
                mCoachTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
                break;
            case 1:
                mOpenSwitch.setVisibility(View.VISIBLE);
                mOpenTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));

                mCloseSwitch.setVisibility(View.GONE);
                mCloseTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));

                mCoachSwitch.setVisibility(View.GONE);
                mCoachTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
                break;
            case 2:
                mCoachSwitch.setVisibility(View.VISIBLE);
                mCoachTextView.setTextColor(getResources().getColor(R.color.setting_switch_open));

                mCloseSwitch.setVisibility(View.GONE);
                mCloseTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));

                mOpenSwitch.setVisibility(View.GONE);
                mOpenTextView.setTextColor(getResources().getColor(R.color.setting_switch_close));
                break;
            // Any other value changes nothing, so the screen keeps whatever state the layout
            // started with.
            default:
                break;
        }
    }



    /**
     * One handler serves the back button and all three option rows. It is dispatched on the id of
     * the clicked view.
     */
    @CCInjectEvent(value = {R.id.btn_back_layout,R.id.open_check_layout,R.id.coach_check_layout,R.id.close_check_layout}, clazz = View.OnClickListener.class)
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.open_check_layout:
                // The screen is repainted before the post, so the choice shows even if the submit
                // fails or is slow.
                refreshView(1);
                HashMap<String,String>  openMap=new HashMap<String, String>();
                // The value is sent as a string that matches the int code used by refreshView.
                openMap.put("privacy","1");
                new SettingInfoPost(openMap).submitSettingInfo();
                break;
            case R.id.coach_check_layout:
                refreshView(2);
                mCoachSwitch.setVisibility(View.VISIBLE);
                mOpenSwitch.setVisibility(View.GONE);
                mCloseSwitch.setVisibility(View.GONE);
                HashMap<String,String>  coachMap=new HashMap<String, String>();
                coachMap.put("privacy","2");
                new SettingInfoPost(coachMap).submitSettingInfo();
                break;
            case R.id.close_check_layout:
                // Picking "hidden" sends code 0, which is the first case in refreshView.
                refreshView(0);
                mCloseSwitch.setVisibility(View.VISIBLE);
                mOpenSwitch.setVisibility(View.GONE);
                mCoachSwitch.setVisibility(View.GONE);
                HashMap<String,String>  closeMap=new HashMap<String, String>();
                closeMap.put("privacy","0");
                new SettingInfoPost(closeMap).submitSettingInfo();
                break;
            default:
                break;
        }
    }


}
