/*
 * Binds one indicator chart card per item. The title is the item's name plus a suffix; items
 * without data show a no-data layout, and the rest get a draggable, zoomable line chart set up by
 * setupChart. setupChart derives a padded y range from the values, zooms so about seven points fit
 * across, and either updates the two datasets already on a recycled chart or creates them. The
 * first dataset draws the values, and the second draws the same values shifted down by the padding
 * in a faint color, with custom renderers for the line and both axes.
 */
package com.cynelin.cosmetology.phome.adpter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.base.widgets.CustomXAxisRenderer;
import com.cynelin.cosmetology.base.widgets.CustomYAxisRenderer;
import com.cynelin.cosmetology.base.widgets.HomeLineChartRenderer;
import com.cynelin.cosmetology.bean.bodyfat.HomeMetaPointData;
import com.cynelin.cosmetology.bean.home.HomeChartBean;
import com.cynelin.cosmetology.util.DateUtils;
import com.cynelin.cosmetology.util.NumUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeChartAdapter extends BaseQuickAdapter<HomeChartBean, BaseViewHolder> {
    public HomeChartAdapter(@Nullable List<HomeChartBean> data) {
        super(R.layout.item_home_chart, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeChartBean item) {
        LineChart lineChart = helper.getView(R.id.lineChart);
        FrameLayout frameLayout = helper.getView(R.id.noDataLayout);
        helper.setText(R.id.nameTv, item.getName() + "指标" + (item.getType() == 1 ? "(模拟)" : ""));
        // Null and empty data both show the no-data layout, so setupChart is only reached with at
        // least one point, which its loops and index lookups rely on.
        if (item.getData() == null || item.getData().isEmpty()) {
            frameLayout.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            setupChart(lineChart, item);
        }

    }

    private void setupChart(LineChart lineChart, HomeChartBean item) {


        // min and max start at 0, so the range always includes zero. For example, values 20 and 30
        // give min 0, max 30, offset 6 and a y axis from -6 to 36; all-zero values give offset 0.
        double min = 0;
        double max = 0;
        for (int i = 0; i < item.getData().size(); i++) {
            if (item.getData().get(i).getData() < min) {
                min = item.getData().get(i).getData();
            }
            if (item.getData().get(i).getData() > max) {
                max = item.getData().get(i).getData();
            }
        }
        double offset = (max - min) / 5;
        double realMaxValue = max + offset;
        double realMinValue = min - offset;

        int xcount = item.getData().size();


        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);


        //触摸
        lineChart.setTouchEnabled(true);
        //拖曳减速
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        //拖拽
        lineChart.setDragEnabled(true);
        //可缩放
        lineChart.setScaleEnabled(true);
        //背景
        lineChart.setDrawGridBackground(false);
        //突出每次拖动启用
        lineChart.setHighlightPerDragEnabled(true);
        //图表作为一个整体，此设置为是否两方向同时缩放
        lineChart.setPinchZoom(true);

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setHighlightPerDragEnabled(true);
        // zoom multiplies the current scale, so dividing by getScaleX gives an absolute scale of
        // xcount / 7, even on a reused chart. For example, 14 points give scale 2, showing about
        // seven at once.
        lineChart.zoom((xcount / 7f) / lineChart.getScaleX(), 1f, 0f, 0f);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        //X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //X轴标签显示记录日期
        xAxis.setValueFormatter((value, axis) -> {
            // Labels past the last point and points flagged -1 are left blank, and an empty
            // createTime string shows 00-00 instead of being parsed.
            if (value >= xcount) {
                return "";
            }
            if (item.getData().get((int) value).getFlag() == -1) {
                return "";
            }
            if (item.getData().get((int) value).getCreateTime().equals("")) {
                return "00-00";
            }
            return DateUtils.formatDateString(item.getData().get((int) value).getCreateTime(), "MM-dd");
        });

        xAxis.enableGridDashedLine(10f, 10f, 0f);


        // Short series get padding of a tenth of their span on each side; for example, 5 points
        // give an x range from -0.4 to 4.4. Seven or more points get half a step on each side.
        if (item.getData().size() < 7) {
            xAxis.setAxisMinimum(-(xcount - 1) / 10f);
            xAxis.setAxisMaximum(xcount - 1 + (xcount - 1) / 10f);
        } else {
            xAxis.setAxisMinimum(-0.5f);
            xAxis.setAxisMaximum(xcount - 1 + 0.5f);
        }
        xAxis.setTextSize(10f);
        xAxis.setGranularityEnabled(true);

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setTextColor(ColorTemplate.getHoloBlue());
        yAxis.setAxisMaximum((float) realMaxValue);
        yAxis.setAxisMinimum((float) realMinValue);
        yAxis.setDrawGridLines(false);
        yAxis.setGranularityEnabled(false);
        yAxis.setLabelCount(5, false);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setGranularity(1f);
        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(Color.parseColor("#F1F1F7"));
        // Color 0 is fully transparent and replaces the holo blue set above, so the left-axis
        // labels can't be seen while its grid lines are still drawn.
        yAxis.setTextColor(0);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getDescription().setEnabled(false);
        // The line renderer and both axis renderers are replaced with new custom instances on
        // every bind.
        lineChart.setRenderer(new HomeLineChartRenderer(mContext, lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler()));
        lineChart.setXAxisRenderer(new CustomXAxisRenderer(mContext, lineChart.getViewPortHandler(), lineChart.getXAxis(), lineChart.getTransformer(YAxis.AxisDependency.LEFT)));
        lineChart.setRendererLeftYAxis(new CustomYAxisRenderer(lineChart.getViewPortHandler(), lineChart.getAxisLeft(), lineChart.getTransformer(YAxis.AxisDependency.LEFT)));
        lineChart.setExtraBottomOffset(12f);
        lineChart.setExtraTopOffset(12f);
        lineChart.setScaleYEnabled(false);
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();
        // Each value passes through NumUtil.formatNumber and back to float, and the point's flag
        // travels as the entry's data object. values1 holds the same points lowered by offset; for
        // example, 30 with offset 6 becomes 24.
        for (int i = 0; i < item.getData().size(); i++) {
            values.add(new Entry(i, Float.parseFloat(NumUtil.formatNumber(String.valueOf(item.getData().get(i).getData()))), item.getData().get(i).getFlag()));
            values1.add(new Entry(i, (float) (Float.parseFloat(NumUtil.formatNumber(String.valueOf(item.getData().get(i).getData()))) - offset), item.getData().get(i).getFlag()));
        }
        LineDataSet lineDataSet;

        // A recycled chart already holds both datasets from an earlier bind, so only their values
        // are replaced and the chart is notified. Datasets 0 and 1 are always created together in
        // the else branch.
        if (lineChart.getData() != null && ((LineData) lineChart.getData()).getDataSetCount() > 0) {
            ((LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(0)).setValues(values);
            ((LineDataSet) ((LineData) lineChart.getData()).getDataSetByIndex(1)).setValues(values1);
            ((LineData) lineChart.getData()).notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            lineDataSet = new LineDataSet(values, "DataSet 1");
            lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet.setColor(Color.parseColor("#FF5B59DF"));
            lineDataSet.setCircleColor(Color.RED);
            lineDataSet.setValueTextColor(Color.parseColor("#FF5B59DF"));
            lineDataSet.setLineWidth(3f);

            lineDataSet.setDrawValues(false);
            lineDataSet.setHighlightEnabled(false);
            lineDataSet.setValueTextSize(12f);

            LineDataSet lineDataSet1 = new LineDataSet(values1, "DataSet 2");
            lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet1.setColor(Color.parseColor("#14CCCCCC"));
            lineDataSet1.setLineWidth(3f);
            lineDataSet1.setDrawCircles(false);
            lineDataSet1.setDrawIcons(false);
            lineDataSet1.setDrawHighlightIndicators(false);
            lineDataSet1.setDrawValues(false);

            // Order matters: the reuse branch above treats index 0 as the values and index 1 as
            // the shifted copy.
            ILineDataSet[] lineDataSets = {lineDataSet, lineDataSet1};


            LineData data = new LineData(lineDataSets);
            lineChart.setData(data);
        }


    }
}
