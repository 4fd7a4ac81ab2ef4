/*
 * Draws a radar chart: six dashed rings, one dashed spoke per axis with its label at the tip, and
 * a translucent polygon whose vertices sit on the spokes at distances scaled from the values.
 * setData supplies parallel label and value lists and fixes the axis count and angle.
 * onSizeChanged fixes the center and radius, and onDraw paints rings, then spokes with labels,
 * then the polygon on top. Every constructor builds the paints once, and the color setters change
 * them in place.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart whose first axis points straight up, because startAngle is 3π/2 and screen y grows
 * downward. angleStep is 2π divided by sideCount once data is set.
 */
public class SleepRadarView extends View {
    /** 侧数 */
    private int sideCount = 5;
    /** 每个值之间的角度 */
    private float angleStep = (float) (Math.PI * 2 / sideCount);
    /** 开始计算绘制时，第一个点所在的角度 */
    private float startAngle = (float) (Math.PI * 3 / 2);
    /** 中心x */
    private int centerX;
    /** 中心y */
    private int centerY;
    /** 半径 */
    private float radius;
    /** 每个值的标签 */
    private List<String> labels = new ArrayList<>();
    /**
     * Percentages plotted along the axes, one read per axis. setData keeps sideCount at the
     * shorter list's length, so the list always has enough entries.
     */
    private List<Integer> values = new ArrayList<>();
    /** 最大值，对应雷达图的最外圈 */
    private float maxValue = 100;

    /**
     * Dot radius in pixels: 0.7% of the screen width, truncated to an int, e.g. 7 on a
     * 1080-pixel-wide screen. It also shifts each label down by that amount.
     */
    private int pointRadius;
    private Paint mainPaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint valueLabelPaint;
    private Paint dashPaint ;

    /**  默认高亮显示的值 */
    private int highlightValue =0;
    private int labelColor = Color.parseColor("#FFA6A6A6");
    private int valueColor = Color.parseColor("#CAFFF2");
    public SleepRadarView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Both lists are still empty here, so sideCount becomes 0 and only the rings are drawn until
     * setData is called. angleStep keeps its field value.
     */
    private void initPaints() {
        pointRadius = (int) ((getResources().getDisplayMetrics().widthPixels) * 0.007);
        int textSize = DensityUtils.spToPx(getContext(), 13);
        // 根据值的个数动态的生成雷达图的边
        sideCount = Math.min(values.size(), labels.size());

        DashPathEffect effect = new DashPathEffect(new float[]{2, 5}, 1);

        //虚线
        mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setColor(Color.parseColor("#A99EFF"));
        mainPaint.setPathEffect(effect);
        mainPaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.parseColor("#4F3FD2"));
        dashPaint.setPathEffect(effect);
        dashPaint.setStyle(Paint.Style.STROKE);


