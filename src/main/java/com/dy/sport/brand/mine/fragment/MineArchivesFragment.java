/*
 * Shows the signed-in user's latest physical-test archive. It posts the user id to the archives
 * endpoint, then fills the summary text views, an eight-axis radar chart and a grid of per-item
 * score cards laid out two per row. onCreate builds the icon and label lookup maps and registers
 * for "OberserPhysicalComplete" on the shared observable, so a finished test triggers a new fetch;
 * onDestroy unregisters. Every response path (loaded, failed, error) broadcasts "ObserverRefresh".
 * The buttons either open the scanner to take a new test, or render the share area to an image,
 * send it to the crop screen and, on an OK result, pass the crop to the publish screen.
 */
package com.dy.sport.brand.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;
import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.control.util.CCLogUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.Zxing.client.CaptureActivity;
import com.alibaba.fastjson.JSON;
import com.dy.sport.brand.R;
import com.dy.sport.brand.SportApplication;
import com.dy.sport.brand.activity.MainActivity;
import com.dy.sport.brand.api.SportApiRequstCallback;
import com.dy.sport.brand.bean.MsgBean;
import com.dy.sport.brand.bean.ShareBean;
import com.dy.sport.brand.dynamic.activity.DynamicPublishActivity;
import com.dy.sport.brand.dynamic.bean.DynamicImageBean;
import com.dy.sport.brand.fragment.HomeBaseFragment;
import com.dy.sport.brand.mine.bean.ArchiveBean;
import com.dy.sport.brand.mine.bean.EvaluationBean;
import com.dy.sport.brand.mine.bean.ScoreBean;
import com.dy.sport.brand.register.activity.PhotoCutActivity;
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

public class MineArchivesFragment extends HomeBaseFragment implements CCObserver{
    /**
     * Overwritten with the archive's testResultId each time a non-empty archive loads.
     */
    private String archivesId = "";
    @CCInjectRes(R.id.mine_eval_container)
    private LinearLayout mLinearContainer;
    @CCInjectRes(R.id.mine_eval_empty)
    private LinearLayout mLinearEmpty;
    @CCInjectRes(R.id.mine_eval_text_bmi)
    private TextView mTextBMI;
    @CCInjectRes(R.id.mine_eval_text_height)
    private TextView mTextHeight;
    @CCInjectRes(R.id.mine_eval_text_fat_ratio)
    private TextView mTextFatRatio;
    @CCInjectRes(R.id.mine_eval_text_weight)
    private TextView mTextWeight;
    @CCInjectRes(R.id.mine_eval_text_overall_evaluation)
    private TextView mTextOverall;
    @CCInjectRes(R.id.mine_eval_text_overall_score)
    private TextView mTextScore;
    @CCInjectRes(R.id.mine_eval_radar_chart)
    private RadarChart mRadarChart;

    @CCInjectRes(R.id.share_content_layout)
    private LinearLayout mShareContentView;
    @CCInjectRes(R.id.mine_eval_btn_share)
    private ImageView mImageShare;
    @CCInjectRes(R.id.scroll_layout)
    private NestedScrollView mScrollView;

    @CCInjectRes(R.id.mine_archives_linear_share)
    private LinearLayout mLinearShareContent;

    private ShareBean mShareBean;

    /**
     * Evaluation items for the current archive. The success path clears and refills it, then
     * addView lays it out.
     */
    private List<EvaluationBean> mList;
    /**
     * Maps an EvaluationBean name key to its display label. It is built once in initData, and
     * addView looks it up by getName().
     */
    private Map<String,String> mMapName;
    /**
     * Maps the same name keys to icon drawables. addView unboxes the looked-up Integer, so every
     * item name must be one of the seven keys put here.
     */
    private Map<String,Integer> mMapImg;
    /**
     * The initializer is a compile-time constant, which makes this final field a constant variable
     * and lets it serve as a case label in onActivityResult.
     */
    public final int REQ_ARCH_SHARE = 4113;

