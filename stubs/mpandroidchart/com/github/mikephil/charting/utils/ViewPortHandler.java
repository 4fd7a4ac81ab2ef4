// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The chart's drawing area: its size, the content rectangle inside the offsets, and the touch
 * matrix that holds the current zoom and pan. The touch matrix works in content coordinates
 * whose origin is the content's bottom-left corner, x to the right and y upwards as negative.
 */
public class ViewPortHandler {

    protected final Matrix mMatrixTouch = new Matrix();
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;
    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;
    private float mMinScaleY = 1f;
    private float mMaxScaleY = Float.MAX_VALUE;
    private final float[] values = new float[9];

    private final float[] mOffsets = new float[4];

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        restrainViewPort(mOffsets[0], mOffsets[1], mOffsets[2], mOffsets[3]);
    }

    public boolean hasChartDimens() {
        return mChartWidth > 0 && mChartHeight > 0;
    }

    /** Offsets of the content area from the chart's edges, in pixels. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mOffsets[0] = offsetLeft;
        mOffsets[1] = offsetTop;
        mOffsets[2] = offsetRight;
        mOffsets[3] = offsetBottom;
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
    }

    public float offsetLeft() { return mOffsets[0]; }
    public float offsetRight() { return mOffsets[2]; }
    public float offsetTop() { return mOffsets[1]; }
    public float offsetBottom() { return mOffsets[3]; }
    public float contentTop() { return mContentRect.top; }
    public float contentLeft() { return mContentRect.left; }
    public float contentRight() { return mContentRect.right; }
    public float contentBottom() { return mContentRect.bottom; }
    public float contentWidth() { return mContentRect.width(); }
    public float contentHeight() { return mContentRect.height(); }
    public RectF getContentRect() { return mContentRect; }
    public float getChartWidth() { return mChartWidth; }
    public float getChartHeight() { return mChartHeight; }

    public MPPointF getContentCenter() {
        return MPPointF.getInstance(mContentRect.centerX(), mContentRect.centerY());
    }

    public boolean isInBoundsLeft(float x) { return mContentRect.left <= x + 1; }
    public boolean isInBoundsRight(float x) { return x <= mContentRect.right + 1; }
    public boolean isInBoundsX(float x) { return isInBoundsLeft(x) && isInBoundsRight(x); }
    public boolean isInBoundsTop(float y) { return mContentRect.top <= y + 1; }
    public boolean isInBoundsBottom(float y) { return y <= mContentRect.bottom + 1; }
    public boolean isInBoundsY(float y) { return isInBoundsTop(y) && isInBoundsBottom(y); }

    public Matrix getMatrixTouch() { return mMatrixTouch; }

    public float getScaleX() { mMatrixTouch.getValues(values); return values[Matrix.MSCALE_X]; }
    public float getScaleY() { mMatrixTouch.getValues(values); return values[Matrix.MSCALE_Y]; }
    public float getTransX() { mMatrixTouch.getValues(values); return values[Matrix.MTRANS_X]; }
    public float getTransY() { mMatrixTouch.getValues(values); return values[Matrix.MTRANS_Y]; }

    public boolean isFullyZoomedOutX() { return getScaleX() <= mMinScaleX; }
    public boolean isFullyZoomedOutY() { return getScaleY() <= mMinScaleY; }
    public boolean canZoomOutMoreX() { return getScaleX() > mMinScaleX; }
    public boolean canZoomInMoreX() { return getScaleX() < mMaxScaleX; }

    /** Zooms by the factors around a pixel point of the chart. */
    public Matrix zoom(float scaleX, float scaleY, float x, float y) {
        Matrix m = new Matrix(mMatrixTouch);
        m.postScale(scaleX, scaleY, x - mContentRect.left, y - mContentRect.bottom);
        return m;
    }

    /** Moves the view port by a distance in pixels. */
    public Matrix translate(float dx, float dy) {
        Matrix m = new Matrix(mMatrixTouch);
        m.postTranslate(dx, dy);
        return m;
    }

    /** Pans so that the given pixel point lands in the middle of the content area. */
    public void centerViewPort(float[] pts, View view) {
        Matrix m = new Matrix(mMatrixTouch);
        m.postTranslate(mContentRect.centerX() - pts[0], mContentRect.centerY() - pts[1]);
        refresh(m, view, true);
    }

    /** Pans so that the given pixel point lands on the content's left edge (y: centre). */
    public void moveViewPortLeft(float[] pts, View view) {
        Matrix m = new Matrix(mMatrixTouch);
        m.postTranslate(mContentRect.left - pts[0], mContentRect.centerY() - pts[1]);
        refresh(m, view, true);
    }

    /** Takes the matrix as the new touch matrix, limited so the content always fills the view port. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limitTransAndScale(mMatrixTouch);
        if (invalidate && chart != null) chart.invalidate();
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    private void limitTransAndScale(Matrix matrix) {
        matrix.getValues(values);
        float sx = Math.min(Math.max(mMinScaleX, values[Matrix.MSCALE_X]), mMaxScaleX);
        float sy = Math.min(Math.max(mMinScaleY, values[Matrix.MSCALE_Y]), mMaxScaleY);
        float w = mContentRect.width();
        float h = mContentRect.height();
        // x' = sx * x + tx must cover [0, w]; y' = sy * y + ty must cover [-h, 0]
        float tx = Math.min(Math.max(values[Matrix.MTRANS_X], -w * (sx - 1f)), 0f);
        float ty = Math.max(Math.min(values[Matrix.MTRANS_Y], h * (sy - 1f)), 0f);
        values[Matrix.MSCALE_X] = sx;
        values[Matrix.MSCALE_Y] = sy;
        values[Matrix.MTRANS_X] = tx;
        values[Matrix.MTRANS_Y] = ty;
        values[Matrix.MSKEW_X] = 0f;
        values[Matrix.MSKEW_Y] = 0f;
        matrix.setValues(values);
    }

    public void setMinimumScaleX(float xScale) { mMinScaleX = Math.max(1f, xScale); }
    public void setMaximumScaleX(float xScale) { mMaxScaleX = xScale == 0f ? Float.MAX_VALUE : xScale; }
    public void setMinimumScaleY(float yScale) { mMinScaleY = Math.max(1f, yScale); }
    public void setMaximumScaleY(float yScale) { mMaxScaleY = yScale == 0f ? Float.MAX_VALUE : yScale; }
}
