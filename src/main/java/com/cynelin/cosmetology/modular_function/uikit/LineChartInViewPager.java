/*
 * Line chart that remembers where each touch starts and, on later moves, asks its parent to stop
 * intercepting the gesture once the view's horizontal scale is above 1 and the finger has moved
 * more than 2 pixels sideways; every event is still passed to the chart's own touch handling.
 */
package com.cynelin.cosmetology.modular_function.uikit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;

public class LineChartInViewPager extends LineChart {

    public LineChartInViewPager(Context context) {
        super(context);
    }

    public LineChartInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChartInViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Position of the last ACTION_DOWN. MOVE events measure horizontal travel against it, so it
     * must be set before any moves arrive.
     */
    PointF touchDownPoint = new PointF();

    // Keeps the parent pager from taking horizontal drags while the chart is scaled up.
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.x = event.getX();
                touchDownPoint.y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at x=100 and a move to x=101.5 give a travel of 1.5, under the
                // 2-pixel threshold, so the parent may still intercept. A move to x=103 gives 3,
                // and with scaleX above 1 the parent is told to stay out.
                if (getScaleX() > 1 && Math.abs(event.getX() - touchDownPoint.x) > 2f) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning the superclass result keeps the chart's own gestures working for every action,
        // including those the switch ignores.
        return super.onTouchEvent(event);
    }
}
