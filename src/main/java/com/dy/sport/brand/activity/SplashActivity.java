/*
 * Acts as the entry screen. A stored account with a user id goes straight to MainActivity;
 * otherwise SplashFragment becomes the single back-stack entry over a looping background video.
 * Login, register and reset-password fragments are then pushed above it. A back-stack count of
 * exactly one means only the splash entry is showing, and only then is the video shown and played.
 * canBackKey blocks the back key and further navigation from the moment a fragment is pushed until
 * changeBackKeyStatus sets it again.
 */
package com.dy.sport.brand.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragmentActivity;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.fragment.SplashFragment;
import com.dy.sport.brand.register.fragment.LoginFragment;
import com.dy.sport.brand.register.fragment.RegisterFragment;
import com.dy.sport.brand.register.fragment.ResetPwdStepOneFragment;
import com.dy.sport.brand.register.fragment.ResetPwdStepTwoFragment;
import com.dy.sport.brand.util.KeyBordUtils;
import com.dy.sport.brand.util.PermissionUtils;
import com.dy.sport.brand.view.SplashVideoView;

public class SplashActivity extends CCBaseFragmentActivity {

    private SplashFragment mSplashFragment;
    /**
     * Not assigned in this class; it carries the CCInjectRes annotation for R.id.videoview and is
     * used from onCreate onward.
     */
    @CCInjectRes(R.id.videoview)
    private SplashVideoView mVideoView;
    private LoginFragment mLoginFragment;
    private RegisterFragment mRegisterFragment;
    private ResetPwdStepOneFragment mResetPwdOneFragment;
    private ResetPwdStepTwoFragment mResetPwdTwoFragment;
    /**
     * Request code for PermissionsActivity, matched in onActivityResult.
     */
    private final int REQUEST_CODE = 1;
    private PermissionUtils permissionUtils;

    private AccountInfo mAccountInfo;
    /**
     * Starts true. Each goTo method except goToSplashFragment sets it false when it pushes, and
     * only changeBackKeyStatus sets it back.
     */
    private boolean canBackKey = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
     */
    private ScreenStatusReceiver mScreenReceiver;

    /**
     * Passed whole to PermissionsActivity when any of them is missing.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar; the system clears this flag on user interaction, so it is set
        // again whenever the splash entry comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Drawn before the layout and the video are ready.
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.splash_cover));
        setContentView(R.layout.splash_layout);

        mScreenReceiver = new ScreenStatusReceiver();
        startScreenBroadcastReceiver();

        permissionUtils = new PermissionUtils(this);
        mAccountInfo = SportApplication.getAccountInfo();
        // On this path no fragment is added, so the back-stack count stays 0.
        if (!TextUtils.isEmpty(mAccountInfo.getUserId())) {
            Intent mIntent = new Intent(this, MainActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            finish();
        } else {
            mSplashFragment = new SplashFragment();
            // Pushed as the first entry and named after its class, so a count of 1 means only this
            // fragment is on the stack.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mSplashFragment)
                    .addToBackStack(mSplashFragment.getClass().getName()).show(mSplashFragment).commit();

        }

        // Placeholder image until the video is prepared.
        mVideoView.setBackgroundResource(R.drawable.original);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // 去除背景
                mVideoView.setBackgroundResource(0);
                // 循环播放
                mp.setLooping(true);

            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });

    }

    private void startScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter);
    }

    private void stopScreenBroadcastReceiver() {
        unregisterReceiver(mScreenReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreenReceiver != null) {
            stopScreenBroadcastReceiver();
        }
    }

    private void playVideo() {
        // The URI is set on every call because onPause stops playback, which releases the player;
        // start alone would not resume it.
        mVideoView.setVideoURI(Uri.parse("android.resource://"
                + getPackageName() + "/" + R.raw.splash_video));
        mVideoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            playVideo();
        }
        // A missing permission opens PermissionsActivity again on each resume until all are
        // granted or it returns result code 1.
        if (permissionUtils.lacksPermissions(PERMISSIONS)) {
            Intent intent = new Intent();
            intent.putExtra("com.example.permission.extra_permission", PERMISSIONS);
            intent.setClass(this, PermissionsActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            playVideo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 1: permissions were denied
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While canBackKey is false the back key is ignored; the method returns false in every
        // case and never reports the key as consumed.
        if (canBackKey) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                popUpFragment();
        }

        return false;
    }

    /**
     * The canBackKey guard stops a second tap during a transition from adding anything. The method
     * stops and hides the video, hides the keyboard, then replaces the container with a new
     * LoginFragment. The entry is named after its class so goToSplashFragment can pop back to it.
     */
    public void goToLogin() {
        if (canBackKey) {
            mVideoView.stopPlayback();
            KeyBordUtils.hideSoft(this);
            mLoginFragment = new LoginFragment();
            if (!mLoginFragment.isAdded()) {
                canBackKey = false;
                mVideoView.setVisible(false);
                mVideoView.invalidate();
                mVideoView.setFocusable(false);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Enter, exit, pop-enter and pop-exit animations, in that order, so popping plays
                // the slide in reverse.
                transaction.setCustomAnimations(R.anim.fragment_bottom_to_top_enter, R.anim.fragment_bottom_to_top_exit,
                        R.anim.fragment_bottom_to_top_pop_enter, R.anim.fragment_bottom_to_top_pop_exit);
                transaction.addToBackStack(mLoginFragment.getClass().getName());
                transaction.replace(R.id.fragment_container, mLoginFragment).show(mLoginFragment).commit();
            }

        }
    }

