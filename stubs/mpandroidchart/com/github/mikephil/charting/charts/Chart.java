// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.jobs.AnimatedMoveViewJob;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of all charts: holds the data, x axis, legend, description, view port, animator and data
 * renderer, draws the "no data" text, the legend and the description, and hands touches to the
 * chart's touch listener.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {

    protected T mData;
    protected XAxis mXAxis;
    protected Legend mLegend;
    protected Description mDescription;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected DataRenderer mRenderer;
    protected ChartTouchListener<?> mChartTouchListener;
    private OnChartGestureListener mGestureListener;
    protected boolean mTouchEnabled = true;
    private boolean mDragDecelerationEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    protected boolean mHighLightPerTapEnabled = true;
    private float mExtraTopOffset = 0f;
    private float mExtraRightOffset = 0f;
    private float mExtraBottomOffset = 0f;
    private float mExtraLeftOffset = 0f;
    private String mNoDataText = "No chart data available.";
    protected int mMaxVisibleCount = 100;
    protected Paint mInfoPaint;
    protected Paint mDescPaint;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;
    /** The entry a tap or drag picked, and the index of its data set (-1: none). */
    protected int mHighlightedDataSet = -1;
    protected Entry mHighlightedEntry;
    /** View port jobs waiting for the chart's size, and moves still animating. */
    protected final List<Runnable> mJobs = new ArrayList<>();
    private final List<AnimatedMoveViewJob> mRunningMoves = new ArrayList<>();

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator(animation -> postInvalidate());
        mXAxis = new XAxis();
        mLegend = new Legend();
        mDescription = new Description();
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(T data) {
        mData = data;
        mHighlightedDataSet = -1;
        mHighlightedEntry = null;
        if (data == null) return;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() { return mData; }

    /** Drops the data (and highlight); the chart then shows the "no data" text. */
    public void clear() {
        mData = null;
        mHighlightedDataSet = -1;
        mHighlightedEntry = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    /** Recomputes ranges, axes and offsets after the data (or its entries) changed. */
    public abstract void notifyDataSetChanged();

    protected abstract void calculateOffsets();

    protected abstract void calcMinMax();

    /** Picks the entry nearest to a touch point for highlighting. */
    public abstract void highlightAt(float x, float y);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
        }
    }

    protected void drawDescription(Canvas c) {
        if (!mDescription.isEnabled() || mDescription.getText().isEmpty()) return;
        mDescPaint.setTypeface(mDescription.getTypeface());
        mDescPaint.setTextSize(mDescription.getTextSize());
        mDescPaint.setColor(mDescription.getTextColor());
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        c.drawText(mDescription.getText(), getWidth() - mViewPortHandler.offsetRight() - mDescription.getXOffset(),
                getHeight() - mViewPortHandler.offsetBottom() - mDescription.getYOffset(), mDescPaint);
    }

    /** Legend rows: one colour form and label per data set. */
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        if (mData == null) return entries;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            entries.add(new Object[]{set.getColor(), set.getLabel() == null ? "" : set.getLabel()});
        }
        return entries;
    }

    /** Height the legend takes outside the content area (0 when drawn inside or off). */
    protected float legendHeight() {
        if (!mLegend.isEnabled() || mLegend.isDrawInsideEnabled()) return 0f;
        List<Object[]> entries = legendEntries();
        if (entries.isEmpty()) return 0f;
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        float row = Math.max(mLegend.getFormSize(), Utils.getLineHeight(mLegendLabelPaint));
        int rows = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? entries.size() : 1;
        return rows * row + (rows - 1) * mLegend.getYEntrySpace() + mLegend.getYOffset() * 2f;
    }

    protected void drawLegend(Canvas c) {
        if (!mLegend.isEnabled()) return;
        List<Object[]> entries = legendEntries();
        if (entries.isEmpty()) return;
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mLegendLabelPaint.getFontMetrics();
        float formSize = mLegend.getFormSize();
        float row = Math.max(formSize, fm.descent - fm.ascent);
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        boolean showForm = mLegend.getForm() != Legend.LegendForm.NONE;
        float[] widths = new float[entries.size()];
        float total = 0f;
        for (int i = 0; i < entries.size(); i++) {
            widths[i] = (showForm ? formSize + mLegend.getFormToTextSpace() : 0f)
                    + mLegendLabelPaint.measureText((String) entries.get(i)[1]);
            total = vertical ? Math.max(total, widths[i]) : total + widths[i] + (i > 0 ? mLegend.getXEntrySpace() : 0f);
        }
        float height = vertical ? entries.size() * row + (entries.size() - 1) * mLegend.getYEntrySpace() : row;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case CENTER: x = (getWidth() - total) / 2f; break;
            case RIGHT: x = getWidth() - mLegend.getXOffset() - total; break;
            default: x = mLegend.getXOffset(); break;
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP: y = mLegend.getYOffset() + (mLegend.isDrawInsideEnabled() ? mViewPortHandler.contentTop() : 0f); break;
            case CENTER: y = (getHeight() - height) / 2f; break;
            default:
                y = getHeight() - mLegend.getYOffset() - height
                        - (mLegend.isDrawInsideEnabled() ? mViewPortHandler.offsetBottom() : 0f);
                break;
        }
        float startX = x;
        for (int i = 0; i < entries.size(); i++) {
            int color = (Integer) entries.get(i)[0];
            String label = (String) entries.get(i)[1];
            float centerY = y + row / 2f;
            if (showForm) {
                mLegendFormPaint.setColor(color);
                switch (mLegend.getForm()) {
                    case EMPTY:
                        break;
                    case CIRCLE:
                        c.drawCircle(x + formSize / 2f, centerY, formSize / 2f, mLegendFormPaint);
                        break;
                    case LINE:
                        mLegendFormPaint.setStrokeWidth(Utils.convertDpToPixel(3f));
                        c.drawLine(x, centerY, x + formSize, centerY, mLegendFormPaint);
                        break;
                    default:
                        c.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mLegendFormPaint);
                        break;
                }
                x += formSize + mLegend.getFormToTextSpace();
            }
            c.drawText(label, x, centerY - (fm.ascent + fm.descent) / 2f, mLegendLabelPaint);
            if (vertical) {
                x = startX;
                y += row + mLegend.getYEntrySpace();
            } else {
                x = startX + widths[i] + mLegend.getXEntrySpace();
                startX = x;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) Utils.convertDpToPixel(50f);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            mViewPortHandler.setChartDimens(w, h);
            notifyDataSetChanged();
            for (Runnable job : new ArrayList<>(mJobs)) post(job);
            mJobs.clear();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /** Runs a view port change now, or once the chart knows its size. */
    public void addViewportJob(Runnable job) {
        if (job instanceof AnimatedMoveViewJob) mRunningMoves.add((AnimatedMoveViewJob) job);
        if (mViewPortHandler.hasChartDimens()) post(job);
        else mJobs.add(job);
    }

    public void removeViewportJob(Runnable job) {
        mJobs.remove(job);
    }

    /** Forgets waiting jobs and stops moves still animating. */
    public void clearAllViewportJobs() {
        // In MPAndroidChart this method only empties the waiting list, while this stub also
        // removes those jobs from the view's message queue and cancels every animated move that
        // addViewportJob recorded.
        for (Runnable job : mJobs) removeCallbacks(job);
        mJobs.clear();
        for (AnimatedMoveViewJob move : mRunningMoves) move.cancel();
        mRunningMoves.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mChartTouchListener == null || mData == null || !mTouchEnabled) return false;
        return mChartTouchListener.onTouch(this, event);
    }

    /** Keeps a scrolling parent from taking the gesture while the chart drags or zooms. */
    public void disableScroll() {
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    }

    public void enableScroll() {
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
    }

    public void animateX(int durationMillis) { mAnimator.animateX(durationMillis, Easing.EasingOption.Linear); }
    public void animateY(int durationMillis) { mAnimator.animateY(durationMillis, Easing.EasingOption.Linear); }
    public void animateX(int durationMillis, Easing.EasingOption easing) { mAnimator.animateX(durationMillis, easing); }
    public void animateY(int durationMillis, Easing.EasingOption easing) { mAnimator.animateY(durationMillis, easing); }

    public ChartAnimator getAnimator() { return mAnimator; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public XAxis getXAxis() { return mXAxis; }
    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    /**
     * A null description is replaced here by a new default Description, unlike MPAndroidChart,
     * which stores null as given.
     */
    public void setDescription(Description desc) { mDescription = desc == null ? new Description() : desc; }
    public DataRenderer getRenderer() { return mRenderer; }
    public void setRenderer(DataRenderer renderer) { if (renderer != null) mRenderer = renderer; }
    public OnChartGestureListener getOnChartGestureListener() { return mGestureListener; }
    public void setOnChartGestureListener(OnChartGestureListener l) { mGestureListener = l; }
    public boolean isTouchEnabled() { return mTouchEnabled; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public boolean isDragDecelerationEnabled() { return mDragDecelerationEnabled; }
    public void setDragDecelerationEnabled(boolean enabled) { mDragDecelerationEnabled = enabled; }
    public float getDragDecelerationFrictionCoef() { return mDragDecelerationFrictionCoef; }

    /** Share of the fling speed kept per frame, 0 (stops at once) to below 1. */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public boolean isHighlightPerTapEnabled() { return mHighLightPerTapEnabled; }
    public void setHighlightPerTapEnabled(boolean enabled) { mHighLightPerTapEnabled = enabled; }
    public float getExtraTopOffset() { return mExtraTopOffset; }
    /** Extra offsets are in dp. */
    public void setExtraTopOffset(float offset) { mExtraTopOffset = Utils.convertDpToPixel(offset); }
    public float getExtraRightOffset() { return mExtraRightOffset; }
    public void setExtraRightOffset(float offset) { mExtraRightOffset = Utils.convertDpToPixel(offset); }
    public float getExtraBottomOffset() { return mExtraBottomOffset; }
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = Utils.convertDpToPixel(offset); }
    public float getExtraLeftOffset() { return mExtraLeftOffset; }
    public void setExtraLeftOffset(float offset) { mExtraLeftOffset = Utils.convertDpToPixel(offset); }
    public void setNoDataText(String text) { mNoDataText = text; }
    public int getMaxVisibleCount() { return mMaxVisibleCount; }
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }
}
