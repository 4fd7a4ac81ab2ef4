/*
 * Draws fixed time-of-day labels on a chart's Y axis instead of its numeric values, extending
 * MPAndroidChart's YAxisRenderer. The constructor styles the inherited label paint. The base
 * renderer then calls drawYLabels with the tick positions, and each tick index selects one
 * hard-coded string, shifted right by half the width of "21:00" and down into the band beneath its
 * tick.
 */
package com.cynelin.cosmetology.modular_hardware.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.blankj.utilcode.util.LogUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class TimeAxisRenderer extends YAxisRenderer {
    Context context;
    private Paint fillPaint;


    public TimeAxisRenderer(Context context,ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.context=context;
        fillPaint =new Paint();
        fillPaint.setStyle(Paint.Style.FILL);//实心
        // Paint.setTextSize takes pixels, so 12 is not scaled for screen density.
        mAxisLabelPaint.setColor(Color.parseColor("#FF4A447C"));
        mAxisLabelPaint.setTextSize(12);
    }

    /**
     * 以固定的时间文本绘制Y轴标签
     *
     * @param c canvas
     * @param fixedPosition 标签绘制的x坐标
     * @param positions float类型的数组(每个刻度的Y轴位置的集合)
     * @param offset 矫正文本偏移的参数
     */
    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        LogUtils.d(new Object[]{"positions-------"});
        // from and to bound the tick indices that get drawn. Index 0 is skipped when the axis
        // disables its bottom label, and the last index, mEntryCount - 1, is drawn only when the
        // top label is enabled.
        final int from = !mYAxis.isDrawBottomYLabelEntryEnabled()?1:0;//是否在Y轴最下端添加默认值
        final int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);//是否在Y轴最上端添加默认值
        float mLenth=mViewPortHandler.contentBottom()-mViewPortHandler.contentTop();//可以绘制的Y轴的长度
        Paint.FontMetrics fontMetrics = mAxisLabelPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        float textwigth=mAxisLabelPaint.measureText("21:00");
        // Offset that moves each label below its tick: one sixth of the content height minus one
        // line of text. With 300px of content and 16px text, mSpace is 34, so the label's baseline
        // lands 34 - 8 = 26px under its tick.
        float mSpace=(mLenth/6-fontTotalHeight);
        // positions holds x,y pairs, so i * 2 + 1 is the y of tick i. Only indices 0 to 5 have
        // text, and any higher tick is left blank.
        for (int i = from; i <to ; i++) {
            mYAxis.getFormattedLabel(i);

            if (i==0){
                c.drawText("20点前",fixedPosition+textwigth/2,  positions[i * 2 + 1]+mSpace-fontTotalHeight/2, mAxisLabelPaint);
            }else if (i==1){
                c.drawText("21:00",fixedPosition+textwigth/2,  positions[i * 2 + 1]+mSpace-fontTotalHeight/2, mAxisLabelPaint);
            }else if (i==2){
                c.drawText("22:00",fixedPosition+textwigth/2,  positions[i * 2 + 1]+mSpace-fontTotalHeight/2, mAxisLabelPaint);
            }else if (i==3){
                c.drawText("23:00",fixedPosition+textwigth/2,  positions[i * 2 + 1]+mSpace-fontTotalHeight/2, mAxisLabelPaint);
            }else if (i==4){
                c.drawText("00:00",fixedPosition+textwigth/2,  positions[i * 2 + 1]+mSpace-fontTotalHeight/2, mAxisLabelPaint);
            }else if (i==5){
                c.drawText("1点后",fixedPosition+textwigth/2,  positions[i * 2 + 1]+mSpace-fontTotalHeight/2, mAxisLabelPaint);
            }
        }
    }

}
