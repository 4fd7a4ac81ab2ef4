/*
 * MPAndroidChart line renderer in which each entry's data object, an Integer, decides what gets
 * drawn. drawCircles first paints a thin vertical gradient bar in the middle of the content area,
 * then marks only the entries whose data is 0 with a two-ring dot. drawLinear connects two
 * neighbouring entries only when both carry data 0 and writes zero coordinates for every other
 * pair. Every entry must hold non-null Integer data, because both methods cast and unbox it.
 */
package com.cynelin.cosmetology.modular_main_export.f;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

import java.util.List;

public class GradientLineChartRenderer extends LineChartRenderer {
    /**
     * Reusable x,y buffer, converted in place from values to pixels for one point at a time so
     * that drawing allocates nothing per point.
     */
    private float[] circlePoint = new float[2];
    /**
     * Segment buffer of four floats per entry (start x,y and end x,y); drawLinear enlarges it when
     * a data set needs more room.
     */
    private float[] linePoints = new float[4];
    private Context context;
    /**
     * paint for the vertical gradient bar in the middle of the content area
     */
    private Paint fillPaint;
    /**
     * Width of the centre bar: 0.5dp converted to pixels.
     */
    private float gradientWidth;

    public GradientLineChartRenderer(Context context, LineDataProvider chart, ChartAnimator animator,
                                     ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.context = context;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        gradientWidth = DensityUtils.dpToPx(context, 0.5f);
    }

