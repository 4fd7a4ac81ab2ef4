/*
 * Draws a horizontal timeline: a row of text labels, one circular node centred above each label,
 * and rectangular segments joining neighbouring nodes. setData stores the labels and the selected
 * index, sums the label widths and derives the gap between labels. onSizeChanged recomputes that
 * gap once the real width is known. onDraw walks the labels left to right, drawing each label,
 * then the segment ending at its node, then the node itself. One shared text paint is restyled for
 * each label, so every text measurement depends on which label's style was applied last.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.R;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeLineView extends View {
    //线（本质是矩形）的高度
    private float lineHeight;

    //文本的高度，用于确定bar的位置
    private float textHeight;
    /**
     * Full glyph height (bottom minus top), used only by onMeasure to size the view; textHeight
     * (descent minus ascent) places the baseline in onDraw.
     */
    private float fontHeight;
    //节点之间的文字间距
    private float itemSpacing;
    //文本框之间的矩形线段的起始位置
    private float lineStartX;
    //文本框之间的矩形线段的结束位置
    private float lineEndX;
    //文本和时间线之间的间距
    private float textMargin;
    //所有文本长度之和
    private float totalTextWidth;

    //当前选中的节点的坐标
    private int selectPosition = 1;

    //选中的节点的外层圆的颜色
    private int selectCircleOutColor;

    //选中的节点的内层圆的颜色
    private int selectCircleInnerColor;

    //未选中的节点的外层圆的颜色
    private int unSelectCircleOutColor;
    /**
     * Inner circle colour for nodes after the selected one; nodes up to and including the
     * selection use selectCircleInnerColor.
     */
    private int unSelectCircleInnerColor;

    //选中的节点后面的那一个的颜色
    private int nextSelectTextColor;

    //选中的文本颜色
    private int selectTextColor;

    //未选中的文本颜色
    private int unSelectTextColor;

    //线条的颜色
    private int lineColor;

    //选中的线段的颜色,即是当前选中节点的前一节点与当前选中的节点之间的线段
    private int selectLineColor;

    //外层大圆的直径
    private float circleOutSize;

    //内层圆的直径
    private float circleInnerSize;

    //选中文本的字号
    private float selectTextSize;
    //未选中的文本字号
    private float unSelectTextSize;

    /**
     * Its size and typeface are switched per label by applyLabelStyle and drawLabel, so
     * measureText results belong to the most recently styled label.
     */
    private Paint textPaint;
    private Paint circlePaint;
    private Paint linePaint;
    //文本列表
    private List<String> labels;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //读取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimeLineView, defStyleAttr, 0);
        //具体属性
        selectCircleOutColor = ta.getColor(R.styleable.TimeLineView_selectCircleOutColor, Color.parseColor("#33FFFFFF"));
        selectCircleInnerColor = ta.getColor(R.styleable.TimeLineView_selectCircleInnerColor, Color.parseColor("#FFFFFFFF"));

        unSelectCircleOutColor = ta.getColor(R.styleable.TimeLineView_unSelectCircleOutColor, Color.parseColor("#00000000"));
        unSelectCircleInnerColor = ta.getColor(R.styleable.TimeLineView_unSelectCircleInnerColor, Color.parseColor("#565656"));

        nextSelectTextColor = ta.getColor(R.styleable.TimeLineView_nextSelectTextColor, Color.parseColor("#80FFFFFF"));
        selectTextColor = ta.getColor(R.styleable.TimeLineView_selectTextColor, Color.parseColor("#FFFFFFFF"));
        unSelectTextColor = ta.getColor(R.styleable.TimeLineView_unSelectTextColor, Color.parseColor("#808080"));

        lineColor = ta.getColor(R.styleable.TimeLineView_lineColor, Color.parseColor("#565656"));
        selectLineColor = ta.getColor(R.styleable.TimeLineView_selectLineColor, Color.parseColor("#FFFFFF"));

        // getDimension returns pixels, so the defaults are converted from dp (and from sp for text
        // sizes) to the same unit.
        circleOutSize = ta.getDimension(R.styleable.TimeLineView_circleOutSize, DensityUtils.dp2px(getContext(), 20));
        circleInnerSize = ta.getDimension(R.styleable.TimeLineView_circleInnerSize, DensityUtils.dp2px(getContext(), 10));

        selectTextSize = ta.getDimension(R.styleable.TimeLineView_selectTextSize, DensityUtils.sp2px(getContext(), 12.0F));
        unSelectTextSize = ta.getDimension(R.styleable.TimeLineView_unSelectTextSize, DensityUtils.sp2px(getContext(), 12.0F));

        //释放资源
        ta.recycle();

        //初始化画笔
        initPaints();

    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // The paint starts in the selected style (bold, selectTextSize), so textHeight and
        // fontHeight below are measured from that style, not from unSelectTextSize.
        textPaint.setColor(selectTextColor);
        textPaint.setTextSize(selectTextSize);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);

        labels = new ArrayList<>();
        totalTextWidth = 0;
        //测量线的初始位置
        lineStartX = 0;
        lineEndX = 0;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // With the baseline at y, text runs from y + ascent to y + descent, so this height lets
        // onDraw place the baseline just below the node row.
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        fontHeight = fontMetrics.bottom - fontMetrics.top;

        // The vertical gap between the node row and the text row; onDraw and onMeasure both add
        // it.
        textMargin = DensityUtils.dp2px(getContext(), 8);
        lineHeight = DensityUtils.dp2px(getContext(), 1);

    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Returns early with no labels, so lineStartX and the loop never read labels.get(0) on an
     * empty list.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //当文本列表为空时，直接返回
        if (this.labels.size() == 0) {
            return;
        }

        //设置第初始的文本框的位置
        float labelStartX = getPaddingLeft();

        // Stacks from the top: padding, the full outer circle, the margin, then one text height
        // down to the baseline. For example, padding 0, circle 20, margin 8 and text height 16 put
        // the baseline at y = 44.
        float labelStartY = textHeight + circleOutSize + textMargin + getPaddingTop();


        //第一个节点与第一个线段的起始点
        applyLabelStyle(0);
        // The first segment starts under the centre of label 0, measured in label 0's own style.
        this.lineStartX = getPaddingLeft() + textPaint.measureText(labels.get(0)) / 2;

        circlePaint.setColor(lineColor);

        // Per label: draw the text (which also applies its style), draw the segment that ends at
        // this node, then draw the node, so the node covers the segment's end. labelStartX then
        // advances by itemSpacing plus this label's width.
        for (int i = 0; i < this.labels.size(); i++) {
            //画文本
            drawLabel(canvas, labels.get(i), labelStartX, labelStartY, i);
            //画线段
            if (i > 0) {
                // Label 0 has no segment before it, so segments start at index 1 and run from the
                // previous node centre to this one.
                drawSegment(canvas, i, labelStartX);
            }
            //画结点
            drawNode(canvas, labelStartX + textPaint.measureText(labels.get(i)) / 2, circleOutSize / 2 + getPaddingTop(), i);
            //对labelStartX重新赋值
            labelStartX = labelStartX + itemSpacing + textPaint.measureText(labels.get(i));
        }

    }

    /**
     * Takes the width from the spec whatever its mode; the height is computed from the content
     * instead.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Padding, the outer circle, the text margin, one font height and 2dp of slack. With no
        // padding, a 20px circle, an 8px margin and a 17px font height, this gives 45px plus 2dp.
        int height = (int) (getPaddingTop() + getPaddingBottom() + circleOutSize + textMargin + fontHeight + DensityUtils.dp2px(getContext(), 2));
        setMeasuredDimension(width, height);
    }

    /**
     * 在此方法中，宽度和高度均已经计算
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes itemSpacing from the real width: for example, 1000px wide, no padding, labels
        // totalling 400px and 5 labels give (1000 - 400) / 4 = 150px between labels.
        super.onSizeChanged(w, h, oldw, oldh);
        //计算出时间节点间隔
        itemSpacing = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - totalTextWidth) / (labels.size() - 1);

    }

    /**
     * 设置数据
     *
     * @param labels
     * @param selectPosition
     */
    public void setData(List<String> labels, int selectPosition) {
        // The list is stored as given, not copied, and totalTextWidth is derived from it here
        // only.
        this.labels = labels;
        this.selectPosition = selectPosition;
        //测量所有的文本宽度总和
        totalTextWidth = 0;
        // Each label is measured in its own style (the selected label larger or bold), so
        // totalTextWidth matches what onDraw lays out.
        for (int i = 0; i < labels.size(); i++) {
            applyLabelStyle(i);
            totalTextWidth += textPaint.measureText(labels.get(i));
        }
        // Before the first layout the measured width is 0, so this value only holds once a size
        // exists; until then onSizeChanged supplies the working spacing.
        itemSpacing = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - totalTextWidth) / (labels.size() - 1);
        invalidate();
    }

    /**
     * Selected label gets selectTextSize in bold, every other label gets unSelectTextSize in
     * normal weight; used for measuring before drawing.
     */
    private void applyLabelStyle(int i) {
        textPaint.setTextSize(i == selectPosition ? selectTextSize : unSelectTextSize);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, i == selectPosition ? Typeface.BOLD : Typeface.NORMAL));
    }

    /**
     * 设置当前选择的节点
     *
     * @param selectPosition
     */
    public void setSelectPosition(int selectPosition) {
        // Only triggers a redraw: totalTextWidth and itemSpacing keep the values measured for the
        // old selection.
        this.selectPosition = selectPosition;
        invalidate();
    }

    /**
     * 绘制文本
     *
     * @param canvas
     * @param text
     * @param x
     * @param y
     * @param i
     */
    private void drawLabel(Canvas canvas, String text, float x, float y, int i) {
        //当前选中节点的文本
        if (i == selectPosition) {
            //设置颜色
            textPaint.setColor(selectTextColor);
        } else if (i == selectPosition + 1) {
            // The label right after the selected one gets its own colour; all other labels use
            // unSelectTextColor.
            textPaint.setColor(nextSelectTextColor);
        } else {
            textPaint.setColor(unSelectTextColor);
        }


        // Applies the same size and typeface as applyLabelStyle, leaving the paint styled for
        // label i so onDraw's later measureText calls measure this label.
        textPaint.setTextSize(i == selectPosition ? selectTextSize : unSelectTextSize);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, i == selectPosition ? Typeface.BOLD : Typeface.NORMAL);
        textPaint.setTypeface(typeface);

        canvas.drawText(text, x, y, textPaint);

    }

    /**
     * 绘制节点本身即圆点
     *
     * @param canvas
     * @param x
     * @param y
     * @param i
     */
    private void drawNode(Canvas canvas, float x, float y, int i) {

        //外圈大圆，固定，但是选中和未选中颜色不一样
        circlePaint.setColor(i == selectPosition ? selectCircleOutColor : unSelectCircleOutColor);
        // The outer ring is drawn first so the smaller inner circle paints over its centre.
        canvas.drawCircle(x, y, circleOutSize / 2, circlePaint);

        //内层圆，选中节点及其之前的节点颜色不同
        if (i <= selectPosition) {
            // Nodes at or before the selection share the selected inner colour, marking progress
            // up to the current node.
            circlePaint.setColor(selectCircleInnerColor);
        } else {
            circlePaint.setColor(unSelectCircleInnerColor);
        }

        // The inner circle uses the same centre as the outer one.
        canvas.drawCircle(x, y, circleInnerSize / 2, circlePaint);

    }

    /**
     * 绘制矩形线段
     *
     * @param canvas
     * @param i
     * @param labelStartX
     */
    private void drawSegment(Canvas canvas, int i, float labelStartX) {
        //计算出结束位置
        this.lineEndX = labelStartX + textPaint.measureText(labels.get(i)) / 2;
        //设置线段的颜色

        if (selectPosition < i) {
            // Segment i joins node i-1 to node i, so it stays in the unselected shade when it lies
            // past the selected node. The rectangle is centred on the node row, not on the whole
            // view, and starts half an inner circle past the previous centre. lineStartX then
            // moves to this node for the next segment.
            linePaint.setColor(unSelectTextColor);
        } else {
            //选中段的颜色
            linePaint.setColor(this.selectLineColor);
        }

        //由于控件的高度包含了文本的高度及其间距、节点的高度，因此在画矩形的时候，要画在节点的中间，而不是整个控件的中间，以节点为基准
        canvas.drawRect(lineStartX + circleInnerSize / 2, circleOutSize / 2 - lineHeight / 2 + getPaddingTop(), lineEndX, circleOutSize / 2 + lineHeight / 2 + getPaddingTop(), linePaint);
        //对lineStartX重新赋值
        lineStartX = lineEndX;
    }
}
