/*
 * Shows a bottom dialog offering take photo, choose from album and cancel. Cancel just closes the
 * dialog. The other two buttons do whatever the listeners passed to setListeners do, and nothing
 * before that call.
 */
package com.dy.sport.brand.view.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dy.sport.brand.R;

public class CameraPopWindow {

	private ViewGroup mMenuView;
	private Activity mActivity;
	private Dialog mDialog;
	private int width = WindowManager.LayoutParams.MATCH_PARENT;

	private int height = WindowManager.LayoutParams.WRAP_CONTENT;

	public CameraPopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = context;
		mMenuView = (ViewGroup) inflater.inflate(R.layout.camera_pop_window, null);
		mDialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.setCancelable(false);
		// Touching outside the dialog closes it.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(mMenuView);
		mMenuView.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 弹出
	 */
	public void show() {
		// Width, height and animation are applied after show, taking the current width and height
		// fields.
		mDialog.show();
		Window win = mDialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = width;
		params.height = height;
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.setAttributes(params);
	}

	public void setListeners(View.OnClickListener takeListener, View.OnClickListener albumListener) {
		// A null listener leaves that button's earlier listener, if any, in place. The dialog does
		// not close itself after either action, so a listener that should close it must call
		// dismiss.
		if (takeListener != null) {
			mMenuView.findViewById(R.id.pop_take_photo).setOnClickListener(takeListener);
		}
		if (albumListener != null) {
			mMenuView.findViewById(R.id.pop_select_album).setOnClickListener(albumListener);
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		if (dismissListener != null) {
			mDialog.setOnDismissListener(dismissListener);
		}
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