    /**
     * initData runs here, before any view exists, so the lookup maps are ready when the first
     * response reaches addView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<>();
        initData();
        // 体测完成后刷新
        CCObservable.newInstance().registerObserver(this, "OberserPhysicalComplete");
    }

    /**
     * Injection must run before initRadarBarChart and refresh, because both use the injected
     * views. The request is asynchronous, so the views are filled later, from the callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.archives_fragment,container,false);
        CCInjectUtil.inject(this, view);
        initRadarBarChart();
        refresh();

        // The listener only logs the window position of the total-score text on each scroll. It
        // changes no layout or state.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                final int[] location = new int[2];
                mTextScore.getLocationInWindow(location);
                CCLogUtil.e("TAG", "x:" + location[0] + "y:" + location[1]);
            }
        });
        return view;
    }

    /**
     * Unregistering stops the shared observable from calling update on this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CCObservable.newInstance().unRegisterObserver(this);
    }

    /**
     * POSTs the current user's id; mRefreshCallback handles the reply. It runs at view creation
     * and again whenever update receives "OberserPhysicalComplete".
     */
    public void refresh(){
        RequestParams requestParams = new RequestParams("https://api.sport.example:9981/app/mine/fetchUserHealthArchives");
        requestParams.addBodyParameter("userId", SportApplication.getAccountInfo().getUserId());

        x.http().request(HttpMethod.POST, requestParams, mRefreshCallback);
    }

    /**
     * One-time chart styling. The outer web colour and alpha are both 0, so only the white inner
     * web lines show. Rotation is off, and the touch listener returns true for every event, so the
     * chart takes all touches and never reacts to them.
     */
    private void initRadarBarChart(){
        mRadarChart.setWebLineWidth(1.5f);
        mRadarChart.setWebLineWidthInner(0.75f);
        mRadarChart.setWebAlpha(0);
        mRadarChart.setWebColor(0);
        mRadarChart.setWebColorInner(Color.WHITE);
        mRadarChart.setSkipWebLineCount(0);
        mRadarChart.setDescription("");
        mRadarChart.setDescriptionColor(Color.WHITE);
        mRadarChart.setNoDataText("暂无体测数据");
        mRadarChart.setNoDataTextDescription("");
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

        PhysicalReportScoreYFormate mScoreFormate = new PhysicalReportScoreYFormate();
        YAxis yRadarYxis = mRadarChart.getYAxis();
        yRadarYxis.setValueFormatter(mScoreFormate);
        // The Y range is fixed at 0 to 5, with 6 labels forced, giving ticks at 0, 1, 2, 3, 4 and
        // 5, which covers the 1 to 5 score scale. The label colour 0x00000000 is fully
        // transparent, so the tick labels are hidden.
        yRadarYxis.setStartAtZero(true);
        yRadarYxis.setSpaceTop(1);
        yRadarYxis.setAxisMinValue(0);
        yRadarYxis.setAxisMaxValue(5);
        yRadarYxis.setInverted(false);
        yRadarYxis.setLabelCount(6, true);
        yRadarYxis.setTextColor(0x00000000);
    }


    /**
     * Builds one radar dataset from the eight scores. The LinkedHashMap keeps insertion order, so
     * axis label i and entry x-index i always describe the same category, starting with BMI at 0
     * and ending with 心肺 at 7. For example, getBmi() returning "3" becomes Entry(3.0f, 0, "BMI").
     */
    public void setRadarData(final ScoreBean entity) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        map.put("BMI",entity.getBmi());
        map.put("肺活量",entity.getPulmonary());
        map.put("力量",entity.getGrip());
        map.put("爆发",entity.getJump());
        map.put("平衡",entity.getBalance());
        map.put("柔韧",entity.getSar());
        map.put("耐力",entity.getSitUps());
        map.put("心肺",entity.getSteps());
        int i = 0;
        for(String key : map.keySet()){
            xVals.add(key);
            // A null or non-numeric score throws NumberFormatException or NullPointerException
            // here, before the chart gets any data.
            Entry entry = new Entry(Float.parseFloat(map.get(key)), i, key);
            yVals1.add(entry);
            i++;
        }

