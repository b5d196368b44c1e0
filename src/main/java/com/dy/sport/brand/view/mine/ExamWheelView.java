/*
 * Shows a bottom dialog where the user picks a number digit by digit on wheels and reads it back
 * as text. The constructor sets up the fixed sign, decimal and unit wheels from its flags.
 * initView then adds one digit wheel per integer place. getValue reads the integer digits, then
 * the sign, the decimal digit and the unit, and rejects a zero. Width and height are only stored
 * by the setters and are applied to the window inside show.
 */
package com.dy.sport.brand.view.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.sdkutil.control.util.CCToastUtil;
import cc.sdkutil.view.CCViewUtil;

import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.view.wheelview.ArrayWheelAdapter;
import com.dy.sport.brand.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检数值滚轮的view
 * <p>
 * Bottom dialog that builds a number from digit wheels. It can add an optional sign wheel, one
 * decimal digit and a fixed unit, and getValue returns the result as "value,unit".
 */
public class ExamWheelView {
    private Context mContext = null;
    private Dialog option_dialog = null;
    private Button mBtnConfirm = null;

    private List<WheelView> mWheelList;
    private WheelView mWheelDecimal;
    private WheelView mWheeDecimalSymbol;//分割符
    private WheelView mWheelUnit;
    private WheelView mWheelNegative;

    private String title = "";//标题
    private boolean decimal = false;//是否为小数
    private boolean negative = false;//是否为负数
    private int power = 1;//位数
    private String unit = "";//单位
    private float sp = 0.0f;
    private int width = WindowManager.LayoutParams.MATCH_PARENT;// 默认对话框宽度为充满
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;// 默认对话框高度为包裹内容

    private LinearLayout mLinearWheelContainer,mLinearDecimal;

    /**
     * The context must be an Activity, because the constructor casts it to read display metrics;
     * any other Context throws ClassCastException.
     */
    public ExamWheelView(Context context, boolean isDecimal, boolean isNegative, int power,String unit) {
        mContext = context;

        // get dialog
        option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
        mWheelList = new ArrayList<>();

        option_dialog.getWindow().setGravity(Gravity.BOTTOM);
        option_dialog.setCancelable(false);
        option_dialog.setCanceledOnTouchOutside(true);

        // get layout
        View view = LayoutInflater.from(context).inflate(R.layout.exam_wheel_view_layout, null);
        // init view
        mLinearWheelContainer  = view.findViewById(R.id.linear_wheel_container);
        mLinearDecimal = view.findViewById(R.id.linear_decimal);
        this.decimal = isDecimal;
        this.negative = isNegative;
        this.power = power;
        this.unit = unit;

        mWheelDecimal = view.findViewById(R.id.wheel_decimal);
        mWheelNegative = view.findViewById(R.id.wheel_negative);
        mWheelUnit = view.findViewById(R.id.wheel_unit);
        mWheeDecimalSymbol = view.findViewById(R.id.wheel_decimal_symbol);

        // The decimal row is only made visible here, and getValue reads the decimal wheel only
        // when this flag is set.
        if(isDecimal){
            mLinearDecimal.setVisibility(View.VISIBLE);

            String[] list1 = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            mWheelDecimal.setAdapter(new ArrayWheelAdapter<String>(list1));
            mWheelDecimal.setVisibleItems(7);

            String[] list2 = {"."};
            mWheeDecimalSymbol.setAdapter(new ArrayWheelAdapter<String>(list2));
            mWheeDecimalSymbol.setVisibleItems(7);
            mWheeDecimalSymbol.setCurrentItem(5);
            mWheeDecimalSymbol.setEnabled(false);
        }

        if(!isNegative){
            mWheelNegative.setVisibility(View.GONE);
        }else{
            mWheelNegative.setVisibility(View.VISIBLE);
            mWheelNegative.setVisibleItems(7);
            mWheelNegative.setCurrentItem(1);
            mWheelNegative.setAdapter(new ArrayWheelAdapter<String>(new String[]{"-","+"}));
        }

        // An empty unit hides the unit wheel, but getValue still appends the comma, so 47 with no
        // unit comes back as "47,".
        if(!TextUtils.isEmpty(unit)){
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(new String[]{unit});
            mWheelUnit.setAdapter(adapter);
            mWheelUnit.setVisibility(View.VISIBLE);
            mWheelUnit.setVisibleItems(7);
            mWheelUnit.setCurrentItem(0);
        }else{
            mWheelUnit.setVisibility(View.GONE);
        }

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        sp = mDisplayMetrics.scaledDensity;

        mBtnConfirm = view.findViewById(R.id.btn_confirm);

        // set dialog layout
        option_dialog.setContentView(view);

        // Runs last because the loop count comes from power and the text size comes from sp, both
        // set above.
        initView();
    }


