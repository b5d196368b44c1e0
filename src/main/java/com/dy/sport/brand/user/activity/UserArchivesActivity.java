/*
 * Shows one user's health archive. onCreate builds the icon and name lookup maps and styles the
 * radar chart, then refresh posts the user id taken from the launching intent. mRefreshCallback
 * fills the summary text fields and the radar chart, then rebuilds the item rows in
 * mLinearContainer from mList, placing two items per row and giving an odd leftover item its own
 * row. Every outcome of the request (success, failure or error) ends by notifying observers under
 * "ObserverRefresh".
 */
package com.dy.sport.brand.user.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.mine.bean.ArchiveBean;
import com.dy.sport.brand.mine.bean.EvaluationBean;
import com.dy.sport.brand.mine.bean.ScoreBean;
import com.dy.sport.brand.util.SportCommonUtil;
import com.dy.sport.brand.view.PhysicalReportScoreYFormate;
import com.dy.sport.brand.view.RoundProgressBar;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的 - 健康档案
 */

public class UserArchivesActivity extends SportSwipBackActivity {

    @CCInjectRes(R.id.mine_eval_text_bmi)
    private TextView mTextBMI;                  // BMI指数
    @CCInjectRes(R.id.mine_eval_text_height)
    private TextView mTextHeight;               // 身高

    @CCInjectRes(R.id.mine_eval_text_weight)
    private TextView mTextWeight;               // 体重

    @CCInjectRes(R.id.mine_eval_text_fat_ratio)
    private TextView mTextFatRatio;             // 体脂率

    @CCInjectRes(R.id.mine_eval_text_overall_evaluation)
    private TextView mTextOverall;              // 体能等级

    @CCInjectRes(R.id.mine_eval_text_overall_score)
    private TextView mTextScore;                // 综合得分

    @CCInjectRes(R.id.mine_eval_radar_chart)
    private RadarChart mRadarChart;             // 雷达图

    @CCInjectRes(R.id.mine_eval_container)
    private LinearLayout mLinearContainer;      // 容器

    @CCInjectRes(R.id.mine_eval_btn_share)
    private ImageView mImageShare;              // 分享按钮

    @CCInjectRes(R.id.mine_archives_linear_share)
    private LinearLayout mLinearShareContent;   // 分享的内容

    /**
     * Reused across refreshes: the callback clears and refills it, and addView reads it by index,
     * so it must hold the latest response's items in server order.
     */
    private List<EvaluationBean> mList;         // 评测数据集合

    /**
     * Item name to drawable id, built once in initData; the endurance icon is picked from the
     * user's sex when the activity is created.
     */
    private Map<String, Integer> mMapImg;
    /**
     * Item name to display label, keyed by the same item names as mMapImg.
     */
    private Map<String, String> mMapName;

    /**
     * The order here matters: mList and the maps must exist before refresh, because its callback
     * clears mList and addView reads both maps, and the chart is styled before any data is set on
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_archives);

        mList = new ArrayList<>();
        initData();
        initRadarBarChart();
        refresh();
    }

    /**
     * 刷新 - 健康档案
     */
    public void refresh() {
        RequestParams params = new RequestParams("https://api.sport.example:9981/app/mine/fetchUserHealthArchives");
        // Concatenating with "" turns any extra type into text, e.g. an Integer 42 becomes "42"; a
        // missing value under "id" becomes "null".
        params.addBodyParameter("userId", "" + getIntent().getExtras().get("id"));
        x.http().request(HttpMethod.POST, params, mRefreshCallback);
    }

    /**
     * 异步刷新回调
     */
    private SportApiRequstCallback mRefreshCallback = new SportApiRequstCallback(this, false) {
        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            // Old rows are removed first so a repeated refresh replaces the item rows instead of
            // appending a second copy.
            mLinearContainer.removeAllViews();

            ArchiveBean bean = JSON.parseObject(msg.getData(), ArchiveBean.class);
            mTextBMI.setText(bean.getBmi());
            // Height and weight lose their last two characters before display, so a five-character
            // string shows only its first three.
            mTextHeight.setText(bean.getHeight().substring(0, bean.getHeight().length() - 2));
            mTextWeight.setText(bean.getWeight().substring(0, bean.getWeight().length() - 2));
            mTextOverall.setText(bean.getOverallEval());
            mTextScore.setText(bean.getTotalScore());
            // TextUtils.isEmpty is true for both null and "", so either case shows "-".
            mTextFatRatio.setText(TextUtils.isEmpty(bean.getFatRatio()) ? "-" : bean.getFatRatio());
            setRadarData(bean.getScoreEntity());

            // Clear-then-add keeps mList matching only this response before addView walks it.
            mList.clear();
            mList.addAll(bean.getList());
            addView();

            // Fired after all views are updated, so observers see the finished state.
            CCObservable.newInstance().notifyObserver("ObserverRefresh");
        }