        RadarDataSet set1 = new RadarDataSet(yVals1, "");
        set1.setColor(Color.rgb(253, 160, 145)); //线的颜色
        set1.setDrawFilled(true);//设置区域填充
        set1.setLineWidth(2f); //设置 mRadarChart 覆盖区域边界线宽度
        set1.setFillColor(Color.WHITE); //设置 mRadarChart 覆盖区域填充颜色
        set1.setValueTextColor(Color.RED);
        set1.setValueTextSize(28);
        ArrayList<RadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        // The later setValueTextSize and setDrawValues calls replace the earlier ones, so the
        // final state is text size 30 with values not drawn.
        RadarData data = new RadarData(xVals, sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(30);
        data.setDrawValues(false);

        // The new data is set first and then the chart is redrawn and animated over 3000 ms on
        // both axes.
        mRadarChart.setData(data);
        mRadarChart.invalidate();
        mRadarChart.animateXY(3000, 3000);
    }

    /**
     * The keys here are the name strings the server puts in EvaluationBean. The sitUps icon
     * depends on SportCommonUtil.getUserSex(): true picks the male drawable and false the female
     * one. It is evaluated once, in onCreate.
     */
    private void initData(){
        mMapImg = new HashMap<>();
        mMapImg.put("pulmonary", R.drawable.icon_physical_capacity);
        mMapImg.put("grip", R.drawable.icon_physical_strength);
        mMapImg.put("jump", R.drawable.icon_physical_power);
        mMapImg.put("balance", R.drawable.icon_physical_balance);
        mMapImg.put("sar", R.drawable.icon_physical_flexile);
        if(SportCommonUtil.getUserSex()){
            mMapImg.put("sitUps", R.drawable.icon_physical_endurance_male);
        }else{
            mMapImg.put("sitUps", R.drawable.icon_physical_endurance_female);
        }
        mMapImg.put("steps", R.drawable.icon_physical_heart);

        mMapName = new HashMap<>();
        mMapName.put("pulmonary","肺活量");
        mMapName.put("grip","力量");
        mMapName.put("jump","爆发");
        mMapName.put("balance","平衡");
        mMapName.put("sar","柔韧");
        mMapName.put("sitUps","耐力");
        mMapName.put("steps","心肺");
    }

    /**
     * Parses the score as an int and sets the ring colour: 1 is red, rising through orange, yellow
     * and light green to 5, which is dark green. Any other integer, such as 0 or 6, also gets the
     * colour for 5, and a non-integer score throws NumberFormatException.
     */
    private void updateScoreProgress(EvaluationBean bean, RoundProgressBar mProgressBar){
        switch (Integer.parseInt(bean.getScore())) {
            case 1:
                mProgressBar.setCricleProgressColor(Color.parseColor("#fb5f46"));
                break;
            case 2:
                mProgressBar.setCricleProgressColor(Color.parseColor("#FA9848"));
                break;
            case 3:
                mProgressBar.setCricleProgressColor(Color.parseColor("#ffcc42"));
                break;
            case 4:
                mProgressBar.setCricleProgressColor(Color.parseColor("#9fdd7c"));
                break;
            case 5:
                mProgressBar.setCricleProgressColor(Color.parseColor("#00b06c"));
                break;
            default:
                mProgressBar.setCricleProgressColor(Color.parseColor("#00b06c"));
        }

    }

