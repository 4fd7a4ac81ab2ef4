/*
 * Renders line data with a vertical purple-to-teal gradient stroke and draws extra detail for just
 * one chosen entry: a small gradient dot and its formatted value text. highlight stores that entry
 * and posts a redraw. drawCircles and drawValues then compare every visible entry against it by
 * reference, so only that exact Entry object is decorated. The shared mRenderPaint carries state
 * between the methods: the bezier overrides install the line gradient, and drawHighlightCircle
 * swaps in its own gradient and then clears the shader.
 */
package com.cynelin.cosmetology.modular_hardware.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.LogUtils;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;
import com.cynelin.cosmetology.modular_hardware.bean.SleepBitmapData;
import com.cynelin.cosmetology.modular_hardware.util.OnPairChangeListener;

import java.util.ArrayList;
import java.util.List;

public class GradientLineChartRenderer extends LineChartRenderer {
    private OnPairChangeListener config;
    private Context context;
    private List<SleepBitmapData> sleepBitmaps = new ArrayList<>();
    private int highlightIndex = -1;
    private Entry highlightEntry = null; // 需要高亮的数据
    private float[] pointBuffer = new float[2]; // 用于存储点坐标的缓冲区
    private Path clipPath; // 用于绘制圆形裁剪路径
    // 构造函数

    public GradientLineChartRenderer(OnPairChangeListener config,
            Context context, LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.context = context;
        this.config = config;
        clipPath = new Path();
    }

    // 设置高亮的数据

    public void highlight(Entry entry, LineChart chart) {
        // The entry is matched later with ==, so it must be the same instance held by the data
        // set, not an equal copy.
        highlightEntry = entry;
        chart.postInvalidate(); // 强制刷新图表来显示高亮效果
    }

