// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.jobs;

import android.view.View;

import com.github.mikephil.charting.utils.ObjectPool;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Centres the view port on a value point. */
public class MoveViewJob extends ViewPortJob {

    private static ObjectPool<MoveViewJob> pool = ObjectPool.create(2, new MoveViewJob(null, 0f, 0f, null, null));

    public MoveViewJob(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer trans, View v) {
        super(viewPortHandler, xValue, yValue, trans, v);
    }

    public static MoveViewJob getInstance(ViewPortHandler viewPortHandler, float xValue, float yValue, Transformer trans, View v) {
        MoveViewJob job = pool.get();
        job.set(viewPortHandler, xValue, yValue, trans, v);
        return job;
    }

    public static void recycleInstance(MoveViewJob instance) {
        instance.clear();
        pool.recycle(instance);
    }

    @Override
    public void run() {
        if (mViewPortHandler != null && mTrans != null) {
            pts[0] = xValue;
            pts[1] = yValue;
            mTrans.pointValuesToPixel(pts);
            mViewPortHandler.centerViewPort(pts, view);
        }
        recycleInstance(this);
    }

    @Override
    protected ObjectPool.Poolable instantiate() {
        return new MoveViewJob(null, 0f, 0f, null, null);
    }
}