        @Override
        public void failed(String result) {
            // Failure still notifies, so observers hear that the refresh ended whichever way it
            // went.
            CCObservable.newInstance().notifyObserver("ObserverRefresh");
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // The base error handling runs first, then the same notification as on success.
            super.onError(throwable, b);
            CCObservable.newInstance().notifyObserver("ObserverRefresh");
        }
    };

    /**
     * 设置雷达图默认样式
     */
    private void initRadarBarChart() {
        mRadarChart.setWebLineWidth(1.5f);
        mRadarChart.setWebLineWidthInner(0.75f);
        // Zero alpha and a transparent outer web hide the outer web lines, leaving only the white
        // inner web visible.
        mRadarChart.setWebAlpha(0x00000000);
        mRadarChart.setWebColor(Color.TRANSPARENT);
        mRadarChart.setWebColorInner(Color.WHITE);
        mRadarChart.setSkipWebLineCount(0);
        mRadarChart.setDescription("");
        mRadarChart.setDescriptionColor(Color.WHITE);
        mRadarChart.setNoDataText("暂无体测数据");
        mRadarChart.setNoDataTextDescription("");
        // With rotation off and a touch listener that returns true for every event, the chart
        // consumes all touches and never reacts to gestures.
        mRadarChart.setRotationEnabled(false);
        mRadarChart.setOnTouchListener(new ChartTouchListener(mRadarChart) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        Legend lRadar = mRadarChart.getLegend();
        lRadar.setEnabled(false);

        XAxis xRadarAxis = mRadarChart.getXAxis();
        xRadarAxis.setSpaceBetweenLabels(3);
        xRadarAxis.setTextColor(Color.WHITE);

        // The Y axis is pinned to 0..5 with six forced labels, giving ticks at 0, 1, 2, 3, 4 and
        // 5; the label text is transparent, so the ticks set the web spacing but are not shown.
        PhysicalReportScoreYFormate scoreFormate = new PhysicalReportScoreYFormate();
        YAxis yRadarYxis = mRadarChart.getYAxis();
        yRadarYxis.setValueFormatter(scoreFormate);
        yRadarYxis.setStartAtZero(true);
        yRadarYxis.setSpaceTop(1.0f);
        yRadarYxis.setAxisMinValue(0);
        yRadarYxis.setAxisMaxValue(5);
        yRadarYxis.setInverted(false);
        yRadarYxis.setLabelCount(6, true);
        yRadarYxis.setTextColor(Color.TRANSPARENT);
    }

    /**
     * 设置雷达图的数据源
     *
     * @param entity 数据实体类
     */
    public void setRadarData(ScoreBean entity) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        // A LinkedHashMap keeps insertion order, so each axis label and its entry share an x
        // index, e.g. "BMI" gets index 0 and the eighth key gets index 7.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("BMI", entity.getBmi());
        map.put("肺活量", entity.getPulmonary());
        map.put("力量", entity.getGrip());
        map.put("爆发", entity.getJump());
        map.put("平衡", entity.getBalance());
        map.put("柔韧", entity.getSar());
        map.put("耐力", entity.getSitUps());
        map.put("心肺", entity.getSteps());

        int i = 0;
        for (String key : map.keySet()) {
            xVals.add(key);
            // Each value must be numeric text such as "3.5", because Float.parseFloat turns it
            // into the entry's radius on the 0..5 axis.
            Entry entry = new Entry(Float.parseFloat(map.get(key)), i, key);
            yVals1.add(entry);
            i++;
        }
        RadarDataSet set1 = new RadarDataSet(yVals1, "");
        set1.setColor(Color.rgb(0xfd, 0xa0, 0x91));
        set1.setDrawFilled(true);
        set1.setLineWidth(2f);
        set1.setFillColor(Color.WHITE);
        set1.setValueTextColor(Color.RED);
        set1.setValueTextSize(28);

        ArrayList<RadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        // Of the repeated setter calls, the last one applies: value text size ends at 30 and
        // values are not drawn.
        RadarData data = new RadarData(xVals, sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(30f);
        data.setDrawValues(false);

        mRadarChart.setData(data);
        mRadarChart.invalidate();
        // Both axes animate over 3000 ms after setData and invalidate have applied the new data.
        mRadarChart.animateXY(3000, 3000);
    }

    private void initData() {
        // Keys must equal the names that EvaluationBean.getName returns, because addView looks up
        // both icon and label by that name.
        mMapImg = new HashMap<>();
        mMapImg.put("pulmonary", R.drawable.icon_physical_capacity);
        mMapImg.put("grip", R.drawable.icon_physical_strength);
        mMapImg.put("jump", R.drawable.icon_physical_power);
        mMapImg.put("balance", R.drawable.icon_physical_balance);
        mMapImg.put("sar", R.drawable.icon_physical_flexile);

        // A true result selects the male endurance icon and false selects the female one; other
        // items have one icon each.
        if (SportCommonUtil.getUserSex()) {
            mMapImg.put("sitUps", R.drawable.icon_physical_endurance_male);
        } else {
            mMapImg.put("sitUps", R.drawable.icon_physical_endurance_female);
        }
        mMapImg.put("steps", R.drawable.icon_physical_heart);

        mMapName = new HashMap<>();
        mMapName.put("pulmonary", "肺活量");
        mMapName.put("grip", "力量");
        mMapName.put("jump", "爆发");
        mMapName.put("balance", "平衡");
        mMapName.put("sar", "柔韧");
        mMapName.put("sitUps", "耐力");
        mMapName.put("steps", "心肺");
    }

    /**
     * Holds the views of a two-item row, filled by CCInjectUtil from the row's layout in the
     * constructor; addView uses it only as a set of view references, not with a RecyclerView
     * adapter.
     */
    private class TwoViewHolder extends RecyclerView.ViewHolder {

        @CCInjectRes(R.id.eval_item_image_icon_one)
        public ImageView mImageViewOne;

        @CCInjectRes(R.id.eval_item_text_name_one)
        public TextView mTextNameOne;

        @CCInjectRes(R.id.eval_item_text_val_one)
        public TextView mTextValueOne;

        @CCInjectRes(R.id.eval_item_text_score_one)
        public TextView mTextScoreOne;

        @CCInjectRes(R.id.eval_item_progress_score_one)
        public RoundProgressBar mProgressBarOne;

        @CCInjectRes(R.id.eval_item_image_icon_two)
        public ImageView mImageViewTwo;

        @CCInjectRes(R.id.eval_item_text_name_two)
        public TextView mTextNameTwo;

        @CCInjectRes(R.id.eval_item_text_val_two)
        public TextView mTextValueTwo;

        @CCInjectRes(R.id.eval_item_text_score_two)
        public TextView mTextScoreTwo;

        @CCInjectRes(R.id.eval_item_progress_score_two)
        public RoundProgressBar mProgressBarTwo;

        public TwoViewHolder(View itemView) {
            super(itemView);
            CCInjectUtil.inject(this, itemView);
        }
    }

    /**
     * Same pattern as TwoViewHolder, but for the single-item row that holds an odd leftover item.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        @CCInjectRes(R.id.eval_item_image_icon)
        public ImageView mImageView;

        @CCInjectRes(R.id.eval_item_text_name)
        public TextView mTextName;

        @CCInjectRes(R.id.eval_item_text_val)
        public TextView mTextValue;

        @CCInjectRes(R.id.eval_item_text_score)
        public TextView mTextScore;

        @CCInjectRes(R.id.eval_item_progress_score)
        public RoundProgressBar mProgressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            CCInjectUtil.inject(this, itemView);
        }
    }

    /**
     * Parses the score as an int to pick the ring colour: 1 to 5 each have their own colour, and
     * any other integer, e.g. 0 or 7, falls to the same colour as 5.
     */
    private void updateScoreProgress(EvaluationBean bean, RoundProgressBar progressBar) {
        switch (Integer.parseInt(bean.getScore())) {
            case 1:
                progressBar.setCricleProgressColor(Color.parseColor("#fb5f46"));
                break;

            case 2:
                progressBar.setCricleProgressColor(Color.parseColor("#FA9848"));
                break;

            case 3:
                progressBar.setCricleProgressColor(Color.parseColor("#ffcc42"));
                break;

            case 4:
                progressBar.setCricleProgressColor(Color.parseColor("#9fdd7c"));
                break;

            case 5:
                progressBar.setCricleProgressColor(Color.parseColor("#00b06c"));
                break;

            default:
                progressBar.setCricleProgressColor(Color.parseColor("#00b06c"));
                break;

        }
    }

    /**
     * Pairs items into rows: with 7 items, size/2 gives three two-item rows covering indices 0 to
     * 5, and remainder 1 adds a single row for index 6; an empty list adds no rows.
     */
    private void addView() {
        int remainder = mList.size() % 2;
        for (int i = 0; i < mList.size() / 2; i++) {
            View view = View.inflate(this, R.layout.mine_eval_two_item_layout, null);
            TwoViewHolder holder = new TwoViewHolder(view);

            // Row i shows items 2i (left) and 2i+1 (right), so items stay in list order across
            // rows.
            EvaluationBean leftBean = mList.get(i * 2);
            EvaluationBean rightBean = mList.get(i * 2 + 1);

            holder.mImageViewOne.setImageResource(mMapImg.get(leftBean.getName()));
            holder.mImageViewTwo.setImageResource(mMapImg.get(rightBean.getName()));

            holder.mTextNameOne.setText(mMapName.get(leftBean.getName()));
            holder.mTextNameTwo.setText(mMapName.get(rightBean.getName()));

            // The progress bar gets the raw integer score, the same value that its text view shows
            // as a string.
            holder.mProgressBarOne.setProgress(Integer.parseInt(leftBean.getScore()));
            holder.mProgressBarTwo.setProgress(Integer.parseInt(rightBean.getScore()));

            holder.mTextValueOne.setText(leftBean.getData());
            holder.mTextValueTwo.setText(rightBean.getData());

            holder.mTextScoreOne.setText(leftBean.getScore());
            holder.mTextScoreTwo.setText(rightBean.getScore());

            // Colour is set after progress, using the shared score-to-colour mapping for each
            // side.
            updateScoreProgress(leftBean, holder.mProgressBarOne);
            updateScoreProgress(rightBean, holder.mProgressBarTwo);

            mLinearContainer.addView(view);
        }

        if (remainder > 0) {
            View view = View.inflate(this, R.layout.mine_eval_item_layout, null);
            ViewHolder holder = new ViewHolder(view);

            // The last element is the only one the paired loop skipped when the size is odd.
            EvaluationBean bean = mList.get(mList.size() - 1);
            holder.mImageView.setImageResource(mMapImg.get(bean.getName()));
            holder.mTextName.setText(mMapName.get(bean.getName()));
            holder.mProgressBar.setProgress(Integer.parseInt(bean.getScore()));
            holder.mTextValue.setText(bean.getData());
            holder.mTextScore.setText(bean.getScore());
            // This applies the same score-to-colour mapping as updateScoreProgress, inline, so
            // scores outside 1 to 5 again take the colour for 5.
            switch (Integer.parseInt(bean.getScore())) {
                case 1:
                    holder.mProgressBar.setCricleProgressColor(Color.parseColor("#fb5f46"));
                    break;

                case 2:
                    holder.mProgressBar.setCricleProgressColor(Color.parseColor("#FA9848"));
                    break;

                case 3:
                    holder.mProgressBar.setCricleProgressColor(Color.parseColor("#ffcc42"));
                    break;

                case 4:
                    holder.mProgressBar.setCricleProgressColor(Color.parseColor("#9fdd7c"));
                    break;

                case 5:
                    holder.mProgressBar.setCricleProgressColor(Color.parseColor("#00b06c"));
                    break;

                default:
                    holder.mProgressBar.setCricleProgressColor(Color.parseColor("#00b06c"));
                    break;

            }

            mLinearContainer.addView(view);
        }
    }

    /**
     * Bound through CCInjectEvent to the back button only; that button closes the activity, and
     * any other id is ignored.
     */
    @CCInjectEvent(value = R.id.btn_back, clazz = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }
}
