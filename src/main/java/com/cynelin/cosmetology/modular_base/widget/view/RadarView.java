/*
 * Draws a radar chart: dashed concentric circles, one spoke per item with its label and a
 * percentage value beyond the spoke tip, and a closed polygon joining each value's point scaled
 * against maxValue. setData supplies the parallel label and value lists and recomputes the item
 * count and angle step, while onSizeChanged fixes the centre and radius that the three drawing
 * passes in onDraw share. Spokes start at startAngle, which points straight up on screen, and
 * advance clockwise by angleStep. An item whose value equals a non-zero highlightValue gets an
 * orange, bold label and orange value text.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达图
 */

public class RadarView extends View {

    private int centerX, centerY;//圆心坐标
    /**
     * After setData this is the smaller of the two list sizes, so indexing both lists by spoke
     * index stays in range.
     */
    private int itemCount = 9;//数据个数
    /**
     * Initially computed from the count of 9, giving 2π/9 ≈ 0.698 rad (40°) between
     * neighbouring axes. setData recomputes it for the new count.
     */
    private float angleStep = (float) (Math.PI * 2 / itemCount);//绘制雷达图的时候确定每个坐标点的间隔弧度
    private Paint gridPaint;//网格画笔
    private Paint dataPaint;//数据画笔 包括数据边线和数据区域
    private Paint labelPaint;//文字画笔
    private Paint valuePaint;//值画笔
    private List<String> labels = new ArrayList<>();
    private List<Integer> values = new ArrayList<>();
    /**
     * Set in onSizeChanged to 0.7 of half the shorter side; the outer grid circle and spoke tips
     * lie on it.
     */
    private float radius;//网格最大半径
    /**
     * Values are divided by this, so 50 against 100 lands halfway out, and a value above it lands
     * outside the outer circle.
     */
    private float maxValue = 100;//数据最大值
    /**
     * Zero turns highlighting off, because drawLabel and drawValue require a non-zero match.
     */
    private int highlightValue = 0; //高亮点
    private int pointRadius;
    /**
     * Restored onto labelPaint by drawLabel for every item that is not highlighted.
     */
    private int labelColor = Color.parseColor("#FFA6A6A6");
    /**
     * Reapplied to dataPaint in drawData for the points and the outline.
     */
    private int valueColor = Color.parseColor("#FFBB5F04");
    private float startAngle =3*((float) Math.PI)/2;//开始绘制的角度（这里用弧度表示）当为3*Math.PI/2时为竖直向上

    public RadarView(Context context) {
        super(context);
        initPaints();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    //初始化画笔
    private void initPaints() {
        //屏幕像素宽
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // Sizes scale with screen width: on a 1080-pixel-wide screen dots get radius 7, labels 43
        // px text and values 38 px.
        pointRadius = (int) (widthPixels*0.007);
        int textSize = (int) (widthPixels*0.04);
        // Both lists are still empty when the constructors call this, so itemCount is 0 and no
        // spokes or data points are drawn until setData.
        itemCount = Math.min(values.size(),labels.size());
        // Dashes of 2 px drawn, 5 px skipped, with a phase of 1.
        DashPathEffect effects = new DashPathEffect(new float[]{2, 5}, 1);

        //网格（蜘蛛网）框架画笔
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#FFA6A6A6"));
        gridPaint.setPathEffect(effects);// 设置绘制的曲线为虚线
        gridPaint.setStyle(Paint.Style.STROKE);

        //数据画笔
        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setColor(Color.parseColor("#FFBB5F04"));
        dataPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        //文本画笔（标题）
        labelPaint = new Paint();
        labelPaint.setTextSize(textSize);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.parseColor("#FFA6A6A6"));

        //文本画笔（数字）
        valuePaint = new Paint();
        valuePaint.setTextSize((int) (textSize*0.9));
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(Color.parseColor("#FFA6A6A6"));
    }

    public void setHighlightValue(int highlightValue){
        this.highlightValue = highlightValue;
    }

    /**
     * Affects only the grid circles and spokes.
     */
    public void setMainPaintColor(int color) {
        gridPaint.setColor(color);
    }

    public void setTextPaintColor(int color) {
        labelColor = color;
        labelPaint.setColor(color);
    }

    public void setValuePaintColor(int color) {
        valueColor = color;
        dataPaint.setColor(color);
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float mMaxValue) {
        this.maxValue = mMaxValue;
    }

    /**
     * Draws five dashed circles at 0.2, 0.4, 0.6, 0.8 and 1.0 of the radius, from the even values
     * of i.
     */
    private void drawGrid(Canvas canvas) {
        Path path = new Path();

        float r = radius / 10;
        for (int i = 1; i < 11; i++) {
            if (i % 2 == 0) {
                float curR = r * i;
                for (int j = 1; j < 11; j = j + 2) {
                    if (j == 0) {
                        path.moveTo(centerX + curR, centerY);
                    }
                }
                canvas.drawCircle(centerX, centerY, curR, gridPaint);
            }
        }
    }