        // 画数据点
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.parseColor("#CAFFF2"));
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        labelPaint = new Paint();
        labelPaint.setTextSize(textSize);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#FFA6A6A6"));

        valueLabelPaint = new Paint();
        valueLabelPaint.setTextSize((int) (textSize * 0.9));
        valueLabelPaint.setStyle(Paint.Style.FILL);
        valueLabelPaint.setColor(Color.parseColor("#FFA6A6A6"));
    }

    public SleepRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public SleepRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    /**
     * 绘制网格，从最里面的圆开始绘制
     *
     * @param canvas
     */
    private void drawGridCircles(Canvas canvas) {
        Path path = new Path();
        // 12 不能改
        float _radius = radius / 12;
        float width = _radius;
        //计算每一次的半径
        for (int i = 1; i < 13; i++) {
            // 只画偶数圈
            if (i % 2 == 0) {
                float currRadius = width * i;
                for (int k = 1; k < 13; k += 2) {
                    if (k == 0) {
                        // 将画笔移动到指定的坐标中心上。
                        path.moveTo(centerX + currRadius, centerY);
                    }
                }
                canvas.drawCircle(centerX, centerY, currRadius, mainPaint);
            }
        }
    }

    /**
     * 绘制直线（有几个侧边就会画多少条直线）
     *
     * @param canvas
     */
    private void drawSpokes(Canvas canvas) {
        Path path = new Path();
        // 循环画侧边数量的线
        for (int i = 0; i < sideCount; i++) {
            // 重置上一次路径
            path.reset();
            //每个线都得从中心开始
            path.moveTo(centerX, centerY);
            // 计算终点的坐标
            float x = (float) (centerX + radius * Math.cos(angleStep * i + startAngle));
            float y = (float) (centerY + radius * Math.sin(angleStep * i + startAngle));
            //添加直线的终点坐标
            path.lineTo(x, y);
            //绘制侧边线
            canvas.drawPath(path, mainPaint);
            drawLabel(canvas, i, x, y);
        }
    }

    /**
     * 绘制文本标签
     *
     * @param canvas
     * @param i
     * @param startX
     * @param startY
     */
    private void drawLabel(Canvas canvas, int i, float startX, float startY) {
        // Highlighting matches by value, not by index: every axis whose value equals
        // highlightValue is drawn bold in the highlight color, and 0 turns highlighting off. The
        // else branch resets both settings because labelPaint is shared across axes and frames.
        if(highlightValue!=0&& highlightValue==values.get(i)){
            labelPaint.setColor(Color.parseColor("#FFBC6107"));
            labelPaint.setFakeBoldText(true);
        }else {
            labelPaint.setColor(labelColor);
            labelPaint.setFakeBoldText(false);
        }

        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        Rect textBounds = new Rect();
        labelPaint.getTextBounds(labels.get(i), 0, labels.get(i).length(), textBounds);
        int lableWidth = textBounds.width();
        //根据弧形角度，求得终点坐标
        float x1 = (float) (startX + lableWidth * Math.cos(angleStep * i + startAngle)) - lableWidth / 2;
        float y1 = (float) (startY + h * Math.sin(angleStep * i + startAngle)) + pointRadius;
        canvas.drawText(labels.get(i), x1, y1, labelPaint);
    }

    private void drawValueLabel(Canvas canvas, int i, float x1, float y1,
                                int lableWidth, float h) {
        if(highlightValue!=0&& highlightValue==values.get(i)){
            valueLabelPaint.setColor(Color.parseColor("#FFBC6107"));
        }else {
            valueLabelPaint.setColor(Color.parseColor("#FFA6A6A6"));
        }
        Paint.FontMetrics fm = valueLabelPaint.getFontMetrics();
        float dh = fm.descent - fm.ascent;
        Rect textBounds = new Rect();
        String valuestr = values.get(i) + "%";
        valueLabelPaint.getTextBounds(valuestr, 0, valuestr.length(), textBounds);
        float valueHeigth = h;
        // 计算每一个文本的长度，并且居中显示
        canvas.drawText(valuestr,
                x1 + ((lableWidth - textBounds.width()) / 2), y1 - valueHeigth - 5, valueLabelPaint);
    }

    // 绘制值在总值的多边形（画点画线）
    private void drawDataPolygon(Canvas canvas) {
        Path path = new Path();
        valuePaint.setAlpha(255);
        //画点
        for (int i = 0; i < sideCount; i++) {
            int value = values.get(i);
            // 计算占总长度的百分比
            double percent = ((value-40) / (maxValue-40));
            float _centerX = (float) (centerX + radius * Math.cos(angleStep * i + startAngle) * percent);
            float _centerY = (float) (centerY + radius * Math.sin(angleStep * i + startAngle) * percent);
            if (i == 0) {
                path.moveTo(_centerX, _centerY);
            } else {
                path.lineTo(_centerX, _centerY);
            }
            // 画点
            valuePaint.setColor(valueColor);
            canvas.drawCircle(_centerX, _centerY, pointRadius, valuePaint);
        }
        path.close();
        // setColor also resets the alpha from valueColor, so the outline is drawn opaque before
        // alpha 20 of 255 gives the faint fill. The style goes back to FILL_AND_STROKE, which the
        // next frame's dots use.
        valuePaint.setColor(valueColor);
        valuePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, valuePaint);
        valuePaint.setAlpha(20);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, valuePaint);
    }


    public float getMaxValue() {
        return maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先画网格
        drawGridCircles(canvas);
        drawSpokes(canvas);
        drawDataPolygon(canvas);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //求得半径
        radius = Math.min(h, w) / 2 * 0.7f;
        //中心点
        centerX = w / 2;
        centerY = h / 2;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Only stores the value; no redraw is requested, so the change appears on the next draw.
     */
    public void setHighlightValue(int highlightValue) {
        this.highlightValue = highlightValue;
    }

    public void setMainPaintColor( int color) {
        mainPaint.setColor(color);
    }

    public void setMaxValue(float value){
        maxValue = value;
    }

    /**
     * labelColor must change too, or drawLabel would restore the old color for every label that is
     * not highlighted.
     */
    public void setTextPaintColor(int color) {
        labelPaint.setColor(color);
        labelColor = color;
    }

    /**
     * valueColor is stored because drawDataPolygon resets valuePaint from it each frame.
     */
    public void setValuePaintColor(int color) {
        valuePaint.setColor(color);
        valueColor = color;
    }

    /**
     * The lists are kept by reference. Only the first min(values.size, labels.size) entries are
     * drawn, so 6 labels with 5 values give 5 axes 72° apart; empty lists leave no axes.
     */
    public void setData(List<String> labels, List<Integer> values) {
        this.labels = labels;
        this.values = values;
        sideCount = Math.min(values.size(), labels.size());
        angleStep = (float) (Math.PI * 2 / sideCount);
        invalidate();
    }
}
