/*
 * Shows a bottom dialog with a cancel button and a cancel-attention button. The constructor wires
 * the cancel button to close the dialog. The other button does nothing until
 * setCancelAttentionListener supplies a listener, and show applies the stored size and animation.
 */
package com.dy.sport.brand.view.mine;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dy.sport.brand.R;

public class MineAttentionDialog {

	private Dialog option_dialog = null;

	private Button mBtnCancel = null;
	private Button mCancelAttentionBtn=null;
	private int width = WindowManager.LayoutParams.MATCH_PARENT;// 默认对话框宽度为充满
	private int height = WindowManager.LayoutParams.WRAP_CONTENT;// 默认对话框高度为包裹内容


	public MineAttentionDialog(Context context) {
		option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);

		option_dialog.getWindow().setGravity(Gravity.BOTTOM);
		option_dialog.setCancelable(false);
		option_dialog.setCanceledOnTouchOutside(true);

		View view = LayoutInflater.from(context).inflate(R.layout.mine_attention_dialog_layout, null);

		option_dialog.setContentView(view);
		mBtnCancel = view.findViewById(R.id.pop_cancel);
		mCancelAttentionBtn = view.findViewById(R.id.cancel_attention);
		// The cancel button only dismisses the dialog and gives the caller no separate callback.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				option_dialog.dismiss();
			}
		});
	}
	

	public void dismiss() {
		option_dialog.dismiss();
	}

	/**
	 * Size and animation are set after show(). The defaults fill the width and wrap the
	 * height.
	 */
	public void show() {
		option_dialog.show();
		Window win = option_dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = width;
		params.height = height;
		win.setWindowAnimations(R.style.dialogWindowAnim);
		win.setAttributes(params);
	}


	
	/**
	 * 设置对话框高度
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		// Takes effect only on the next show(), which copies it into the window attributes.
		this.height = height;
	}

	/**
	 * 设置对话框宽度
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * A null listener is ignored. This button does not close the dialog, so the listener has to
	 * call dismiss if it should close.
	 */
	public void setCancelAttentionListener(View.OnClickListener listener) {
		if (listener != null)
			mCancelAttentionBtn.setOnClickListener(listener);
	}
	
}
