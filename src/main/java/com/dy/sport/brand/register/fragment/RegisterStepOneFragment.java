/*
 * Collects a profile photo and a nickname as the first registration step and writes both into the
 * AccountInfo shared by the host RegisterInfoActivity. onAttach fetches that shared account before
 * any view exists. onCreateView wires the camera or album popup and, when a "register" bean is
 * passed in the arguments, prefills the photo and nickname from it. A captured or picked image is
 * sent to PhotoCutActivity, and the cropped path it returns becomes the head URL. The next button
 * is enabled only when both the nickname and the head URL are non-empty, and tapping it opens
 * RegisterStepTwoFragment.
 */
package com.dy.sport.brand.register.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.core.CCFragmentInfo;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
import com.dy.sport.brand.register.activity.RegisterInfoActivity;
import com.dy.sport.brand.register.bean.ThirdPartyRegBean;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.mine.CameraPopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RegisterStepOneFragment extends CCBaseFragment {

    @CCInjectRes(R.id.user_photo)
    private ImageView mUserPhoto;
    @CCInjectRes(R.id.nick_name)
    private EditText mEditNikeName;
    @CCInjectRes(R.id.register_next_step)
    private Button mBtnNext;
    /**
     * Popup offering camera or album; its two click listeners are attached in onCreateView.
     */
    private CameraPopWindow mPopWindow;
    /**
     * Account object owned by the host activity and shared with the later steps; assigned in
     * onAttach, so it is set before onCreateView or any callback runs.
     */
    private AccountInfo mAccount;
    /**
     * Optional third-party profile read from the arguments; stays null when no "register" entry
     * was passed, and prefilling is skipped.
     */
    private ThirdPartyRegBean mRegister;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_info_one_step_layout, container, false);

        CCInjectUtil.inject(this, rootView);

        mPopWindow = new CameraPopWindow(getActivity());
        // Arguments must have been set on this fragment, because getArguments() is dereferenced
        // directly.
        mRegister = (ThirdPartyRegBean) getArguments().getSerializable("register");
        mPopWindow.setListeners(mTakeListener, mAlbumListener);
        mEditNikeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button needs both a nickname and a head URL, so typing a name before any
                // photo is chosen leaves it disabled.
                if (!TextUtils.isEmpty(mEditNikeName.getText().toString())) {
                    if (!TextUtils.isEmpty(mAccount.getHeadUrl())) {
                        mBtnNext.setEnabled(true);
                    } else {
                        mBtnNext.setEnabled(false);
                    }
                } else {
                    mBtnNext.setEnabled(false);
                }
            }
        });

        // The head URL is stored before setText, and the watcher is already attached, so setText
        // fires afterTextChanged and enables next when both values are non-empty.
        if (mRegister != null) {
            ImageLoader.getInstance().displayImage(mRegister.getHeadUrl(), mUserPhoto, ImageLoaderOption.getRoundOptions(360));
            mAccount.setHeadUrl(mRegister.getHeadUrl());
            mAccount.setNickName(mRegister.getNickName());
            mEditNikeName.setText(mRegister.getNickName());
            mEditNikeName.setEnabled(true);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a RegisterInfoActivity or this cast throws; the account is read before
        // super so it is available to everything that follows.
        mAccount = ((RegisterInfoActivity) activity).getAccountInfo();
        super.onAttach(activity);
    }

    private View.OnClickListener mTakeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 1 marks a camera capture in onActivityResult.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1);
            mPopWindow.dismiss();
        }
    };

    private View.OnClickListener mAlbumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 2 marks an album pick in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 2);
            mPopWindow.dismiss();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Any result other than RESULT_OK, such as a cancel, is ignored for all three request
        // codes.
        if (resultCode == activity.RESULT_OK) {
            String pic;
            Intent mIntent = new Intent();
            mIntent.setClass(getActivity(), PhotoCutActivity.class);
            switch (requestCode) {
                case 1:
                    pic = "file://" + SportCommonUtil.savePhoto(getActivity(), data);
                    if (!TextUtils.isEmpty(SportCommonUtil.savePhoto(getActivity(), data))){
                        mIntent.putExtra(PhotoCutActivity.IMG_PATH, pic);
                        startActivityForResult(mIntent, 3);
                    }
                    break;
                case 2:
                    if (data != null) {
                        if (data.getData() != null) {
                            // The picked content URI is passed to the cropper as its string form.
                            pic = "" + data.getData();
                            mIntent.putExtra(PhotoCutActivity.IMG_PATH, pic);
                            startActivityForResult(mIntent, 3);
                        }
                    }
                    break;
                case 3:
                    // Request code 3 is the crop result; an empty path leaves the earlier photo
                    // and button state unchanged.
                    String resource = data.getExtras().getString(PhotoCutActivity.IMG_PATH);
                    if(!TextUtils.isEmpty(resource)){
                        mAccount.setHeadUrl(resource);
                        // Same rule as the text watcher: next is enabled only when both the head
                        // URL and the nickname are present.
                        if (!TextUtils.isEmpty(mAccount.getHeadUrl())) {
                            if(!TextUtils.isEmpty(mEditNikeName.getText().toString())){
                                mBtnNext.setEnabled(true);
                            }else{
                                mBtnNext.setEnabled(false);
                            }
                        } else {
                            mBtnNext.setEnabled(false);
                        }
                        ImageLoader.getInstance().displayImage(resource, mUserPhoto, ImageLoaderOption.getRoundOptions(360));
                    }
                    break;
            }
        }
    }

    /**
     * Injected click handler for the photo view and the next button.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.user_photo, R.id.register_next_step})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_photo:
                mPopWindow.show();
                break;
            case R.id.register_next_step:
                // The nickname is copied into the account only here, when next is tapped, not
                // while it is typed.
                mAccount.setNickName(mEditNikeName.getText() + "");
                CCFragmentInfo fragmentInfo = new CCFragmentInfo(RegisterStepTwoFragment.class, null);
                RegisterInfoActivity.startFragment(RegisterStepOneFragment.this, fragmentInfo);
                break;
            default:
                break;
        }
    }
}