    @Override
    protected void drawCircles(Canvas c) {
        // Fill style is set here because drawHighlightCircle fills its square with mRenderPaint.
        mRenderPaint.setStyle(Paint.Style.FILL);
        float phaseY = mAnimator.getPhaseY();
        float[] pOut = this.pointBuffer;
        pOut[0] = 0;
        pOut[1] = 0;
        List<ILineDataSet> dataSets = this.mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); ++i) {
            ILineDataSet dataSet = dataSets.get(i);
            if (dataSet.isVisible() && dataSet.isDrawCirclesEnabled() && dataSet.getEntryCount() != 0) {
                this.mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
                Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());
                this.mXBounds.set(this.mChart, dataSet);
                int entryFrom = this.mXBounds.min;
                // Entries are walked from mXBounds.min to min + range inclusive. The loop stops at
                // the first null entry or the first point past the right edge.
                int entryTo = this.mXBounds.range + this.mXBounds.min;

                for (int j = entryFrom; j <= entryTo; ++j) {
                    Entry e = dataSet.getEntryForIndex(j);
                    if (e == null) {
                        break;
                    }

                    this.pointBuffer[0] = e.getX();
                    this.pointBuffer[1] = e.getY() * phaseY;
                    trans.pointValuesToPixel(this.pointBuffer);
                    if (!this.mViewPortHandler.isInBoundsRight(this.pointBuffer[0])) {
                        break;
                    }

                    // Only an entry that is inside the left and vertical bounds and is the
                    // highlighted instance gets a dot. Unhighlighted entries draw no circle at
                    // all.
                    if (this.mViewPortHandler.isInBoundsLeft(this.pointBuffer[0])
                            && this.mViewPortHandler.isInBoundsY(this.pointBuffer[1])
                            && e == highlightEntry) {
                        // 绘制高亮的数据点为渐变圆
                        float x = this.pointBuffer[0];
                        float y = this.pointBuffer[1];
                        this.drawHighlightCircle(c, x, y);
                    }
                }
            }
        }
    }

    @Override
    protected void drawCubicBezier(ILineDataSet dataSet) {
        // The gradient runs from the top of the chart view (y = 0) to its full height, so a
        // point's colour depends only on its vertical position.
        mRenderPaint.setShader(new LinearGradient(0, 0, 0, mChart.getHeight(), Color.parseColor("#FF7000FF"), Color.parseColor("#FF00EACE"), Shader.TileMode.CLAMP));
        super.drawCubicBezier(dataSet);
    }

    @Override
    protected void drawHorizontalBezier(ILineDataSet dataSet) {

        mRenderPaint.setShader(new LinearGradient(0, 0, 0, mChart.getHeight(), Color.parseColor("#FF7000FF"), Color.parseColor("#FF00EACE"), Shader.TileMode.CLAMP));
        super.drawHorizontalBezier(dataSet);
    }

    // 重写 drawValues 方法
    @Override
    public void drawValues(Canvas c) {
        Paint.FontMetrics fs = mValuePaint.getFontMetrics();
        float size = (fs.descent - fs.ascent);

        List<ILineDataSet> dataSets = this.mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            if (this.shouldDrawValues(dataSet)) {
                this.applyValueTextStyle(dataSet);
                Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());
                // The text is raised by 1.75 circle radii, and by half that when circles are off.
                // For a radius of 4 that gives 7, or 3 after integer halving.
                int valOffset = (int)(dataSet.getCircleRadius() * 1.75F);
                if (!dataSet.isDrawCirclesEnabled()) {
                    valOffset /= 2;
                }

                this.mXBounds.set(this.mChart, dataSet);
                // An empty data set is skipped; the sets after it are still drawn.
                if (dataSet.getEntryCount() == 0) {
                    continue;
                }

                float[] positions = trans.generateTransformedValuesLine(dataSet, this.mAnimator.getPhaseX(), this.mAnimator.getPhaseY(), this.mXBounds.min, this.mXBounds.max);
                MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                for (int j = 0; j < positions.length; j += 2) {
                    float x = positions[j];
                    float y = positions[j + 1];
                    if (!this.mViewPortHandler.isInBoundsRight(x)) {
                        break;
                    }

                    if (this.mViewPortHandler.isInBoundsLeft(x) && this.mViewPortHandler.isInBoundsY(y)) {
                        // Pixel pair j maps to entry j / 2 + mXBounds.min, because positions
                        // starts at the first visible entry.
                        Entry entry = dataSet.getEntryForIndex(j / 2 + this.mXBounds.min);
                        if (!(highlightEntry == entry)) continue;

                        this.mValuePaint.setColor(dataSet.getValueTextColor(j / 2));

                        String label = dataSet.getValueFormatter().getFormattedValue(entry.getY(), entry, i, this.mViewPortHandler);
                        float yOffset = y - (float)valOffset + 6;

                        // 如果偏移量小于等于0，将其调整到显示图区域内
                        if (yOffset <= 0) {
                            // A value that would land at or above the top edge is moved to one
                            // line height plus 50px. For example, y = 0 with valOffset 7 gives -1,
                            // which triggers this move.
                            yOffset = size + 50;
                        }
                        LogUtils.d(new Object[]{"yOffset-----}" +yOffset});
                        // The formatter output is passed through PriceFormatter before drawing, so
                        // the final text is whatever that formatting produces.
                        c.drawText(PriceFormatter.format(label), x, yOffset , this.mValuePaint);

                        if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                            Drawable icon = entry.getIcon();
                            Utils.drawImage(c, icon, (int)(x + iconsOffset.x), (int)(y + iconsOffset.y), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                        }
                    }
                }

                // The pooled point is returned to MPPointF's pool after each data set.
                MPPointF.recycleInstance(iconsOffset);
            }
        }
    }

    /**
     * 绘制高亮的圆形区域
     */
    private void drawHighlightCircle(Canvas canvas, float x, float y) {
        mRenderPaint.setAntiAlias(true);
        canvas.save();
        // 创建渐变颜色
        int[] colors = {Color.parseColor("#FF6A2DFF"), Color.parseColor("#FF00EACE")};
        float[] positions = {0f, 1f};
        // 半径为 5dp 的一半
        float radius = DensityUtils.dp2px(context, 5) / 2f;
        // The gradient runs vertically from the dot's top edge (y - radius) to its bottom edge (y
        // + radius).
        LinearGradient shader = new LinearGradient(x + radius, y - radius, x + radius, y + radius, colors, positions, Shader.TileMode.CLAMP);
        mRenderPaint.setShader(shader);
        clipPath = new Path();
        clipPath.reset();
        clipPath.addCircle(x, y, radius, Path.Direction.CW);
        // Clipping to the circle and then filling its bounding square leaves a round gradient dot.
        // The save and restore pair removes the clip so later drawing is not limited to the
        // circle.
        canvas.clipPath(clipPath);
        canvas.drawRect(new RectF(x - radius, y - radius, x + radius, y + radius), mRenderPaint);
        canvas.restore();
        // The shader is cleared so that later drawing with the shared mRenderPaint does not pick
        // up the dot's gradient.
        mRenderPaint.setShader(null); // 清空渐变色
    }
}
