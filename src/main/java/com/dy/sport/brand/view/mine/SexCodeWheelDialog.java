/*
 * Shows a bottom dialog with a single wheel for choosing sex and hands back the chosen
 * SexCodeBean. The two choices are built before the layout is inflated, because the wheel's
 * adapter wraps the same list, so a wheel index maps straight to a list index. The second
 * constructor preselects a row from an existing bean. getCurrentTableCode reads the wheel position
 * back, and the confirm listener decides when to call it and dismiss.
 */
package com.dy.sport.brand.view.mine;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dy.sport.brand.R;
import com.dy.sport.brand.mine.bean.SexCodeBean;
import com.dy.sport.brand.view.wheelview.ListWheelAdapter;
import com.dy.sport.brand.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SexCodeWheelDialog {

    private Activity context = null;
    private Dialog option_dialog = null;

    private Button mBtnConfirm = null;
    private LinearLayout title_btn_layout = null;

    /**
     * Index 0 holds code 1 and index 1 holds code 2; the wheel position is used directly as an
     * index into this list.
     */
    private List<SexCodeBean> mDataSource = new ArrayList<SexCodeBean>();
    private WheelView mTableCodeView;

    private int width = WindowManager.LayoutParams.MATCH_PARENT;// 默认对话框宽度为充满
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;// 默认对话框高度为包裹内容

    public SexCodeWheelDialog(Activity context) {
        this.context = context;
        initDataSource();
        //get dialog
        option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);

        option_dialog.getWindow().setGravity(Gravity.BOTTOM);
        option_dialog.setCancelable(false);
        option_dialog.setCanceledOnTouchOutside(true);

        //get layout
        View view = LayoutInflater.from(context).inflate(R.layout.mine_sex_code_wheelview, null);
        //init view
        // 该类的属性
        mTableCodeView = view.findViewById(R.id.sex_table_code);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        title_btn_layout = view.findViewById(R.id.title_btn_layout);

        mTableCodeView.setVisibleItems(5);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        float sp = mDisplayMetrics.scaledDensity;//字体缩放比例
        // Rounds to pixels: with scaledDensity 2.75, 14 * 2.75 + 0.5 = 39.0, cast to 39.
        mTableCodeView.setTextSize((int) (14 * sp + 0.5f)); // 14sp
        mTableCodeView.setAdapter(new ListWheelAdapter<SexCodeBean>(mDataSource));
        mTableCodeView.setCurrentItem(0);

        //set dialog layout&init
        option_dialog.setContentView(view);
    }

    /**
     * 重载
     *
     * @param mChoose 选中的SEX CODE
     */
    public SexCodeWheelDialog(Activity context, SexCodeBean mChoose) {
        this(context);
        // Code 1 selects the first row; every other code, including unknown ones, selects the
        // second. A null mChoose throws NullPointerException.
        if(mChoose.getSexCode() == 1) {
            mTableCodeView.setCurrentItem(0);
        }else{
            mTableCodeView.setCurrentItem(1);
        }
    }

    /**
     * 初始化回环的数据源
     */
    private void initDataSource() {
        SexCodeBean man = new SexCodeBean();
        man.setSexCode(1);
        man.setSexName("男");

        SexCodeBean woman = new SexCodeBean();
        woman.setSexCode(2);
        woman.setSexName("女");
        mDataSource.add(man);
        mDataSource.add(woman);
    }

    public SexCodeBean getCurrentTableCode() {
        if (mDataSource.size() > 0) {
            // Returns the bean at the wheel's current index; for example index 1 gives the bean
            // with code 2 named 女.
            return mDataSource.get(mTableCodeView.getCurrentItem());
        }
        return null;
    }

    /**
     * A null listener is ignored, and the dialog stays open unless the listener calls dismiss.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if (listener != null)
            mBtnConfirm.setOnClickListener(listener);
    }

    /**
     * Shows or hides the view found as title_btn_layout; pass a View visibility constant such as
     * View.GONE.
     */
    public void setTitleLayoutVisibility(int visibility) {
        title_btn_layout.setVisibility(visibility);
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
     * 设置对话框高度
     *
     * @param height
     */
    public void setHeight(int height) {
        // Stored only; show() copies it into the window attributes.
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
}