    /**
     * Draws a 3.5dp filled ring in the accent colour with a 2.5dp white disc on top, leaving a 1dp
     * coloured outline around a white centre.
     */
    private void drawPointCircle(Canvas canvas, float cx, float cy) {
        mRenderPaint.setColor(Color.parseColor("#FF5B59DF"));
        canvas.drawCircle(cx, cy, DensityUtils.dpToPx(context, 3.5f), mRenderPaint);
        mRenderPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, DensityUtils.dpToPx(context, 2.5f), mRenderPaint);
    }

    @Override
    protected void drawCircles(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);

        float phaseY = mAnimator.getPhaseY();

        circlePoint[0] = 0;
        circlePoint[1] = 0;

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        int[] mColor = new int[]{Color.parseColor("#0000B7FF"), Color.parseColor("#FF3D00FF"), Color.parseColor("#0000B7FF")};
        float[] autoPositions = new float[]{0f, 0.5f, 1.0f};
        // Both endpoints share one x, so the gradient runs vertically: transparent at the top,
        // opaque at the midpoint, and transparent again 14dp above the content bottom.
        LinearGradient linearGradient = new LinearGradient((mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) / 2, mViewPortHandler.contentTop()
                , (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) / 2, mViewPortHandler.contentBottom() - DensityUtils.dpToPx(context, 14), mColor, autoPositions, Shader.TileMode.CLAMP);//创建一个线性渐变
        fillPaint.setShader(linearGradient);
        // The bar is centred at contentLeft plus half the content width; for example, with left
        // 40, right 1040 and a 2px width it spans x 539 to 541. It is drawn on every call, before
        // any data set is checked.
        c.drawRect(new RectF(mViewPortHandler.contentLeft() + (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) / 2 - gradientWidth / 2,
                mViewPortHandler.contentTop(),
                mViewPortHandler.contentLeft() + (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft()) / 2 + gradientWidth / 2,
                mViewPortHandler.contentBottom() - DensityUtils.dpToPx(context, 14)), fillPaint);

        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0)
                continue;

            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            mXBounds.set(mChart, dataSet);

            BarLineScatterCandleBubbleRenderer.XBounds mXBounds = this.mXBounds;

            // The upper bound is inclusive, so a visible range of 5 starting at 3 visits indices 3
            // through 8.
            int endIndex = mXBounds.range + mXBounds.min;
            for (int j = mXBounds.min; j <= endIndex; j++) {
                Entry e = dataSet.getEntryForIndex(j);
                if (null == e) break;
                circlePoint[0] = e.getX();
                circlePoint[1] = e.getY() * phaseY;
                trans.pointValuesToPixel(circlePoint);
                // Entries are ordered by x, so once one point lies past the right edge every later
                // point does too, and the loop can stop.
                if (!mViewPortHandler.isInBoundsRight(circlePoint[0]))
                    break;
                // make sure the circles are only drawn inside bounds
                if (mViewPortHandler.isInBoundsLeft(circlePoint[0])
                        && mViewPortHandler.isInBoundsY(circlePoint[1])) {

                    // Points whose data is anything other than 0 are still visited but get no dot.
                    if ((Integer) e.getData() == 0) {
                        drawPointCircle(c, circlePoint[0], circlePoint[1]);
                    }
                }
            }
        }
    }

    @Override
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        int entryCount = dataSet.getEntryCount();

        final boolean isDrawSteppedEnabled = dataSet.isDrawSteppedEnabled();
        // Counts points per entry; the array sizes below multiply it by 2 to get floats.
        final int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        float phaseY = mAnimator.getPhaseY();

        mRenderPaint.setStyle(Paint.Style.STROKE);

        Canvas canvas = null;

        // if the data-set is dashed, draw on bitmap-canvas
        if (dataSet.isDashedLineEnabled()) {
            // Dashed sets are drawn onto the chart's bitmap canvas rather than directly onto c.
            canvas = mBitmapCanvas;
        } else {
            canvas = c;
        }

        mXBounds.set(mChart, dataSet);

        // if drawing filled is enabled
        if (dataSet.isDrawFilledEnabled() && entryCount > 0) {
            // The fill is drawn before the lines, so the lines end up on top of it.
            drawLinearFill(c, dataSet, trans, mXBounds);
        }

        // Example: 10 non-stepped entries need 10*2*2 = 40 floats; a shorter buffer is replaced
        // with one of 10*2*4 = 80 floats, leaving spare room for later calls.
        if (linePoints.length < Math.max(entryCount * pointsPerEntryPair, pointsPerEntryPair) * 2)
            linePoints = new float[Math.max(entryCount * pointsPerEntryPair, pointsPerEntryPair) * 4];

        Entry e1, e2;
        e1 = dataSet.getEntryForIndex(mXBounds.min);
        if (e1 != null) {

            int j = 0;
            for (int x = mXBounds.min; x <= mXBounds.range + mXBounds.min; x++) {
                // e1 is the previous entry, except at index 0, where e1 and e2 are both entry 0
                // and the segment has zero length.
                e1 = dataSet.getEntryForIndex(x == 0 ? 0 : (x - 1));
                e2 = dataSet.getEntryForIndex(x);

                // A skipped pair writes nothing, so j does not advance for it.
                if (e1 == null || e2 == null) continue;

                // only entries whose data is 0 are connected, other segments collapse to a point
                if ((Integer) e1.getData() == 0 && (Integer) e2.getData() == 0) {

                    linePoints[j++] = e1.getX();
                    linePoints[j++] = e1.getY() * phaseY;

                    linePoints[j++] = e2.getX();
                    linePoints[j++] = e2.getY() * phaseY;

                } else {
                    // All four floats are still written, so each entry keeps its four-float slot
                    // and the segments after it stay aligned.
                    linePoints[j++] = 0f;
                    linePoints[j++] = 0f;

                    linePoints[j++] = 0f;
                    linePoints[j++] = 0f;
                }
            }

            if (j > 0) {
                // The whole buffer is transformed at once, including unused tail values left over
                // from earlier calls.
                trans.pointValuesToPixel(linePoints);

                // Counts floats, not segments: a range of 9 without stepping gives 10*2*2 = 40
                // floats, which is the ten 4-float segments the loop wrote.
                final int size = Math.max((mXBounds.range + 1) * pointsPerEntryPair, pointsPerEntryPair) * 2;

                mRenderPaint.setColor(dataSet.getColor());

                canvas.drawLines(linePoints, 0, size, mRenderPaint);
            }
        }

        // Clears any dash effect from the shared mRenderPaint so that later drawing with it is
        // solid.
        mRenderPaint.setPathEffect(null);
    }

    @Override
    public void drawValues(Canvas c) {
        super.drawValues(c);
    }
}
