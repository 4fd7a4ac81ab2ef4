/*
 * Plots a stream of points as a gradient polyline on a transparent SurfaceView drawn from a
 * background thread. Callers pass points to addPoint, which maps each y from the range set by
 * setValueRange to a screen y and offers it to a bounded queue; DrawThread takes from that queue,
 * appends to points and redraws the whole line, with x shifted so the first stored point sits at
 * the left edge. Once the x span passes the view width the list is cleared and the trace starts
 * again from the left. The drawing thread starts on the first surfaceChanged and stops through
 * stopThread.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 描述：使用SurfaceView实现的显示实时数据的视图
 * 该视图使用两个线程，一个主线程负责添加点数据，另外一个子线程负责绘制图片
 * 主要使用 private float toScreenY(float ySrc) 方法完成 归一化数据 到 屏幕坐标点 的转换
 */
public class RealTimeView extends SurfaceView implements SurfaceHolder.Callback {

    private String tag = RealTimeView.class.getSimpleName();
    private SurfaceHolder holder;
    private DrawThread thread;
    /***
     * {@code 用于存储点数据}
     */
    public List<PointF> points;

    //归一化的坐标范围。该项用于 把数据点 转换为 屏幕坐标点。默认值为（-1，1）
    private float minValue, maxValue;
    /**
     * Set in surfaceChanged; toScreenY reads height, so points added before the first size report
     * map to y 0.
     */
    private int height, width;
    //画笔
    private Paint linePaint;
    //存储点数据 不要太大
    public BlockingQueue<PointF> pendingPoints;

    private boolean enabled = true;

    public RealTimeView(Context context) {
        super(context);
        init();
    }

    public RealTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RealTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        minValue = -1;
        maxValue = 1;
        holder = getHolder();
        holder.addCallback(this);
        points = new ArrayList<PointF>();
        thread = new DrawThread(holder);
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        linePaint.setAntiAlias(true);

        // Holds at most 121 points; addPoint uses offer, so a point arriving while the queue is
        // full is dropped instead of blocking the caller.
        pendingPoints = new LinkedBlockingQueue<>(121);

        // 置于窗口顶层并使用透明背景
        setZOrderOnTop(true);
        // A translucent pixel format lets the regions cleared in drawCurve show what lies behind
        // the view.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

    }

    /***
     * 设置归一化的坐标范围
     */
    public void setValueRange(float valueMin, float valueMax) {

        minValue = valueMin;
        maxValue = valueMax;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * 当SurfaceView的大小发生改变时，Surface会调用这个方法，
     * 在这里记录绘制区域的大小并启动绘制线程
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        this.width = width;
        this.height = height;
        // A Thread can be started only once, so a stopped thread is replaced by a new one. Other
        // size changes only update width and height.
        if (!thread.running) {
            if (thread.getState() != Thread.State.NEW) {
                thread = new DrawThread(holder);
            }
            thread.running = true;
            thread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The loop reads running; stopThread clears it and interrupts, so a take blocked on an empty
     * queue throws, the exception is printed and the loop then exits.
     */
    class DrawThread extends Thread {
        public boolean running = false;

        public DrawThread(SurfaceHolder holder) {
        }


        @Override
        public void run() {

            while (running) {
                try {
                    // Blocks until a point is queued.
                    PointF point = pendingPoints.take();
                    points.add(point);
                    // With fewer than 20 points waiting, one point is drawn per frame with a 10 ms
                    // pause; with a backlog of 20 or more a second point is taken and drawn with
                    // no pause, so the queue drains about two points per frame.
                    if (pendingPoints.size() < 20) {
                        drawCurve(null);
                        Thread.sleep(10);
                        continue;
                    }

                    point = pendingPoints.take();
                    points.add(point);
                    drawCurve(null);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * With the default range -1 to 1 and height 400: y 1 maps to 0 (top), y 0 to 200 and y -1 to
     * 400 (bottom).
     */
    private float toScreenY(float ySrc) {

        return  height - (height / (maxValue - minValue)) * (ySrc - minValue);
    }

    public void addPoint(PointF isrc) {
        // Changes the caller's PointF in place; x is used unchanged as a pixel offset.
        isrc.y = toScreenY(isrc.y);
        pendingPoints.offer(isrc);
    }



    public void stopThread() {

        try {
            if (thread != null) {
                thread.running = false;
                thread.interrupt();
            }
        } catch (Exception ex) {

        }

    }

    int spareCount;

    protected void drawCurve(Canvas canvas) {
        Canvas tempCanvas = null;
        synchronized (holder) {

            // Only the strip from the left edge to the current x span plus 20 px, full height, is
            // locked and redrawn; the vertical gradient is rebuilt to fill that strip from top to
            // bottom.
            Rect rect = new Rect(0, 0, (int) (points.get(points.size() - 1).x - points.get(0).x + 20), height);
            linePaint.setShader(new LinearGradient((rect.right - rect.left) / 2.0f, rect.top, (rect.right - rect.left) / 2.0f, rect.bottom, Color.parseColor("#FF7000FF"), Color.parseColor("#FF00EACE"), Shader.TileMode.CLAMP));
            tempCanvas = holder.lockCanvas(rect);// 在缓存区拿到用于绘制的画布canvas
            if (tempCanvas == null) return;//如果画布为空则跳过绘制

            // Drawing the paint in CLEAR mode wipes the locked strip before the line is redrawn,
            // then SRC mode is set for the segments.
            linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));// 每次画前都清空上次画的
            tempCanvas.drawPaint(linePaint);

            linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));// 设置图像的叠加模式

            if (points.size() > 1) {
                for (int i = 1; i < points.size(); i++) {
                    tempCanvas.drawLine(
                            points.get(i - 1).x - points.get(0).x,
                            points.get(i - 1).y,
                            points.get(i).x - points.get(0).x,
                            points.get(i).y,
                            linePaint);
                }
            }
            // Once the span exceeds the width the next point becomes the new first point, so
            // drawing restarts at x 0.
            if (points.get(points.size() - 1).x - points.get(0).x > width) {
                points.clear();
            }

        }

        // 更新画布

        if (tempCanvas != null) holder.unlockCanvasAndPost(tempCanvas);

    }

}