    private void initView(){
        // One LayoutParams object, 50dp wide and full height, is shared by every digit wheel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                CCViewUtil.dip2px(mContext,50),LinearLayout.LayoutParams.MATCH_PARENT);
        String[] list = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

        // Wheels are added left to right, so the first wheel is the most significant digit. Each
        // starts at index 5, showing "5", and a power of 0 adds none.
        for(int i=0;i<power;i++){//根据位数动态创建滚轮
            WheelView wheelView = new WheelView(mContext);
            wheelView.setLayoutParams(params);
            wheelView.setVisibleItems(7);
            // Converts 18sp to pixels with rounding: with scaledDensity 3.0, 18 * 3.0 + 0.5 =
            // 54.5, cast to 54.
            wheelView.setTextSize( (int) (18 * sp + 0.5f));
            wheelView.setAdapter(new ArrayWheelAdapter<String>(list));
            wheelView.setCurrentItem(5);
            mLinearWheelContainer.addView(wheelView);
            mWheelList.add(wheelView);
        }
    }

    /**
     * 获取当前值
     * @return String 数值+单位
     */
    public String getValue() {
        String val = "";
        // Builds the integer part by appending each digit and reparsing, which drops leading
        // zeros: wheels 0, 4, 7 give "0", then "04" parsed to 4, then "47". The digits must fit in
        // an int, otherwise Integer.parseInt throws NumberFormatException.
        for (int i = 0; i < mWheelList.size(); i++) {
            val = String.valueOf(Integer.parseInt(val + mWheelList.get(i).getAdapter().getItem(mWheelList.get(i).getCurrentItem())));
        }
        boolean canReturn = true;

        // Only index 0, the "-" item, adds a sign; "+" leaves the number unsigned.
        if(negative && mWheelNegative.getCurrentItem() == 0){//负数 并且符号为-
           val = mWheelNegative.getAdapter().getItem(mWheelNegative.getCurrentItem())+val;
        }

        // Appends exactly one fractional digit, so "-47" with decimal wheel 3 becomes "-47.3".
        if(decimal){//小数
            val = val + "." + mWheelDecimal.getAdapter().getItem(mWheelDecimal.getCurrentItem());
        }

        //验证数值
        float physicalvalue = Float.parseFloat(val);

        // A zero such as "0.0" is rejected unless the negative flag is set; "-0.0" parses to
        // -0.0f, which also compares equal to 0F.
        if (physicalvalue == 0F) {
            canReturn = false;
        }

        if (negative && physicalvalue == 0F) {//可以为负数 并且为0
            canReturn = true;
        }

        // A rejected value is replaced below by an empty string and a toast, so the caller gets ""
        // instead of something like "47.3,kg".
        val += "," + unit;//以逗号分隔

        if(!canReturn){
            val = "";
            CCToastUtil.showShort(SportApplication.getContext(), R.string.physical_value_input_tip);
        }

        return val;
    }



    /**
     * A null listener is ignored and keeps any earlier one. The button does not close the dialog
     * itself, so it stays open unless the listener calls dismiss.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if (listener != null)
            mBtnConfirm.setOnClickListener(listener);
    }

    public void dismiss() {
        option_dialog.dismiss();
    }

    public void show() {
        option_dialog.show();
        // Size and animation are applied after show(), using whatever setWidth and setHeight
        // stored before this call.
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

    public void setOnDissmissListener(DialogInterface.OnDismissListener listener) {
        option_dialog.setOnDismissListener(listener);
    }
    /**
     * 设置确定按钮显示状态
     *
     * @param visibility
     */
    public void setConfirmTextVisibility(int visibility) {
        mBtnConfirm.setVisibility(visibility);
    }
}
