/*
 * Custom MPAndroidChart line renderer for the plan chart. drawCircles first paints a thin vertical
 * bar through the middle of the content area, fading from transparent to solid and back, then
 * draws a layered dot via drawCenterDot for entries whose data tag is 0. drawLinear joins two
 * neighbouring entries only when both carry tag 0, and drawValue writes value text above points,
 * optionally as level symbols. Entries visited by drawCircles and drawLinear must hold an Integer
 * as data, since the tag is unboxed.
 */
package com.cynelin.cosmetology.modular_plan.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter;

import java.util.List;

public class PlanLineChartRenderer extends LineChartRenderer {

    private Context context;
    private boolean useLabelNames;

    private Paint arcPaint;
    private RectF arcRect;

    /**
     * Ring radius in dp; the white inner disc uses one less, 3 dp.
     */
    private int circleSizeDp = 4;
    private int arcRadiusPx;

    private Paint barPaint;
    private float barWidthPx;

    private Matrix gradientMatrix;

    public PlanLineChartRenderer(Context context, boolean useLabelNames, LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.context = context;
        this.useLabelNames = useLabelNames;


        gradientMatrix = new Matrix();


        arcRadiusPx = DensityUtils.dp2px(context, circleSizeDp); // 圆弧半径为 4dp

        arcRect = new RectF(0, 0, 0, 0);


        // 绘制环形的 Paint
        // 初始化一些用于绘制的参数
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        // A 1 dp stroke centred on the 4 dp radius covers about 3.5 to 4.5 dp from the centre,
        // just outside the 3 dp white disc.
        arcPaint.setStrokeWidth(DensityUtils.dp2px(context, 1)); // 圆环的宽度为1dp
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);

