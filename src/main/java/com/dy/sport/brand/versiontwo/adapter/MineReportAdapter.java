/*
 * Feeds a RecyclerView whose first row is a radar chart plotting every test score and whose other
 * rows each show one test's description followed by its recipe. Both row kinds read the same
 * TestItemBean list: the header plots all items, and content row n shows item n-1. Holders bind
 * their child views through CCInjectUtil field injection when they are built. The chart is
 * restyled and given freshly built data every time the header row is bound.
 */
package com.dy.sport.brand.versiontwo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.versiontwo.bean.TestItemBean;
import com.dy.sport.brand.view.PhysicalReportScoreYFormate;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.util.ArrayList;
import java.util.List;

public class MineReportAdapter extends RecyclerView.Adapter<MineReportAdapter.ViewHolder> {
    private Context mContext;
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value would leave the created holder null.
     */
    private static final int TYPE_HEADER = 0x1;
    private static final int TYPE_CONTENT = 0x2;
    /**
     * Starts empty so getItemCount works before setDataSource is called. setDataSource replaces it
     * by reference, so later edits to the caller's list are seen here.
     */
    private List<TestItemBean> mDataSource = new ArrayList<>();
    private LayoutInflater mInflater;
    public MineReportAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the list and does not notify observers, so the caller must trigger a refresh
     * afterwards for rows to redraw.
     */
    public void setDataSource(List<TestItemBean> dataSource) {
        this.mDataSource = dataSource;
    }


    @Override
    public MineReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MineReportAdapter.ViewHolder viewHolder = null;
        View view;
        if (viewType == TYPE_HEADER) {
            view = mInflater.inflate(R.layout.item_mine_report_chart_layout, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            view = mInflater.inflate(R.layout.item_mine_report_layout, parent, false);
            viewHolder = new ContentViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MineReportAdapter.ViewHolder holder, int position) {
        // The header is restyled and its data rebuilt on every bind, so a rebound header always
        // reflects the current list.
        if (getItemViewType(position) == TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            initRadarBarChart(headerViewHolder.mRadarChart);
            setRadarData(headerViewHolder.mRadarChart);
        } else {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // Shifted by one because the header occupies position 0: position 1 shows item 0, and
            // position 3 shows item 2.
            TestItemBean mItemBean = mDataSource.get(position - 1);
            // Description and recipe are joined with no separator between them.
            contentViewHolder.mDescribeView.setText(mItemBean.getTestDesc() + mItemBean.getRecipe());
        }

    }


    /**
     * 初始化雷达图
     *
     * @param mRadarChart 雷达图
     */
    private void initRadarBarChart(RadarChart mRadarChart) {
        mRadarChart.setWebLineWidth(1.5f);
        mRadarChart.setWebLineWidthInner(0.75f);
        // The outer web is hidden by zero alpha and a transparent color, while the inner rings
        // stay white.
        mRadarChart.setWebAlpha(0);
        mRadarChart.setWebColor(Color.TRANSPARENT);
        mRadarChart.setWebColorInner(Color.WHITE);
        mRadarChart.setSkipWebLineCount(0);
        mRadarChart.setDescription("");
        mRadarChart.setDescriptionColor(Color.WHITE);
        mRadarChart.setNoDataText("暂无体测数据");
        mRadarChart.setNoDataTextDescription("");
        mRadarChart.setRotationEnabled(false);
        // This listener consumes every touch and does nothing, so taps and drags have no effect;
        // rotation is also switched off just above.
        mRadarChart.setOnTouchListener(new ChartTouchListener(mRadarChart) {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                return true;
            }
        });

        Legend lRadar = mRadarChart.getLegend();
        lRadar.setEnabled(false);

        XAxis xRadarAxis = mRadarChart.getXAxis();
        xRadarAxis.setSpaceBetweenLabels(3);
        xRadarAxis.setTextColor(Color.WHITE);

        // Y labels pass through the formatter but are drawn in a transparent color, so the scale
        // shapes the web without showing numbers.
        PhysicalReportScoreYFormate mScoreFormate = new PhysicalReportScoreYFormate();
        YAxis yRadarYxis = mRadarChart.getYAxis();
        yRadarYxis.setValueFormatter(mScoreFormate);
        yRadarYxis.setStartAtZero(true);
        yRadarYxis.setSpaceTop(1);
        // Pins the range to 0 to 5 with exactly 6 forced labels, giving rings at 0, 1, 2, 3, 4 and
        // 5, so scores are meant to sit on that scale.
        yRadarYxis.setAxisMinValue(0);
        yRadarYxis.setAxisMaxValue(5);
        yRadarYxis.setInverted(false);
        yRadarYxis.setLabelCount(6, true);
        yRadarYxis.setTextColor(Color.TRANSPARENT);
    }

    /**
     * 设置雷达图数据
     *
     * @param mRadarChart 图表
     */
    public void setRadarData(RadarChart mRadarChart) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();

        // Each item becomes one spoke. The label carries the name and the score, and the entry's
        // x-index i ties it to that label, so both lists keep the same length and order.
        for (int i = 0; i < mDataSource.size(); i++) {
            TestItemBean itemBean = mDataSource.get(i);
            xVals.add(itemBean.getTestName() + "(" + itemBean.getScore() + "分)");
            // getScore must be numeric text; Float.parseFloat throws on null or non-numeric input,
            // which ends the bind.
            Entry entry = new Entry(Float.parseFloat(itemBean.getScore()), i, itemBean.getTestName());
            yVals1.add(entry);
        }

        RadarDataSet set1 = new RadarDataSet(yVals1, "");
        set1.setColor(Color.rgb(253, 160, 145));
        set1.setDrawFilled(true);
        set1.setLineWidth(2f);
        set1.setFillColor(Color.WHITE);
        set1.setValueTextColor(Color.RED);
        set1.setValueTextSize(28);


        ArrayList<RadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        RadarData data = new RadarData(xVals, sets);
        data.setValueTextSize(8f);
        // Values are not drawn on the spokes, so the scores are shown only through the axis labels
        // built above.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(30);
        data.setDrawValues(false);
        mRadarChart.setData(data);
        mRadarChart.invalidate();
        // Both axes animate over 3000 ms each time the header is bound.
        mRadarChart.animateXY(3000, 3000);
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, which is why getItemCount adds one: a list of 5 tests
        // gives 6 rows, and an empty list gives the header alone.
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size() + 1;
    }

    /**
     * A shared base type so onCreateViewHolder can return either holder under the adapter's single
     * generic parameter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        @CCInjectRes(R.id.radar_chart)
        private RadarChart mRadarChart;

        public HeaderViewHolder(View view) {
            super(view);

            // Fills the annotated mRadarChart from the inflated row; without this call the field
            // would still be null when onBindViewHolder uses it.
            CCInjectUtil.inject(this, view);
        }
    }


    public class ContentViewHolder extends ViewHolder {

        @CCInjectRes(R.id.desc_view)
        TextView mDescribeView;

        public ContentViewHolder(View view) {
            super(view);


            // Fills mDescribeView from the row's desc_view, which onBindViewHolder writes into.
            CCInjectUtil.inject(this, view);
        }
    }

}