    /**
     * Lays mList out two items per row, with one single-item row for an odd leftover. For example,
     * 7 items give three paired rows (indices 0–1, 2–3, 4–5) and a single row holding index 6; an
     * empty list adds nothing. It only appends, so the caller must clear mLinearContainer first.
     */
    private void addView(){
        int remainder = mList.size() % 2;

        for(int i=0;i<mList.size()/2;i++){
            View view = View.inflate(getActivity(), R.layout.mine_eval_two_item_layout, null);
            TwoViewHolder holder = new TwoViewHolder(view);
            EvaluationBean leftBean = mList.get(i*2);
            EvaluationBean rightBean = mList.get(i*2 + 1);
            holder.mImageViewOne.setImageResource(mMapImg.get(leftBean.getName()));
            holder.mImageViewTwo.setImageResource(mMapImg.get(rightBean.getName()));
            holder.mTextNameOne.setText(mMapName.get(leftBean.getName()));
            holder.mTextNameTwo.setText(mMapName.get(rightBean.getName()));
            // The progress value is the same integer score, 1 to 5, that picks the colour below.
            holder.mProgressBarOne.setProgress(Integer.parseInt(leftBean.getScore()));
            holder.mProgressBarTwo.setProgress(Integer.parseInt(rightBean.getScore()));
            holder.mTextValueOne.setText(leftBean.getData());
            holder.mTextValueTwo.setText(rightBean.getData());
            holder.mTextScoreOne.setText(leftBean.getScore());
            holder.mTextScoreTwo.setText(rightBean.getScore());
            updateScoreProgress(leftBean,holder.mProgressBarOne);
            updateScoreProgress(rightBean,holder.mProgressBarTwo);
            mLinearContainer.addView(view);
        }
        if(remainder > 0){
            View view = View.inflate(getActivity(), R.layout.mine_eval_item_layout, null);
            ViewHolder holder = new ViewHolder(view);
            EvaluationBean bean = mList.get(mList.size() - 1);
            holder.mImageView.setImageResource(mMapImg.get(bean.getName()));
            holder.mTextName.setText(mMapName.get(bean.getName()));
            holder.mProgressBar.setProgress(Integer.parseInt(bean.getScore()));
            holder.mTextValue.setText(bean.getData());
            holder.mTextScore.setText(bean.getScore());
            // Colours the single card with the same score-to-colour mapping that
            // updateScoreProgress applies to paired cards.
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
            }
            mLinearContainer.addView(view);
        }
    }

    /**
     * Handles the archive response. Every path finishes by broadcasting "ObserverRefresh", so
     * observers hear that the request ended whether it succeeded or not.
     */
    private SportApiRequstCallback mRefreshCallback = new SportApiRequstCallback(getActivity(), false) {

        @Override
        public void loaded(String result) throws JSONException {
            MsgBean msg = JSON.parseObject(result, MsgBean.class);
            // The raw data text "[]" means the user has no archive. In that case only the empty
            // layout is shown, and any rows or chart from an earlier load stay in place.
            if(msg.getData().equals("[]")){
                mLinearEmpty.setVisibility(View.VISIBLE);
            }else{
                mLinearEmpty.setVisibility(View.GONE);
                // Old rows are removed before addView runs, so repeated refreshes do not stack
                // duplicate cards.
                mLinearContainer.removeAllViews();
                ArchiveBean bean = JSON.parseObject(msg.getData(), ArchiveBean.class);
                archivesId = bean.getTestResultId();
                mTextBMI.setText(bean.getBmi());
                // Height and weight each drop their last two characters; a string shorter than two
                // characters throws StringIndexOutOfBoundsException.
                mTextHeight.setText(bean.getHeight().substring(0,bean.getHeight().length()-2));
                mTextWeight.setText(bean.getWeight().substring(0,bean.getWeight().length()-2));
                // An empty or null fat ratio is shown as "-".
                mTextFatRatio.setText(TextUtils.isEmpty(bean.getFatRatio()) ? "-" : bean.getFatRatio());
                mTextOverall.setText(bean.getOverallEval());
                mTextScore.setText(bean.getTotalScore());
                setRadarData(bean.getScoreEntity());
                mList.clear();
                mList.addAll(bean.getList());
                addView();
                CCObservable.newInstance().notifyObserver("ObserverRefresh");
            }

        }

        @Override
        public void failed(String result) {
            // A failed request shows the empty layout over whatever an earlier load left in the
            // container.
            mLinearEmpty.setVisibility(View.VISIBLE);
            CCObservable.newInstance().notifyObserver("ObserverRefresh");
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            mLinearEmpty.setVisibility(View.VISIBLE);
            // The empty layout is shown before the base class handles the error, and the broadcast
            // is sent after it.
            super.onError(throwable, b);
            CCObservable.newInstance().notifyObserver("ObserverRefresh");
        }
    };

    /**
     * Only "OberserPhysicalComplete" has an effect; any other category is ignored.
     */
    @Override
    public void update(String category, Object... objs) {
        if(TextUtils.equals(category, "OberserPhysicalComplete")){
            refresh();
        }
    }

    @CCInjectEvent(clazz = View.OnClickListener.class, value ={R.id.try_to_physical, R.id.mine_btn_archive_re_eval, R.id.mine_eval_btn_share})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.try_to_physical:
            case R.id.mine_btn_archive_re_eval:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("role", Integer.parseInt(SportApplication.getAccountInfo().getRoleId()));
                intent.putExtra("onlyPhysical", true);
                getActivity().startActivityForResult(intent, MainActivity.REQUEST_SCAN);
                break;
            case R.id.mine_eval_btn_share:
                String filePath = "file:///" + SportCommonUtil.convertViewImage(mShareContentView, getActivity());
                Intent publishIntent = new Intent(getActivity(), PhotoCutActivity.class);
                publishIntent.putExtra(PhotoCutActivity.IMG_PATH, filePath);
                getActivity().startActivityForResult(publishIntent, REQ_ARCH_SHARE);
                break;
        }
    }

    /**
     * Acts only on RESULT_OK with REQ_ARCH_SHARE. It reads the cropped DynamicImageBean from the
     * returned intent and forwards it to the publish screen, so data must be non-null on that
     * path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQ_ARCH_SHARE:
                    Intent mIntent = new Intent(getActivity(), DynamicPublishActivity.class);
                    DynamicImageBean bean = (DynamicImageBean) data.getSerializableExtra(PhotoCutActivity.DYNAMIC_IMG);
                    mIntent.putExtra(PhotoCutActivity.DYNAMIC_IMG, bean);
                    startActivity(mIntent);
                    break;
            }
        }
    }

    /**
     * Used only as an injection target for one single-item card in addView; it never goes into a
     * RecyclerView.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        @CCInjectRes(R.id.eval_item_image_icon)
        public ImageView mImageView;
        @CCInjectRes(R.id.eval_item_text_name)
        public TextView mTextName;
        @CCInjectRes(R.id.eval_item_text_val)
        public TextView mTextValue;
        @CCInjectRes(R.id.eval_item_progress_score)
        public RoundProgressBar mProgressBar;
        @CCInjectRes(R.id.eval_item_text_score)
        public TextView mTextScore;

        public ViewHolder(View itemView) {
            super(itemView);
            CCInjectUtil.inject(this, itemView);
        }

    }

    /**
     * Injection target for a row of two cards. The "one" views show the left item (even index) and
     * the "two" views show the right item (odd index).
     */
    private class TwoViewHolder extends RecyclerView.ViewHolder{
        @CCInjectRes(R.id.eval_item_image_icon_one)
        public ImageView mImageViewOne;
        @CCInjectRes(R.id.eval_item_image_icon_two)
        public ImageView mImageViewTwo;
        @CCInjectRes(R.id.eval_item_text_name_one)
        public TextView mTextNameOne;
        @CCInjectRes(R.id.eval_item_text_name_two)
        public TextView mTextNameTwo;
        @CCInjectRes(R.id.eval_item_progress_score_one)
        public RoundProgressBar mProgressBarOne;
        @CCInjectRes(R.id.eval_item_progress_score_two)
        public RoundProgressBar mProgressBarTwo;
        @CCInjectRes(R.id.eval_item_text_score_one)
        public TextView mTextScoreOne;
        @CCInjectRes(R.id.eval_item_text_score_two)
        public TextView mTextScoreTwo;
        @CCInjectRes(R.id.eval_item_text_val_one)
        public TextView mTextValueOne;
        @CCInjectRes(R.id.eval_item_text_val_two)
        public TextView mTextValueTwo;


        public TwoViewHolder(View itemView){
            super(itemView);
            CCInjectUtil.inject(this,itemView);
        }
    }

}