        //柱型Paint
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        // Bar width for drawCircles; the bar extends half this width to each side of the content
        // centre.
        barWidthPx = DensityUtils.dp2px(context, 1);

    }


    // 绘制圆圈的方法
    private void drawCenterDot(Canvas canvas, float cx, float cy) {
        // 绘制外部圆
        mRenderPaint.setColor(Color.parseColor("#145B59DF"));
        // The 7 dp translucent halo is drawn first because the ring and white disc must paint over
        // its centre.
        canvas.drawCircle(cx, cy, DensityUtils.dp2px(context, 7), mRenderPaint);

        // 设置颜色渐变
        int[] colors = new int[]{
                Color.parseColor("#FF00FFCB"),
                Color.parseColor("#FF8200FF"),
                Color.parseColor("#FF00FFCB")
        };

        SweepGradient gradient = new SweepGradient(cx, cy, colors, null);

        // 设置渐变旋转的角度为-30度
        gradientMatrix.reset();
        // The rotation only shifts where the colour stops fall around the ring; the first and last
        // colours match, so the sweep's seam stays invisible.
        gradientMatrix.setRotate(-30, cx, cy);
        gradient.setLocalMatrix(gradientMatrix);

        // 设置圆环的颜色
        arcPaint.setShader(gradient);

        // 设置绘制圆弧的区域
        arcRect.left = cx - arcRadiusPx;
        arcRect.top = cy - arcRadiusPx;
        arcRect.right = cx + arcRadiusPx;
        arcRect.bottom = cy + arcRadiusPx;

        // 绘制圆圈，设置角度从0到360，即绘制整个圆环
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);


        // 绘制内部圆
        mRenderPaint.setColor(Color.WHITE);
        // circleSizeDp - 1 gives 3 dp, leaving the ring showing between this disc and the halo
        // edge.
        canvas.drawCircle(cx, cy, DensityUtils.dp2px(context, circleSizeDp - 1), mRenderPaint);

    }


    private float[] circlePoints = new float[2];

    @Override
    protected void drawCircles(Canvas c) {
        // drawLinear leaves mRenderPaint in STROKE style, so FILL must be set again before the
        // dots.
        mRenderPaint.setStyle(Paint.Style.FILL);
        float phaseY = mAnimator.getPhaseY();
        circlePoints[0] = 0;
        circlePoints[1] = 0;
        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();


        int[] barColors = new int[3];

        barColors[0] = Color.parseColor("#005B59DF");
        barColors[1] = Color.parseColor("#FF5E33EE");
        barColors[2] = Color.parseColor("#005B59DF");


        // 设置柱子的位置、宽度和高度
        float barRelativePrecent = 0.5f;
        // Example: content from 40 to 1040 px gives a centre of 540, and with a 3 px bar width the
        // bar spans 538.5 to 541.5.
        float barLeft = mViewPortHandler.contentLeft() + (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) * barRelativePrecent - barWidthPx / 2;
        float barRight = mViewPortHandler.contentLeft() + (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) * barRelativePrecent + barWidthPx / 2;
        float barTop = mViewPortHandler.contentTop();
        float barBottom = mViewPortHandler.contentBottom();

        float[] positions = {0f, 0.5f, 1.0f};

        // x0 equals x1, so colours vary only with y and the x value has no effect; positions 0,
        // 0.5, 1 put the opaque colour at mid height.
        LinearGradient gradient = new LinearGradient(
                (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) / 2, barTop, (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) / 2, barBottom,
                barColors, positions, Shader.TileMode.CLAMP);

        barPaint.setShader(gradient);


        // 绘制底部竖线
        RectF barRect = new RectF(barLeft, barTop, barRight, barBottom);
        c.drawRect(barRect, barPaint);


        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0)
                continue;
            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            mXBounds.set(mChart, dataSet);
            // Last visible index, inclusive: with min 2 and range 4 the loop visits indices 2
            // through 6.
            int boundsRangeCount = mXBounds.range + mXBounds.min;
            for (int j = mXBounds.min; j <= boundsRangeCount; j++) {
                Entry e = dataSet.getEntryForIndex(j);
                if (e == null) break;
                circlePoints[0] = e.getX();
                circlePoints[1] = e.getY() * phaseY;
                trans.pointValuesToPixel(circlePoints);
                // A point past the right edge ends the loop outright, while points left of the
                // content or outside its height are only skipped.
                if (!mViewPortHandler.isInBoundsRight(circlePoints[0]))
                    break;
                if (!mViewPortHandler.isInBoundsLeft(circlePoints[0])
                        || !mViewPortHandler.isInBoundsY(circlePoints[1]))
                    continue;

                // 仅数据标记为 0 的点绘制圆点
                if ((Integer) e.getData() == 0) {
                    drawCenterDot(c, circlePoints[0], circlePoints[1]);

                }

            }


        }
    }


    private float[] linePoints = new float[4];

    @Override
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        int cnt = dataSet.getEntryCount();

        final int pointsPerEntryPair = dataSet.isDrawSteppedEnabled() ? 4 : 2;

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mRenderPaint.setStyle(Paint.Style.STROKE);

        Canvas canvas = null;

        // if the data-set is dashed, draw on bitmap-canvas
        if (dataSet.isDashedLineEnabled()) {
            canvas = mBitmapCanvas;
        } else {
            canvas = c;
        }

        mXBounds.set(mChart, dataSet);

        // if drawing filled is enabled
        if (dataSet.isDrawFilledEnabled() && cnt > 0) {
            // The fill goes straight onto c before the line, so the line draws over it.
            drawLinearFill(c, dataSet, trans, mXBounds);
        }


        // Example for a non-stepped set of 10 entries: the check needs 40 floats, four per entry,
        // and reallocation makes room for 80.
        if (linePoints.length < Math.max(cnt * pointsPerEntryPair, pointsPerEntryPair) * 2) {
            linePoints = new float[Math.max(cnt * pointsPerEntryPair, pointsPerEntryPair) * 4];
        }

        // 绘画笔画
        if (dataSet.getEntryForIndex(mXBounds.min) != null) {

            int j = 0;

            for (int x = mXBounds.min; x <= mXBounds.range + mXBounds.min; x++) {
                // Each index is paired with its predecessor; index 0 pairs with itself, giving a
                // zero-length segment.
                Entry e1 = dataSet.getEntryForIndex((x == 0 ? 0 : (x - 1)));
                Entry e2 = dataSet.getEntryForIndex(x);

                if (e1 == null || e2 == null) continue;
                // 两端点数据都为 0 时才绘制线段，否则填入空线段
                if (!(((Integer) e1.getData()) == 0 && ((Integer) e2.getData()) == 0)) {

                    // Writing four zeros instead of skipping keeps every entry at exactly four
                    // floats, so the size computed below still lines up with the buffer.
                    linePoints[j++] = 0f;
                    linePoints[j++] = 0;
                    linePoints[j++] = 0f;
                    linePoints[j++] = 0;

                    continue;
                }
                linePoints[j++] = e1.getX();
                linePoints[j++] = e1.getY() * phaseY;

                linePoints[j++] = e2.getX();
                linePoints[j++] = e2.getY() * phaseY;


            }

            if (j > 0) {
                trans.pointValuesToPixel(linePoints);

                // For non-stepped data this is four floats per visible entry: range 5 means 6
                // entries, 24 floats, 6 segments.
                final int size = Math.max((mXBounds.range + 1) * pointsPerEntryPair, pointsPerEntryPair) * 2;

                mRenderPaint.setColor(dataSet.getColor());
                canvas.drawLines(linePoints, 0, size, mRenderPaint);
            }
        }


        // Clears any dash effect from the shared paint so later drawing with mRenderPaint is
        // solid.
        mRenderPaint.setPathEffect(null);
    }


    @Override
    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, int color) {
        mValuePaint.setColor(color);
        // Index to label: 1 gives "Neg", 2 to 5 give one to four plus signs, 0 gives an empty
        // label.
        String[] numToLevel = {"", "Neg", "+", "++", "+++", "++++"};
        String valueStr = formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
        if (!valueStr.isEmpty())
            valueStr = PriceFormatter.format(valueStr);
        if (useLabelNames) {
            // With label names on, the formatted text must parse as a whole number; negatives
            // clamp to 0 and so print nothing. If the text is "3", the label becomes "++".
            int index = Integer.parseInt(valueStr);
            if (index < 0)
                index = 0;
            valueStr = numToLevel[index];
        }
        // Entries tagged 1 get no text; untagged entries and all other tags are drawn 5 dp above
        // the point.
        if (entry.getData() != null) {
            if ((Integer) entry.getData() != 1)
                c.drawText(valueStr, x, y - DensityUtils.dp2px(context, 5), mValuePaint);
        } else {
            c.drawText(valueStr, x, y - DensityUtils.dp2px(context, 5), mValuePaint);
        }

    }
}
