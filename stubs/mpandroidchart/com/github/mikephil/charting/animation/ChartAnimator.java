// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Runs the x/y build-up phases (0..1) that renderers multiply positions by. */
public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public ChartAnimator() {
        this(null);
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void animateX(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator a = start(durationMillis, easing);
        // The listener writes the field directly, so EaseInOutBack's overshoot can take the phase
        // below 0 or above 1, in X and likewise in Y. MPAndroidChart animates through setPhaseX,
        // which clamps.
        a.addUpdateListener(animation -> mPhaseX = (float) animation.getAnimatedValue());
        mPhaseX = 0f;
        finish(a);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator a = start(durationMillis, easing);
        a.addUpdateListener(animation -> mPhaseY = (float) animation.getAnimatedValue());
        mPhaseY = 0f;
        finish(a);
    }

    private ValueAnimator start(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(durationMillis);
        if (easing != null) a.setInterpolator(easing::getInterpolation);
        return a;
    }

    private void finish(ValueAnimator a) {
        if (mListener != null) a.addUpdateListener(mListener);
        a.start();
    }

    public float getPhaseX() { return mPhaseX; }
    public void setPhaseX(float phase) { mPhaseX = Math.max(0f, Math.min(1f, phase)); }
    public float getPhaseY() { return mPhaseY; }
    public void setPhaseY(float phase) { mPhaseY = Math.max(0f, Math.min(1f, phase)); }
}
