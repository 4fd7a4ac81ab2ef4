/*
 * Renders home-screen score cards in a grid. Each card shows a date label, an average score and a
 * name on a rounded gradient background about half the screen wide, plus a small touch-disabled
 * line chart of its score history. The card's new marker and highlight colors depend on whether
 * its latest record has been viewed. The animateChart flag is shared by all bindings:
 * updateWithAnimation sets it before replacing the data, so every card bound afterwards animates,
 * or doesn't, until the next call.
 */
package com.cynelin.cosmetology.phome.adpter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.utils.ScreenUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.cynelin.cosmetology.R;
import com.cynelin.cosmetology.base.widgets.GradientLineRenderer;
import com.cynelin.cosmetology.bean.bodyfat.RecordListBean;
import com.cynelin.cosmetology.bean.home.HomeTopBean;
import com.cynelin.cosmetology.util.DateUtils;
import com.cynelin.cosmetology.util.DensityUtil2;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<HomeTopBean, BaseViewHolder> {

    /**
     * Read on each bind and changed only by updateWithAnimation, so it also applies to rebinding
     * while scrolling.
     */
    private boolean animateChart = false;

    public HomeAdapter(@Nullable List<HomeTopBean> data) {

        super(R.layout.home_grid_item, data);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeTopBean homeTopBean) {
        // isView stays true for null or empty history and becomes false only when the last record
        // isn't viewed. A card whose last entry has isView false is therefore marked as new.
        boolean isView = true;
        if ((homeTopBean.getData() == null) || (homeTopBean.getData().size() == 0)) {
            isView = true;
        } else if (!homeTopBean.getData().get(homeTopBean.getData().size() - 1).isView()) {
            isView = false;
        }

        String timeStr;
        // A createTime of zero gets a fixed placeholder label. Otherwise a record from today shows
        // HH:mm and an older one shows MM-dd.
        if (homeTopBean.getCreateTime() == 0) {
            timeStr = "模拟";
        } else {
            timeStr = DateUtils.isSameDay(Long.valueOf(System.currentTimeMillis()), Long.valueOf(homeTopBean.getCreateTime())) ?
                    DateUtils.formatMillis(homeTopBean.getCreateTime(), "HH:mm") : DateUtils.formatMillis(homeTopBean.getCreateTime(), "MM-dd");
        }


        baseViewHolder.setText(R.id.tv_date, timeStr);
        baseViewHolder.setText(R.id.tv_bodyScore, homeTopBean.getAvgScore() + "");
        baseViewHolder.setText(R.id.tv_name, homeTopBean.getName());
        //newTv
        baseViewHolder.setGone(R.id.newTv, !isView);
        //lineChart loadingView
        baseViewHolder.setGone(R.id.lineChart, homeTopBean.getData() != null);
        // The two calls use opposite conditions, so the chart and the loading view follow the data
        // in turn: one state applies while history is null, the other once it is loaded.
        baseViewHolder.setGone(R.id.loadingView, homeTopBean.getData() == null);
        ConstraintLayout constraintLayout = (ConstraintLayout) baseViewHolder.getView(R.id.contentPanel);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{Color.parseColor("#FF4C6CDA"), Color.parseColor("#FF5E33EE"), Color.parseColor("#FF6300FF")});
        //圆角
        gradientDrawable.setCornerRadius(DensityUtil2.dp2px(mContext, 8));
        constraintLayout.setBackground(gradientDrawable);
        //宽高
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) constraintLayout.getLayoutParams();
        // Two cards fit per row: screen width minus 50dp, halved. For example, a 1080px screen at
        // density 3 gives (1080 - 150) / 2 = 465px wide, and a height of 465 / 0.70434785,
        // truncated to 660px.
        int width = (ScreenUtil.getScreenWidth(mContext)
                - ScreenUtil.dip2px(mContext, 50f)) / 2;
        layoutParams.width = width;
        layoutParams.height = (int) (((float) width) / 0.70434785f);
        constraintLayout.setLayoutParams(layoutParams);

        LineChart lineChart = baseViewHolder.getView(R.id.lineChart);
        lineChart.setTouchEnabled(false);

        List<Entry> chartList = new ArrayList<>();
        // With no history the chart is hidden, so binding stops before building any chart data.
        if (homeTopBean.getData() == null) {
            return;
        }
        for (int i = 0; i < homeTopBean.getData().size(); i++) {
            chartList.add(new Entry(i, homeTopBean.getData().get(i).getScore()));
        }

        LineDataSet lineDataSet = new LineDataSet(chartList, "");
        // 有未查看的新记录时用绿色高亮
        lineDataSet.setColor(!isView ? Color.parseColor("#FF00F37B") : Color.WHITE);
        lineDataSet.setCircleColor(!isView ? Color.parseColor("#FF00F37B") : Color.WHITE);
        lineDataSet.setDrawFilled(true);
        //填充曲线下方的区域
        lineDataSet.setFillDrawable(new DrawableCreator.Builder().setGradientColor(!isView ? Color.parseColor("#7500F37B") : Color.parseColor("#4DFFFFFF"),
                !isView ? Color.parseColor("#0000F37B") : Color.parseColor("#00FFFFFF")).build());
        lineDataSet.setDrawValues(false);

        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setHighLightColor(Color.parseColor("#FF5B59DF"));

        lineDataSet.setLineWidth(2f);

        // Fills down to the left axis minimum, fixed at -10 below, so the fill reaches the bottom
        // of the chart area.
        lineDataSet.setFillFormatter((value, axis) -> {
            return lineChart.getAxisLeft().getAxisMinimum();
        });

        // 设置lineChart
        lineChart.setScaleY(1f);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        YAxis axisRight = lineChart.getAxisRight();
        axisRight.setEnabled(false);


        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setEnabled(false);
        // The range is fixed at -10 to 110 regardless of the data, so every card uses the same
        // vertical scale.
        yAxis.setAxisMaximum(110f);
        yAxis.setAxisMinimum(-10f);


        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);

        Description description = new Description();
        description.setEnabled(false);


        lineChart.setDescription(description);//右下角说明
        // The renderer is replaced on every bind with a new GradientLineRenderer tied to this
        // chart's animator and viewport.
        lineChart.setRenderer(new GradientLineRenderer(mContext,
                lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler()));


        // Runs a one-second vertical animation only when the last updateWithAnimation call asked
        // for it.
        if (animateChart) {
            lineChart.animateY(1000, Easing.EasingOption.EaseInOutBack);
        }
        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(false);

        lineChart.setData(lineData);


    }

    /**
     * Sets the flag before setNewData so the rebinding triggered by the new list already sees it.
     */
    public void updateWithAnimation(List<HomeTopBean> newData, boolean animateChart){
        this.animateChart = animateChart;
        setNewData(newData);
    }
}
