/*
 * Shows a bottom dialog with one wheel over a caller-supplied list of labels, starting at the
 * entry for a given numeric value. The value maps to an index by subtracting firstValue. The
 * confirm listener set by the caller can read the choice through getPosition; the dialog does not
 * close on confirm by itself.
 */
package com.dy.sport.brand.view.mine;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dy.sport.brand.R;
import com.dy.sport.brand.view.wheelview.ListWheelAdapter;
import com.dy.sport.brand.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class CodeWheelDialog {
    private Activity context = null;
    private Dialog option_dialog = null;

    private WheelView mTableCodeView;
    private Button mBtnConfirm = null;
    /**
     * After construction this holds the caller's list itself, not a copy.
     */
    private List<String> mDataSource = new ArrayList<String>();

    private int width = WindowManager.LayoutParams.MATCH_PARENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    /**
     * The code treats entry 0 as firstValue and each later entry as one more, so index = value -
     * firstValue.
     */
    private int mCurrentValue = 0;
    private int firstValue = 0;

    public CodeWheelDialog(Activity context, List<String> dataSource, String currentValue, int firstValue) {
        this.context = context;
        if (!TextUtils.isEmpty(currentValue)) {
            // currentValue must be empty or numeric text, and its fraction is dropped, so "172.5"
            // becomes 172. With firstValue 140 that selects index 32.
            mCurrentValue = (int) Float.parseFloat(currentValue);
        }
        this.mDataSource = dataSource;
        this.firstValue = firstValue;
        option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
        option_dialog.getWindow().setGravity(Gravity.BOTTOM);
        option_dialog.setCancelable(false);
        option_dialog.setCanceledOnTouchOutside(true);
        final View view = LayoutInflater.from(context).inflate(R.layout.mine_code_wheelview, null);
        mTableCodeView = view.findViewById(R.id.value_code);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mTableCodeView.setVisibleItems(5);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        float scaledDensity = mDisplayMetrics.scaledDensity;
        mTableCodeView.setTextSize((int) (14 * scaledDensity + 0.5f));
        mTableCodeView.setAdapter(new ListWheelAdapter<String>(dataSource));
        option_dialog.setContentView(view);
        int position = mCurrentValue - firstValue;
        // A value below firstValue gives a negative index, so the wheel starts at the first entry
        // instead.
        if (position >= 0) {
            mTableCodeView.setCurrentItem(position);
        } else {
            mTableCodeView.setCurrentItem(0);
        }

    }

    public void dismiss() {
        option_dialog.dismiss();
    }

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
     * Returns -1 for an empty list; otherwise returns the wheel's current index into the caller's
     * list.
     */
    public int getPosition() {
        int position = -1;
        if (mDataSource.size() > 0) {
            position = mTableCodeView.getCurrentItem();
        }
        return position;
    }


    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setConfirmListener(View.OnClickListener listener) {

        if (listener != null) {
            mBtnConfirm.setOnClickListener(listener);
        }
    }
}
