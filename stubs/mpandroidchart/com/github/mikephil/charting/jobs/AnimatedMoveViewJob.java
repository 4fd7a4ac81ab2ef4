// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.jobs;

import android.animation.ValueAnimator;
import android.view.View;

import com.github.mikephil.charting.utils.ObjectPool;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Moves the view port from the value point (xOrigin, yOrigin) to (xValue, yValue) over the
 * duration, keeping the moving point centred (or, with alignLeft, on the left edge).
 */
public class AnimatedMoveViewJob extends ViewPortJob {

    private static ObjectPool<AnimatedMoveViewJob> pool =
            ObjectPool.create(2, new AnimatedMoveViewJob(null, 0f, 0f, null, null, 0f, 0f, 0));

    protected float xOrigin;
    protected float yOrigin;
    protected long duration;
    private boolean alignLeft;
    private ValueAnimator animator;

    public AnimatedMoveViewJob(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer trans, View v,
                               float xOrigin, float yOrigin, long duration) {
        super(viewPortHandler, xValue, yValue, trans, v);
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        this.duration = duration;
    }

    public static AnimatedMoveViewJob getInstance(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer trans,
                                                  View v, float xOrigin, float yOrigin, long duration, boolean alignLeft) {
        AnimatedMoveViewJob job = pool.get();
        job.set(viewPortHandler, xValue, yValue, trans, v);
        job.xOrigin = xOrigin;
        job.yOrigin = yOrigin;
        job.duration = duration;
        job.alignLeft = alignLeft;
        return job;
    }

    public static void recycleInstance(AnimatedMoveViewJob instance) {
        instance.clear();
        pool.recycle(instance);
    }

    @Override
    public void run() {
        if (mViewPortHandler == null || mTrans == null) {
            recycleInstance(this);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            if (mViewPortHandler == null || mTrans == null) return;
            float phase = (float) animation.getAnimatedValue();
            pts[0] = xOrigin + (xValue - xOrigin) * phase;
            pts[1] = yOrigin + (yValue - yOrigin) * phase;
            mTrans.pointValuesToPixel(pts);
            if (alignLeft) mViewPortHandler.moveViewPortLeft(pts, view);
            else mViewPortHandler.centerViewPort(pts, view);
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                recycleInstance(AnimatedMoveViewJob.this);
            }
        });
        animator.start();
    }

    /** Stops a running move, e.g. when the chart lets go of its jobs. */
    public void cancel() {
        if (animator != null) animator.cancel();
    }

    @Override
    protected ObjectPool.Poolable instantiate() {
        return new AnimatedMoveViewJob(null, 0f, 0f, null, null, 0f, 0f, 0);
    }
}
