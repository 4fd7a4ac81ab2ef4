// Stand-in for MPAndroidChart (not served by any registry): only what this app calls.
package com.github.mikephil.charting.jobs;

import android.graphics.Matrix;
import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ObjectPool;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Zooms by (scaleX, scaleY) and then centres the view port on a value point. */
public class ZoomJob extends ViewPortJob {

    private static ObjectPool<ZoomJob> pool = ObjectPool.create(2, new ZoomJob(null, 0f, 0f, 0f, 0f, null, null, null));

    protected float scaleX;
    protected float scaleY;
    protected YAxis.AxisDependency axisDependency;

    public ZoomJob(ViewPortHandler viewPortHandler, float scaleX, float scaleY, float xValue, float yValue, Transformer trans,
                   YAxis.AxisDependency axis, View v) {
        super(viewPortHandler, xValue, yValue, trans, v);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.axisDependency = axis;
    }

    public static ZoomJob getInstance(ViewPortHandler viewPortHandler, float scaleX, float scaleY, float xValue, float yValue,
                                      Transformer trans, YAxis.AxisDependency axis, View v) {
        ZoomJob job = pool.get();
        job.set(viewPortHandler, xValue, yValue, trans, v);
        job.scaleX = scaleX;
        job.scaleY = scaleY;
        job.axisDependency = axis;
        return job;
    }

    @Override
    public void run() {
        if (mViewPortHandler != null && mTrans != null) {
            Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
            m.setScale(scaleX, scaleY);
            mViewPortHandler.refresh(m, view, false);
            pts[0] = xValue;
            pts[1] = yValue;
            mTrans.pointValuesToPixel(pts);
            mViewPortHandler.centerViewPort(pts, view);
        }
        clear();
        pool.recycle(this);
    }

    @Override
    protected ObjectPool.Poolable instantiate() {
        return new ZoomJob(null, 0f, 0f, 0f, 0f, null, null, null);
    }
}
