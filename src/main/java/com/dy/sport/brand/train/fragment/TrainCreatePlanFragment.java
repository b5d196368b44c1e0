/*
 * Shows the create-plan screen, whose start button opens the scan activity limited to physical
 * tests and passes the user's role as an integer extra.
 */
package com.dy.sport.brand.train.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.Zxing.client.CaptureActivity;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.bean.AccountInfo;

public class TrainCreatePlanFragment extends CCBaseFragment {

    private AccountInfo mAccountInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.train_create_plan_layout, container, false);
        CCInjectUtil.inject(this, mRootView);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read once here; the click handler takes roleId from this cached account object.
        mAccountInfo = SportApplication.getAccountInfo();
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.start_physical})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_physical:
                Intent mScanIntent = new Intent(getActivity(), CaptureActivity.class);
                // roleId is a string, and a value that is not a decimal integer makes parseInt
                // throw NumberFormatException.
                mScanIntent.putExtra("role", Integer.parseInt(mAccountInfo.getRoleId()));
                mScanIntent.putExtra("onlyPhysical", true);
                // Started from the host activity, not the fragment, so the result arrives in the
                // activity's onActivityResult under REQUEST_SCAN.
                getActivity().startActivityForResult(mScanIntent, MainActivity.REQUEST_SCAN);
                break;
        }
    }


}
