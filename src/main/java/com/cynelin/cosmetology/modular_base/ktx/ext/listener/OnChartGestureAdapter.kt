/*
 * Gives every OnChartGestureListener callback an empty body, so a subclass overrides only the
 * chart gestures it reacts to.
 */
package com.cynelin.cosmetology.modular_base.ktx.ext.listener

import android.view.MotionEvent
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * Marked abstract though it has no abstract member, so it must be subclassed or used as an object
 * expression; each override ignores its arguments.
 */
abstract class OnChartGestureAdapter : OnChartGestureListener {
    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartGesture?) {
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartGesture?) {
    }

    override fun onChartLongPressed(me: MotionEvent?) {
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {
    }

    override fun onChartSingleTapped(me: MotionEvent?) {
    }

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
    }
}