    public void changeBackKeyStatus(boolean status) {
        canBackKey = status;
    }

    /**
     * Follows the same steps as goToLogin with RegisterFragment; goToSplashFragment pops this
     * entry only when a LoginFragment entry lies beneath it.
     */
    public void goToRegister() {

        if (canBackKey) {
            mVideoView.stopPlayback();
            KeyBordUtils.hideSoft(this);
            mRegisterFragment = new RegisterFragment();
            if (!mRegisterFragment.isAdded()) {
                canBackKey = false;
                mVideoView.setVisible(false);
                mVideoView.invalidate();
                mVideoView.setFocusable(false);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fragment_bottom_to_top_enter, R.anim.fragment_bottom_to_top_exit,
                        R.anim.fragment_bottom_to_top_pop_enter, R.anim.fragment_bottom_to_top_pop_exit);
                transaction.addToBackStack(mRegisterFragment.getClass().getName());
                transaction.replace(R.id.fragment_container, mRegisterFragment).show(mRegisterFragment).commit();
            }
        }

    }

    /**
     * Leaves the video as it is and uses side slides; the entry sits above whatever is showing, so
     * popUpFragment returns to that screen.
     */
    public void goToResetPwdStepOne() {

        if (canBackKey) {
            mResetPwdOneFragment = new ResetPwdStepOneFragment();
            KeyBordUtils.hideSoft(this);
            if (!mResetPwdOneFragment.isAdded()) {
                canBackKey = false;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.splash_fragment_slide_right_in, R.anim.splash_fragment_slide_left_out,
                        R.anim.splash_fragment_slide_left_in, R.anim.splash_fragment_slide_right_out);
                transaction.addToBackStack(mResetPwdOneFragment.getClass().getName());
                transaction.replace(R.id.fragment_container, mResetPwdOneFragment).show(mResetPwdOneFragment).commit();
            }
        }

    }

    public void goToResetPwdStepTwo(String phone) {
        if (canBackKey) {

            mResetPwdTwoFragment = new ResetPwdStepTwoFragment();
            // The phone number is handed over before the fragment is added.
            mResetPwdTwoFragment.setPhone(phone);
            KeyBordUtils.hideSoft(this);
            if (!mResetPwdTwoFragment.isAdded()) {
                canBackKey = false;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.splash_fragment_slide_right_in, R.anim.splash_fragment_slide_left_out,
                        R.anim.splash_fragment_slide_left_in, R.anim.splash_fragment_slide_right_out);
                transaction.addToBackStack(mResetPwdTwoFragment.getClass().getName());
                transaction.replace(R.id.fragment_container, mResetPwdTwoFragment).show(mResetPwdTwoFragment).commit();
            }
        }
    }

    public void goToSplashFragment() {

        // Synchronously pops the newest LoginFragment entry and everything above it; if there is
        // no such entry, nothing is popped. The video steps below run after the pop.
        getSupportFragmentManager().popBackStackImmediate(LoginFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        KeyBordUtils.hideSoft(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        mVideoView.setVisible(true);
        mVideoView.invalidate();
        mVideoView.setFocusable(true);

        playVideo();

    }

    public void popUpFragment() {

        // Example: splash plus login gives 2, so one pop leaves 1 and the video comes back.
        // Splash, login and a reset step give 3, and one pop keeps the video hidden. With 1 the
        // activity finishes; with 0 nothing happens.
        int size = getSupportFragmentManager().getBackStackEntryCount();
        if (size == 1) {
            finish();
        } else if (size > 1) {
            getSupportFragmentManager().popBackStack();

            KeyBordUtils.hideSoft(this);

            if (size - 1 == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                mVideoView.setVisible(true);
                mVideoView.invalidate();
                mVideoView.setFocusable(true);


                playVideo();
            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops playback on every pause; onResume or onRestart starts it again through playVideo,
        // which resets the URI.
        mVideoView.stopPlayback();
    }

    /**
     * An inner class, so it can reach mVideoView. Screen-off pauses the video if it is playing;
     * screen-on has no action.
     */
    class ScreenStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {

            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
                if (mVideoView.isPlaying())
                    mVideoView.pause();

            }

        }

    }
}
