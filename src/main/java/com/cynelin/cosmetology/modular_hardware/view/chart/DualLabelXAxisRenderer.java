/*
 * Replaces the chart's x-axis label drawing so that each entry gets two stacked texts. The axis
 * value formatter's text is drawn labelPadding lower, and the string at the same index in the
 * supplied labels list is drawn at the normal position. The constructor converts the padding from
 * dp to pixels and turns the axis label paint white. drawLabels first collects each entry's x
 * value, maps those values to pixels, then draws both texts for every entry inside the horizontal
 * bounds.
 */
package com.cynelin.cosmetology.modular_hardware.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.blankj.utilcode.util.LogUtils;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

import java.util.List;

public class DualLabelXAxisRenderer extends XAxisRenderer {

private float labelPadding;
private  Context context;
private  List<String> labels;

public DualLabelXAxisRenderer(Context context, int labelPadding, ViewPortHandler viewPortHandler,
        XAxis xAxis, Transformer trans, List<String> labels) {
        super(viewPortHandler, xAxis, trans);
        this.context = context;
        // The padding arrives in dp and is stored in pixels, because drawLabels adds it directly
        // to the pixel y position.
        this.labelPadding = DensityUtils.dp2px(context, labelPadding);
        this.labels = labels;
        mAxisLabelPaint.setColor(Color.WHITE);
        }

@Override
protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // The array holds x,y pairs because pointValuesToPixel works on pairs. Only the even slots
        // get values; the odd ones stay 0 and are ignored.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

        // only fill x values
        if (centeringEnabled) {
        // With axis-label centering on, the centred entries are used, so labels sit between grid
        // lines rather than on them.
        positions[i] = mXAxis.mCenteredEntries[i / 2];
        } else {
        positions[i] = mXAxis.mEntries[i / 2];
        }
        }

        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {
            LogUtils.d(new Object[]{"index-----"+i});
        float x = positions[i];

        if (mViewPortHandler.isInBoundsX(x)) {

        // Entry index i / 2 picks both texts. The formatter text comes from the uncentred entry
        // value, and the second text comes from labels, which therefore needs at least mEntryCount
        // items.
        String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
        String label2 = labels.get(i / 2);

        if (mXAxis.isAvoidFirstLastClippingEnabled()) {

        // avoid clipping of the last
        if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

        if (width > mViewPortHandler.offsetRight() * 2
        && x + width > mViewPortHandler.getChartWidth()) {
        x -= width / 2;
        }
        }
        // avoid clipping of the first
        else if (i == 0) {

        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
        x += width / 2;
        }
        }
        // An empty formatter text suppresses both texts for that entry, including the second-row
        // string.
        if(!label.equals("")){

        // The last pair is shifted left by half of each text's own width, on top of any clipping
        // shift applied above. The two texts are measured separately, so they may shift by
        // different amounts.
        if (i == positions.length - 2) {
                  // 最后一个位置，文本向左偏移半个文本宽度
                  float textWidth1 = mAxisLabelPaint.measureText(label);
                  float textWidth2 = mAxisLabelPaint.measureText(label2);
                  drawLabel(c, label, x - textWidth1 / 2, pos + labelPadding, anchor, labelRotationAngleDegrees);
                  drawLabel(c, label2, x - textWidth2 / 2, pos, anchor, labelRotationAngleDegrees);
              }else if (i == 0 && !mXAxis.isAvoidFirstLastClippingEnabled()) {
                   // 第一个位置，文本向右偏移半个文本宽度
                   float textWidth1 = mAxisLabelPaint.measureText(label);
                   float textWidth2 = mAxisLabelPaint.measureText(label2);
                   drawLabel(c, label, x + textWidth1 / 2, pos + labelPadding, anchor, labelRotationAngleDegrees);
                   drawLabel(c, label2, x  + textWidth2 / 2, pos, anchor, labelRotationAngleDegrees);
               }  else {
                  // 绘制第一层标签

                  drawLabel(c, label,  x, pos+labelPadding, anchor, labelRotationAngleDegrees);
                  // 绘制第二层标签
                  drawLabel(c, label2, x, pos, anchor, labelRotationAngleDegrees);
              }
        }
        }
        }
        }
        }
