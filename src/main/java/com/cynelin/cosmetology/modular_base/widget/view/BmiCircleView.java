/*
 * Draws a filled circle as wide as the view, then repaints a band across its lower part in a fixed
 * background color, so the bottom quarter of the circle is hidden. The constructor builds the
 * paints and a first clip rectangle sized from the screen width. onDraw recomputes the radius and
 * the rectangle from the measured width on every pass. setCircleColor updates the paint and
 * redraws; a color of 0 falls back to a fixed default in onDraw.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.R;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

public class BmiCircleView extends View {

    private Paint circlePaint;
    private Paint backgroundPaint;
    private int circleColor;
    private int viewWidth;
    private RectF clipRect;
    private int radius;
    private Path clipPath;


    public BmiCircleView(Context context) {
        this(context, null);
    }

    private void initPaints(Context context) {

        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#FFF8F9FA"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        // First width estimate: screen width minus 100 dp. onDraw replaces it with the measured
        // width, so it only sizes the initial clip rectangle.
        viewWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(getContext(), 100);

        radius = viewWidth / 2;
        int outsideHeight = viewWidth / 4;
        // Coordinates are relative to the circle's center, because onDraw translates there. The
        // band spans the full diameter and runs from half a radius below the center down to the
        // bottom edge.
        clipRect = new RectF(-radius, radius - outsideHeight, radius, radius);
        clipPath = new Path();

    }

    public int getCircleColor() {
        return circleColor;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getMeasuredWidth();
        // The radius comes from the width alone; the view's height is never read.
        radius = viewWidth / 2;
        // Example: a width of 400 gives radius 200 and a band from y=100 to y=200 in centered
        // coordinates, which is the lowest quarter of the circle.
        int outsideHeight = viewWidth / 4;
        clipRect.left = -radius;
        clipRect.top = radius - outsideHeight;
        clipRect.right = radius;
        clipRect.bottom = radius;
        // 0 means no color was set, so a fixed default is used and stored.
        if (circleColor == 0) {
            circleColor = Color.parseColor("#FF44B664");
        }
        circlePaint.setColor(circleColor);
        // Moves the origin to the circle's center. clipRect and both circles are drawn in these
        // coordinates.
        canvas.translate(radius, radius);
        canvas.drawCircle(0, 0, radius, circlePaint);

        //画背景
        canvas.save();
        clipPath.reset();
        clipPath.addRect(clipRect, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The extra pixel of radius overlaps the anti-aliased edge, so no rim of circle color
        // shows inside the band.
        canvas.drawCircle(0, 0, radius + 1, backgroundPaint);
        // Restoring drops the clip, so later drawing is not confined to the band.
        canvas.restore();

    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        circlePaint.setColor(circleColor);
        invalidate();
    }


    public BmiCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BmiCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray obtainedAttributes = context.obtainStyledAttributes(attrs, R.styleable.BmiCircleView, 0, 0);

        obtainedAttributes.recycle();

        initPaints(context);

    }
}
