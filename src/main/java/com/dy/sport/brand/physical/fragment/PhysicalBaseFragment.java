/*
 * Shows one physical test item chosen by the enum name in type. It either starts with a 60-second
 * countdown or goes straight to the entry view. The user picks a measured value in a wheel dialog,
 * and the value is posted to the server with the account's height, weight, sex and birthday. The
 * returned score animates a five-level ring and decides whether the host's shared next button is
 * enabled. The host must call setType, setPhysicalScore, setPhysicalNextBtn and, if needed,
 * setShowCountDown before onActivityCreated, because that method and the helpers it calls read all
 * four.
 */
package com.dy.sport.brand.physical.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCNetUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.MaterialDialog;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.BuildConstant;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.physical.bean.PhysicalScoreBean;
import com.dy.sport.brand.physical.bean.PhysicalServerBean;
import com.dy.sport.brand.view.Anticlockwise;
import com.dy.sport.brand.view.RoundProgressBar;
import com.dy.sport.brand.view.mine.ExamWheelView;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhysicalBaseFragment extends CCBaseFragment {

    /**
     * Name of a BuildConstant.PHYSICAL constant; each valueOf(type) call throws if it is null or
     * matches no constant, so it must be set before onActivityCreated.
     */
    private String type;

    @CCInjectRes(R.id.count_down_chroneter) private Anticlockwise mCountChronometer;
    @CCInjectRes(R.id.count_down_progress) private RoundProgressBar mCountDownProgress;
    @CCInjectRes(R.id.count_type_logo) private ImageView mCountTypeLogoview;
    @CCInjectRes(R.id.count_type_text) private TextView  mCountTypeTextView;

    @CCInjectRes(R.id.physical_count_status) private Button        mCountDownBtn;
    @CCInjectRes(R.id.score_progress)        private RoundProgressBar mScoreProgress;
    @CCInjectRes(R.id.type_logo)             private ImageView                mTypeLogoview;
    @CCInjectRes(R.id.type_text)             private TextView                 mTypeTextView;
    @CCInjectRes(R.id.score_view)            private TextView                 mScoreView;
    @CCInjectRes(R.id.physical_score_hint)
    private TextView                 mPhysicalScoreHint;
    @CCInjectRes(R.id.physical_score)
    private TextView                 mPhysicalScore;
    @CCInjectRes(R.id.physical_company)
    private TextView                 mPhysicalUnit;
    @CCInjectRes(R.id.physical_base_layout)
    private LinearLayout mPhysicalBaseLayout;
    @CCInjectRes(R.id.physical_count_layout)
    private LinearLayout mPhysicalCountDownLayout;


    /**
     * Built lazily on first click and then reused, so the wheel keeps its last position between
     * openings.
     */
    private ExamWheelView    mExamWheelView;
    /**
     * Owned by the host and shared with it; this fragment only toggles its visibility and enabled
     * state.
     */
    private Button mPhysicalNextBtn;
    private ProgressHandler mProgressHandler;
    private AccountInfo mAccountInfo;
    /**
     * Supplied by the host; this fragment writes the item's name, the entered value and the server
     * score into it.
     */
    private PhysicalScoreBean mPhysicalScoreBean;
    /**
     * Set once the countdown ends, whether by timeout or by the user; together with mShowCountDown
     * it decides which layout shows.
     */
    private boolean          mCountFinished = false;
    private boolean          mShowCountDown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.physical_item_layout, container, false);
        CCInjectUtil.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAccountInfo = SportApplication.getAccountInfo();
        // A max of 50 matches setScore, which animates to score * 10, so a score of 5 fills the
        // ring.
        mScoreProgress.setMax(50);
        mProgressHandler = new ProgressHandler();

        // Picks the starting view. With a countdown that has not finished, the entry layout and
        // next button stay hidden until the timer completes or is stopped.
        if (mShowCountDown && !mCountFinished) {
            mPhysicalBaseLayout.setVisibility(View.GONE);
            mPhysicalCountDownLayout.setVisibility(View.VISIBLE);
            mPhysicalNextBtn.setVisibility(View.GONE);
        } else {
            mPhysicalBaseLayout.setVisibility(View.VISIBLE);
            mPhysicalCountDownLayout.setVisibility(View.GONE);
            mPhysicalNextBtn.setVisibility(View.VISIBLE);
        }

        // The progress max of 60 matches the 60 passed here, so the ring can track one unit per
        // second of the displayed time.
        mCountChronometer.initTime(0, 60);
        mCountDownProgress.setMax(60);
        mCountDownProgress.setCricleProgressColor(Color.parseColor("#fb5f46"));

        mCountChronometer.setOnTickerLisener(new Anticlockwise.OnTimeTickerListerner() {
            @Override
            public void onTimeTicker() {
                // Reads the seconds back from the chronometer's text rather than from a counter,
                // so the ring always matches what is shown.
                int time = getPracticeChromeTime(mCountChronometer);
                mCountDownProgress.setProgress(time);
            }
        });

        // Same end state as pressing the button a second time: the timer resets to 00:00, the
        // entry layout and next button appear, and the countdown is marked finished.
        mCountChronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                mCountChronometer.stop();
                mCountChronometer.setText("00:00");
                mPhysicalCountDownLayout.setVisibility(View.GONE);
                mPhysicalBaseLayout.setVisibility(View.VISIBLE);
                mPhysicalNextBtn.setVisibility(View.VISIBLE);
                mCountFinished = true;
            }
        });

        // Runs last because it needs mAccountInfo and the injected views set up above.
        initViewSource();
    }

    /**
     * Turns the chronometer text into total seconds. For example, "01:30" gives 1*60+30 = 90 and
     * "1:00:05" gives 3600+0+5 = 3605. Any other number of parts returns 0, and a part that is not
     * numeric throws NumberFormatException.
     */
    private int getPracticeChromeTime(Chronometer mChronometer) {
        String text = mChronometer.getText().toString();
        String[] timeArry = text.split(":");
        int seconds = 0;
        if (timeArry.length == 2) {
            seconds = Integer.parseInt(timeArry[0]) * 60 + Integer.parseInt(timeArry[1]);
        } else if (timeArry.length == 3) {
            seconds = Integer.parseInt(timeArry[0]) * 60 * 60 + Integer.parseInt(timeArry[1]) * 60 + Integer.parseInt(timeArry[2]);
        }
        return seconds;
    }

    /**
     * Sets the item's icon and label and records its display name in mPhysicalScoreBean, so that
     * bean must already be set.
     */
    private void initViewSource() {
        switch (BuildConstant.PHYSICAL.valueOf(type)) {
            case CAPACITY:
                mTypeLogoview.setImageResource(R.drawable.icon_physical_capacity);
                mTypeTextView.setText(R.string.physical_type_capacity);
                mPhysicalScoreBean.setPhysicalName(getResources().getString(R.string.physical_type_capacity));
                break;
            case STRENGTH:
                mTypeLogoview.setImageResource(R.drawable.icon_physical_strength);
                mTypeTextView.setText(R.string.physical_type_strength);
                mPhysicalScoreBean.setPhysicalName(getResources().getString(R.string.physical_type_strength));
                break;
            case POWER:
                mTypeLogoview.setImageResource(R.drawable.icon_physical_power);
                mTypeTextView.setText(R.string.physical_type_power);
                mPhysicalScoreBean.setPhysicalName(getResources().getString(R.string.physical_type_power));
                break;
            case BALANCE:
                mTypeLogoview.setImageResource(R.drawable.icon_physical_balance);
                mTypeTextView.setText(R.string.physical_type_balance);
                mPhysicalScoreBean.setPhysicalName(getResources().getString(R.string.physical_type_balance));
                break;
            case FLEXILE:
                mTypeLogoview.setImageResource(R.drawable.icon_physical_flexile);
                mTypeTextView.setText(R.string.physical_type_flexile);
                mPhysicalScoreBean.setPhysicalName(getResources().getString(R.string.physical_type_flexile));
                break;
            case ENDURANCE:

                // Endurance depends on the account's sex code. "1" selects the male drawable and
                // label, any other non-empty code selects the female ones, and an empty or null
                // code falls back to the male icon and label. Every case stores the same endurance
                // name in the bean.
                if (!TextUtils.isEmpty(mAccountInfo.getSexCode())) {
                    if (TextUtils.equals("1", mAccountInfo.getSexCode())) {
                        mTypeLogoview.setImageResource(R.drawable.icon_physical_endurance_male);
                        mCountTypeLogoview.setImageResource(R.drawable.icon_physical_endurance_male);
                        mTypeTextView.setText(R.string.physical_type_endurance);
                        mCountTypeTextView.setText(R.string.physical_type_endurance);
                    } else {
                        mTypeLogoview.setImageResource(R.drawable.icon_physical_endurance_female);
                        mCountTypeLogoview.setImageResource(R.drawable.icon_physical_endurance_female);
                        mTypeTextView.setText(R.string.physical_type_endurance_woman);
                        mCountTypeTextView.setText(R.string.physical_type_endurance_woman);
                    }
                } else {
                    mTypeLogoview.setImageResource(R.drawable.icon_physical_endurance_male);
                    mTypeTextView.setText(R.string.physical_type_endurance);
                    mCountTypeTextView.setText(R.string.physical_type_endurance);

                }
                mPhysicalScoreBean.setPhysicalName(getResources().getString(R.string.physical_type_endurance));
                break;
            case HEART:
                mTypeLogoview.setImageResource(R.drawable.icon_physical_heart);
                mTypeTextView.setText(R.string.physical_type_heart);
                mPhysicalScoreBean.setPhysicalName(getResources().getString(R.string.physical_type_heart));
                break;
            default:

                break;
        }
    }

    /**
     * Bound by CCInjectUtil to the entry view and the countdown button.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class, value = {R.id.physcal_view, R.id.physical_count_status})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.physcal_view:
                showPhysicalExamDialog();
                break;
            case R.id.physical_count_status:
                // The button's label doubles as its state. While it reads 开始 the first press
                // restarts the timer and relabels it; any later press ends the countdown early.
                if (TextUtils.equals(mCountDownBtn.getText().toString(), "开始")) {
                    mCountChronometer.reStart();
                    mCountDownBtn.setText("结束");
                }else{
                    mCountChronometer.stop();
                    mCountChronometer.setText("00:00");
                    mPhysicalCountDownLayout.setVisibility(View.GONE);
                    mPhysicalBaseLayout.setVisibility(View.VISIBLE);
                    mPhysicalNextBtn.setVisibility(View.VISIBLE);
                    mCountFinished = true;
                }
                break;
        }
    }

    private void showPhysicalExamDialog() {
        // The wheel is configured only once per fragment from the item type. The constructor gets
        // two flags, a number and the unit string shown with the value.
        if (mExamWheelView == null) {
            switch (BuildConstant.PHYSICAL.valueOf(type)) {
                case CAPACITY:
                    mExamWheelView = new ExamWheelView(getActivity(), false, false, 4, "ml");
                    break;
                case STRENGTH:
                    mExamWheelView = new ExamWheelView(getActivity(), true, false, 2, "kg");
                    break;
                case POWER:
                    mExamWheelView = new ExamWheelView(getActivity(), true, false, 2, "cm");
                    break;
                case BALANCE:
                    mExamWheelView = new ExamWheelView(getActivity(), true, false, 2, "s");
                    break;
                case FLEXILE:
                    mExamWheelView = new ExamWheelView(getActivity(), true, true, 2, "cm");
                    break;
                case ENDURANCE:
                    mExamWheelView = new ExamWheelView(getActivity(), false, false, 2, "");
                    break;
                case HEART:
                    mExamWheelView = new ExamWheelView(getActivity(), true, false, 2, "");
                    break;
                default:
                    break;
            }
            // Confirm expects the wheel value as "value,unit". For example, "12.5,kg" shows 12.5
            // with unit kg, while "30" shows 30 and clears the unit. An empty value leaves the
            // dialog open and changes nothing.
            mExamWheelView.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = mExamWheelView.getValue();
                    String[] values = value.split(",");
                    if (!TextUtils.isEmpty(value)) {
                        mPhysicalScore.setText(values[0]);
                        if (values.length == 2) {
                            mPhysicalUnit.setText(values[1]);
                        } else {
                            mPhysicalUnit.setText("");
                        }
                        mPhysicalScoreHint.setVisibility(View.GONE);
                        mPhysicalScore.setVisibility(View.VISIBLE);
                        mPhysicalUnit.setVisibility(View.VISIBLE);
                        mExamWheelView.dismiss();
                        // Guards against a value such as ",kg", whose first part is empty; then
                        // the dialog closes but no request is sent.
                        if (!TextUtils.isEmpty(mPhysicalScore.getText().toString()))
                            fetchPhysicalScore();
                    }
                }
            });
        }

        mExamWheelView.show();
    }

    /**
     * Scores 1 to 5 each pick a ring colour; any other value keeps the current colour. Only
     * positive scores start the animation, which runs from 1 up to score * 10. For example, a
     * score of 3 steps from 1 to 30, about 290 ms at 10 ms per step.
     */
    private void setScore(int score) {
        switch (score) {
            case 1:
                mScoreProgress.setCricleProgressColor(Color.parseColor("#fb5f46"));
                break;
            case 2:
                mScoreProgress.setCricleProgressColor(Color.parseColor("#FA9848"));
                break;
            case 3:
                mScoreProgress.setCricleProgressColor(Color.parseColor("#ffcc42"));
                break;
            case 4:
                mScoreProgress.setCricleProgressColor(Color.parseColor("#9fdd7c"));
                break;
            case 5:
                mScoreProgress.setCricleProgressColor(Color.parseColor("#00b06c"));
                break;
        }
        if (score > 0) {
            // arg1 is the starting step and arg2 the target; ProgressHandler keeps both in every
            // follow-up message, so the chain needs no fields of its own.
            Message message = new Message();
            message.arg1 = 1;
            message.arg2 = score * 10;
            mProgressHandler.sendMessage(message);
        }
    }

    // Steps the score ring from arg1 up to arg2, one unit every 10 ms.
    class ProgressHandler extends Handler {
        /**
         * Created in onActivityCreated with the no-argument Handler constructor, so it runs on
         * that thread's looper and may touch views.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentProgress = msg.arg1;
            int totalProgress = msg.arg2;
            mScoreProgress.setProgress(currentProgress);
            // Integer division shows the score level, not the step. Steps 1 to 9 show 0, 10 to 19
            // show 1, and step 30 shows 3.
            mScoreView.setText(currentProgress / 10 + "");
            if (currentProgress < totalProgress) {
                Message message = new Message();
                message.arg1 = currentProgress + 1;
                message.arg2 = msg.arg2;
                mProgressHandler.sendMessageDelayed(message, 10);
            }
        }
    }

    /**
     * Maps the item type to the one form field that carries the measured value. Every request also
     * sends the account fields, and a null field is sent as the text "null" because of the string
     * concatenation.
     */
    private void fetchPhysicalScore() {
        String paramName = "";
        switch (BuildConstant.PHYSICAL.valueOf(type)) {
            case CAPACITY:
                paramName = "pulmonary";
                break;
            case STRENGTH:
                paramName = "grip";
                break;
            case POWER:
                paramName = "jump";
                break;
            case BALANCE:
                paramName = "balance";
                break;
            case FLEXILE:
                paramName = "sar";
                break;
            case ENDURANCE:
                paramName = "sitUps";
                break;
            case HEART:
                paramName = "steps";
                break;
            default:
                break;
        }

        RequestParams params = new RequestParams("https://api.sport.example:9981/app/physicalTest/commitOfflineScore");
        // These fields come from SportApplication.getInstance().getAccountInfo(), not from the
        // mAccountInfo captured in onActivityCreated.
        params.addBodyParameter("height", SportApplication.getInstance().getAccountInfo().getHeight() + "");
        params.addBodyParameter("weight", SportApplication.getInstance().getAccountInfo().getWeight() + "");
        params.addBodyParameter("sex", SportApplication.getInstance().getAccountInfo().getSexCode() + "");
        params.addBodyParameter("birthday", SportApplication.getInstance().getAccountInfo().getBirthday() + "");
        params.addBodyParameter(paramName, mPhysicalScore.getText().toString() + "");
        x.http().request(HttpMethod.POST, params, new SportApiRequstCallback(getActivity(), false, false) {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                boolean connect = CCNetUtil.isConnectToNet(getActivity());
                if (!connect) {
                    openConnect();
                } else {
                    tryAgain();
                }

            }

            @Override
            public void loaded(String result) throws JSONException {
                PhysicalServerBean bean = JSON.parseObject(result, PhysicalServerBean.class);
                mPhysicalScoreBean.setPhysicalScore(bean.getData());
                mPhysicalScoreBean.setPhysicalValue(mPhysicalScore.getText().toString());
                checkPhysicalBtnStatus();
                setScore(bean.getData());

            }

            @Override
            public void failed(String result) {
                mPhysicalUnit.setText("");
                mPhysicalScore.setText("");
            }
        });
    }

    /**
     * A new dialog is built on every error; confirming calls fetchPhysicalScore again, which
     * re-reads the value on screen.
     */
    private void tryAgain() {
        final MaterialDialog mDialog = new MaterialDialog(getActivity());
        mDialog.setTitle("温馨提示");
        mDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                fetchPhysicalScore();
            }
        });
        mDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setMessage("获取体测结果失败请重试!");
        mDialog.show();
    }

    /**
     * Confirming leaves this screen for the system Wi-Fi settings; cancelling just closes the
     * dialog.
     */
    private void openConnect() {

        final MaterialDialog mDialog = new MaterialDialog(getActivity());
        mDialog.setTitle("温馨提示");
        mDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiSettingsIntent);
            }
        });
        mDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setMessage("请打开网络从新填写信息!");
        mDialog.show();
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setPhysicalScore(PhysicalScoreBean physicalScore) {
        mPhysicalScoreBean = physicalScore;
    }

    public void setShowCountDown(boolean showCountDown) {
        mShowCountDown = showCountDown;
    }

    /**
     * Starts disabled; only checkPhysicalBtnStatus enables it, after a positive server score.
     */
    public void setPhysicalNextBtn(Button physicalNextBtn) {
        mPhysicalNextBtn = physicalNextBtn;
        mPhysicalNextBtn.setEnabled(false);
    }

    /**
     * Lets the host decide whether to show the shared next button for this page: true when no
     * countdown is required or it has already ended.
     */
    public boolean showPhysicalNextBtn() {
        return !mShowCountDown || mCountFinished;
    }

    /**
     * Enables next only when a value is on screen and the stored server score is above zero. A
     * score of 0 or less, or an empty value, keeps it disabled.
     */
    public void checkPhysicalBtnStatus() {
        if (!TextUtils.isEmpty(mPhysicalScore.getText()) && mPhysicalScoreBean.getPhysicalScore() > 0) {
            mPhysicalNextBtn.setEnabled(true);
        } else {
            mPhysicalNextBtn.setEnabled(false);
        }
    }
}