    private void drawSpokes(Canvas canvas) {
        Path path = new Path();
        float x;
        float y;
        for (int i = 0; i < itemCount; i++) {
            path.reset();
            path.moveTo(centerX, centerY);
            // For i = 0 the angle is 3π/2, so cos is 0 and sin is -1, putting the tip at (centerX,
            // centerY - radius), straight above the centre.
            x = (float) (centerX + radius * Math.cos(angleStep * i + startAngle));
            y = (float) (centerY + radius * Math.sin(angleStep * i + startAngle));
            path.lineTo(x, y);
            canvas.drawPath(path, gridPaint);
            drawLabel(canvas, i, x, y);
        }
    }

    private void drawData(Canvas canvas) {
        Path path = new Path();
        float x;
        float y;
        double percent;
        //表格区域的透明度
        dataPaint.setAlpha(255);
        for (int i = 0; i < itemCount; i++) {
            // Integer divided by float gives a fraction: 75 with maxValue 100 gives 0.75 of the
            // radius.
            percent = values.get(i) / maxValue;

            x = (float) (centerX + radius * Math.cos(angleStep * i + startAngle) * percent);
            y = (float) (centerY + radius * Math.sin(angleStep * i + startAngle) * percent);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            dataPaint.setColor(valueColor);
            canvas.drawCircle(x ,y ,pointRadius,dataPaint);
        }

        //连接各个坐标点形成的封闭折线的画笔
        dataPaint.setColor(valueColor);
        // Joins the last point back to the first so the outline and fill form one polygon.
        path.close();
        dataPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, dataPaint);

        // The same path is filled again at alpha 20 of 255, roughly 8% opacity, so the grid stays
        // visible under the area.
        dataPaint.setAlpha(20);
        // Style goes back to FILL_AND_STROKE so the dots on the next draw are filled.
        dataPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, dataPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Order sets layering: grid first, then spokes and labels, then the data polygon on top.
        drawGrid(canvas);//网格
        drawSpokes(canvas);//中间的线和标题
        drawData(canvas);//数据区域的绘制
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Math.min(h, w) / 2 is integer division before the float multiply: 801 by 1000 gives 400,
        // then a radius of 280.
        radius = Math.min(h, w) / 2 * 0.7f;
        centerX = w / 2;
        centerY = h / 2;
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void drawLabel(Canvas canvas, int i, float x, float y) {

        //如果结果等于高亮点，则改变颜色
        if (highlightValue!=0&&highlightValue == values.get(i)){
            labelPaint.setColor(Color.parseColor("#FFBC6107"));
            labelPaint.setFakeBoldText(true);
        }else {
            // Paint colour and bold flag persist between calls, so non-highlighted labels must
            // reset what a highlighted one changed.
            labelPaint.setColor(labelColor);
            labelPaint.setFakeBoldText(false);
        }

        //设置文字宽和高（使下面的数字平均分布）
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;
        Rect rect = new Rect();
        labelPaint.getTextBounds(labels.get(i), 0, labels.get(i).length(), rect);
        // The text is moved outward along the spoke by its own width across and its line height
        // down or up, then centred; for the top spoke (cos 0, sin -1) x becomes the tip x minus
        // half the width and y moves up by one line height, then down by pointRadius.
        int width = rect.width();


        //根据坐标、圆心角确认文本的坐标位置
        x = (float) (x + width * Math.cos(angleStep * i + startAngle)) - width / 2;
        y = (float) (y + fontHeight * Math.sin(angleStep * i + startAngle)) + pointRadius;
        // Pushes two labels one line plus 12 px further down; with nine items these are the spokes
        // either side of straight down.
        if (i == 5||i==4) {
            y = y + fontHeight + 12;
        }

        //绘制文本
        canvas.drawText(labels.get(i), x, y, labelPaint);
        // Gets the adjusted label position and width so the value is centred above the label.
        drawValue(canvas,i,x,y,width,fontHeight);

    }


    /**
     * Draws the value with a percent sign, such as "75%", centred over the label width given as
     * img, with its baseline fontHeight + 5 px above the label baseline.
     */
    private void drawValue(Canvas canvas,int i, float x, float y, int img, float fontHeight){

    //如果结果等于高亮点，则改变颜色
        if (highlightValue!=0&&highlightValue == values.get(i)){

            valuePaint.setColor(Color.parseColor("#FFBC6107"));
        }else {
            valuePaint.setColor(Color.parseColor("#FFA6A6A6"));
        }

        Rect rect = new Rect();
        String string = values.get(i)+"%";
        valuePaint.getTextBounds(string, 0, string.length(), rect);
        //绘制文本
        canvas.drawText(
                string,
                x+(img-rect.width())/2,
                y-fontHeight-5,
                valuePaint);
    }


    /**
     * The lists are kept as given, so changes to them show on the next redraw.
     */
    public void setData(List<String> labels, List<Integer> values) {
        this.labels = labels;
        this.values = values;
        itemCount = Math.min(values.size(),labels.size());
        // Six items give 2π/6, 60° between spokes.
        angleStep = (float) (Math.PI * 2 / itemCount);
        invalidate();
    }
}
