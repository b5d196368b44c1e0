/*
 * Shows a bottom dialog with year, month and day wheels for picking a birth date. The constructor
 * inflates the layout, fills the three label lists and positions the wheels from the given
 * birthday text. It then adds listeners so that moving the year or month wheel rebuilds the day
 * list for that month. The confirm button only runs the listener the caller sets; the dialog does
 * not close by itself, and the result is read with getBirthDay.
 */
package com.dy.sport.brand.view.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.dy.sport.brand.view.wheelview.OnWheelChangedListener;
import com.dy.sport.brand.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthDateCodeWheelDialog {
    private Activity context = null;
    private Dialog option_dialog = null;

    private Button mBtnConfirm = null;
    /**
     * Label lists shown by the wheels. Each wheel's current item is an index into its matching
     * list, which getBirthDay relies on.
     */
    private List<String> mYears = new ArrayList<String>();
    private List<String> mMonths = new ArrayList<String>();
    private List<String> mDays = new ArrayList<String>();

    private WheelView mBirth_year;
    private WheelView mBirth_month;
    private WheelView mBirth_day;

    /**
     * Window size applied in show, so setWidth and setHeight only take effect if they are called
     * before show.
     */
    private int width = WindowManager.LayoutParams.MATCH_PARENT;

    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private String birthday = "";

    /**
     * Pattern used to parse birthday; an empty one means "yyyy-MM-dd".
     */
    private String formate = "";

    public BirthDateCodeWheelDialog(Activity context, String birthday, String formate) {
        this.context = context;
        this.birthday = birthday;
        this.formate = formate;
        option_dialog = new Dialog(context, R.style.UnusualTypeChooseDialog);
        option_dialog.getWindow().setGravity(Gravity.BOTTOM);
        option_dialog.setCancelable(false);
        // Touching outside the dialog closes it.
        option_dialog.setCanceledOnTouchOutside(true);
        final View view = LayoutInflater.from(context).inflate(R.layout.mine_birth_date_code_wheelview, null);
        mBirth_year = view.findViewById(R.id.birth_year);
        mBirth_month = view.findViewById(R.id.birth_month);
        mBirth_day = view.findViewById(R.id.birth_day);
        mBirth_year.setVisibleItems(5);
        mBirth_month.setVisibleItems(5);
        mBirth_day.setVisibleItems(5);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        float scaledDensity = mDisplayMetrics.scaledDensity;
        // Converts 14sp to pixels, rounded to the nearest: with scaledDensity 2.75 this is 38.5 +
        // 0.5, which gives 39.
        mBirth_year.setTextSize((int) (14 * scaledDensity + 0.5f));
        mBirth_month.setTextSize((int) (14 * scaledDensity + 0.5f));
        mBirth_day.setTextSize((int) (14 * scaledDensity + 0.5f));

        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        // initData runs before addListener, so positioning the wheels does not call updateDays,
        // which would reset the day wheel to its first item.
        initData();
        option_dialog.setContentView(view);
        addListener();
    }

    /**
     * 初始化当前选中日期
     */
    private void initData() {
        // All zero when birthday is empty, so no label matches and every wheel starts at its first
        // item: 1955, the first month and day 1.
        int mChooseYear = 0, mChooseMonth = 0, mChooseDay = 0;
        int mCurrentYearPosition = 0, mCurrentMonthPosition = 0, mCurrentDayPosition = 0;
        if (!TextUtils.isEmpty(birthday)) {

            Calendar mCalendar = Calendar.getInstance();
            try {
                String mCalendarFormat = "yyyy-MM-dd";
                if (!TextUtils.isEmpty(formate)) {
                    mCalendarFormat = formate;
                }
                SimpleDateFormat format = new SimpleDateFormat(mCalendarFormat);
                // If parsing fails the exception is swallowed and mCalendar keeps the current
                // date, so the wheels start at today.
                Date mDate = format.parse(birthday);
                mCalendar.setTime(mDate);
            } catch (Exception e) {

            }
            mChooseYear = mCalendar.get(Calendar.YEAR);
            // Calendar months count from 0, hence the + 1 to match the 1 to 12 labels.
            mChooseMonth = mCalendar.get(Calendar.MONTH) + 1;
            mChooseDay = mCalendar.get(Calendar.DATE);



        }
        Calendar calendar = Calendar.getInstance();
        int current = calendar.get(Calendar.YEAR);
        // Years run from 1955 through the current year, and a year's position is the year minus
        // 1955, so 1990 lands at 35. A parsed year outside this range leaves the year wheel at
        // 1955.
        for (int i = 1955; i <= current; i++) {
            String format = context.getResources().getString(R.string.mine_year_style);
            String yearvalue = String.format(format, i);
            mYears.add(yearvalue);
            if (i == mChooseYear) {
                mCurrentYearPosition = i - 1955;
            }
        }
        for (int i = 1; i <= 12; i++) {
            String format = context.getResources().getString(R.string.mine_month_style);
            String monthvalue = String.format(format, i);
            mMonths.add(monthvalue);
            if (i == mChooseMonth) {
                mCurrentMonthPosition = i - 1;
            }
        }
        // As many days as the selected year and month have, e.g. 1990 and February give 28.
        calendar.set(1955 + mCurrentYearPosition, mCurrentMonthPosition, 1);
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            String format = context.getResources().getString(R.string.mine_day_style);
            String dayvalue = String.format(format, i);
            mDays.add(dayvalue);
            if (i == mChooseDay) {
                mCurrentDayPosition = i - 1;
            }
        }

        mBirth_year.setAdapter(new ListWheelAdapter<String>(mYears));
        mBirth_month.setAdapter(new ListWheelAdapter<String>(mMonths));
        mBirth_day.setAdapter(new ListWheelAdapter<String>(mDays));
        mBirth_year.setCurrentItem(mCurrentYearPosition);
        mBirth_month.setCurrentItem(mCurrentMonthPosition);
        mBirth_day.setCurrentItem(mCurrentDayPosition);


    }

    private void addListener() {
        mBirth_year.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        });
        mBirth_month.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        });

    }


    /**
     * Concatenates the three selected labels with no separator, so the form of the result depends
     * on the mine_year_style, mine_month_style and mine_day_style strings.
     */
    public String getBirthDay() {



        String year = mYears.get(mBirth_year.getCurrentItem());
        String month = mMonths.get(mBirth_month.getCurrentItem());
        String day = mDays.get(mBirth_day.getCurrentItem());
        return year + month + day;
    }

    private void updateDays() {
        Calendar aCalendar = Calendar.getInstance();
        // Parsing succeeds only when the year label, "/" and the month label together match this
        // pattern. On failure aCalendar keeps the current date, and the day count is that of the
        // current month.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy年/MM月");
        int year = mBirth_year.getCurrentItem();
        int month = mBirth_month.getCurrentItem();
        try {
            aCalendar.setTime(simpleDate.parse(mYears.get(year) + "/" + mMonths.get(month)));
        } catch (Exception e) {

        }
        // With a successful parse, year 2000 and month 2 give 29 days, while 2001 and month 2 give
        // 28.
        int maxDay = aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDays.clear();
        for (int i = 1; i <= maxDay; i++) {
            String format = context.getResources().getString(R.string.mine_day_style);
            String dayvalue = String.format(format, i);
            mDays.add(dayvalue);
        }

        // A new adapter is needed because the day count can change. The day wheel goes back to its
        // first item after every year or month move.
        mBirth_day.setAdapter(new ListWheelAdapter<String>(mDays));
        mBirth_day.setCurrentItem(0);
    }


    public void dismiss() {
        option_dialog.dismiss();
    }

    public void show() {
        // Size and animation are set on the window after show, using the width and height fields
        // as they are at this call.
        option_dialog.show();
        Window win = option_dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = width;
        params.height = height;
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.setAttributes(params);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setOnDissmissListener(DialogInterface.OnDismissListener dismissListener) {
        option_dialog.setOnDismissListener(dismissListener);
    }

    public void setConfirmListener(View.OnClickListener listener) {

        if (listener != null) {
            mBtnConfirm.setOnClickListener(listener);
        }
    }
}
