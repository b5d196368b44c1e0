/*
 * Shows the app's version name and offers rows for checking for updates, sharing the app and
 * opening the user agreement. init builds one share dialog up front. Its payload needs a file
 * path, so the launcher icon is written once to a cache file. An update checker is created on each
 * tap of the update row, and the last one created has its receiver unregistered in onDestroy.
 */
package com.dy.sport.brand.setting.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.activity.WebViewActivity;
import com.dy.sport.brand.bean.ShareBean;
import com.dy.sport.brand.util.CheckSoftUpdate;
import com.dy.sport.brand.view.dynamic.ShareDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingAboutActivity extends SportSwipBackActivity{
	@CCInjectRes(R.id.version_text)private TextView mVersionNameView;
	@CCInjectRes(R.id.setting_text_agreement)private TextView mTextAgreement;
	private ShareDialogView mShareDialog;
	private CheckSoftUpdate mCheckSoft;
	private ShareBean mShareBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_layout);
		String pkName = this.getPackageName();  
		// Any failure while reading the package info is swallowed, leaving the version text as the
		// layout set it.
		try {  
			String versionName = this.getPackageManager().  
					getPackageInfo(pkName, 0).versionName;  
			mVersionNameView.setText(versionName);
		} catch (Exception e) {
		}
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mCheckSoft stays null until the update row is tapped, hence the null check.
		if(mCheckSoft!=null){
			mCheckSoft.unregisterReceiver();
		}
	}
	@CCInjectEvent(clazz = View.OnClickListener.class,value = {R.id.btn_back_layout,R.id.recommend_layout
			,R.id.setting_text_agreement,R.id.update_layout})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish();
			break;
		case R.id.update_layout:
			// Each tap replaces the field with a new checker before starting the check.
			mCheckSoft = new CheckSoftUpdate(this,true);
			mCheckSoft.checkUpdate();
			break;
		case R.id.recommend_layout:
			// The dialog is already built here because init runs in onCreate.
			mShareDialog.show();
			break;
		case R.id.setting_text_agreement:
			Intent intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			// Only a title extra is passed to WebViewActivity.
			intent.putExtra("title", "用户协议");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void init(){
		//share
		mShareDialog = new ShareDialogView(this,null);
		mShareBean = new ShareBean();
		mShareBean.setTitle(getResources().getString(R.string.app_name));
		mShareBean.setLinkURL("http://www.fitapp.example/");
		mShareBean.setContent("身边的健身房社区，我在这训练，你也快来加入吧！");
		mShareBean.setImagePath(getShareImage());
		mShareDialog.setShareInfo(mShareBean);
		
		// setFlags replaces the paint's whole flag set with underline alone, which drops
		// anti-aliasing; that is why it is switched back on on the next line.
		mTextAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mTextAgreement.getPaint().setAntiAlias(true);//抗锯齿
	}
	private String getShareImage(){
		String directoryStr = SportApplication.getCachePath() + File.separator + "share" + File.separator;
		String path = directoryStr+"ic_launcher.png";
		File file = new File(path);
		File directory = new File(directoryStr);
		// The icon is written only when the file is missing, so later launches reuse the cached
		// PNG. The path is returned even if writing failed.
		if(!file.exists()){
			if(!directory.exists()){
				directory.mkdirs();
			}
			Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
			FileOutputStream fos = null;
			try {
				// The cast requires ic_launcher to resolve to a BitmapDrawable. PNG is lossless,
				// so compress ignores the quality argument of 90.
				fos = new FileOutputStream(file);
				((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 90, fos);
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				try {
					if (fos != null) fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}
}
