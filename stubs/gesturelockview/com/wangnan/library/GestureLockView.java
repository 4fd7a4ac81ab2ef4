// Stand-in for wangnan GestureLockView: a 3x3 pattern lock drawn and traced by touch.
package com.wangnan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GestureLockView extends View {

    private static final int NORMAL = Color.rgb(0xC8, 0xC8, 0xC8);
    private static final int SELECTED = Color.rgb(0x5B, 0x59, 0xDF);
    private static final int ERROR = Color.rgb(0xF6, 0x2F, 0x2F);

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<>();
    private final float[] cx = new float[9];
    private final float[] cy = new float[9];
    private float radius;
    private float touchX, touchY;
    private boolean tracking;
    private boolean error;
    private com.wangnan.library.listener.OnGestureLockListener listener;

    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setGestureLockListener(com.wangnan.library.listener.OnGestureLockListener listener) {
        this.listener = listener;
    }

    /** Shows the traced pattern as wrong, then clears it after delayMillis. */
    public void showErrorStatus(long delayMillis) {
        error = true;
        invalidate();
        removeCallbacks(clearTask);
        postDelayed(clearTask, delayMillis);
    }

    private void clear() {
        selected.clear();
        error = false;
        tracking = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        float cell = size / 3f;
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        radius = cell * 0.22f;
        for (int i = 0; i < 9; i++) {
            cx[i] = left + cell * (i % 3) + cell / 2f;
            cy[i] = top + cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int active = error ? ERROR : SELECTED;
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setStrokeWidth(radius * 0.12f);
            pointPaint.setColor(on ? active : NORMAL);
            canvas.drawCircle(cx[i], cy[i], radius, pointPaint);
            if (on) {
                pointPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx[i], cy[i], radius * 0.35f, pointPaint);
            }
        }
        if (selected.isEmpty()) return;
        linePaint.setColor(active);
        Path path = new Path();
        for (int k = 0; k < selected.size(); k++) {
            int i = selected.get(k);
            if (k == 0) path.moveTo(cx[i], cy[i]);
            else path.lineTo(cx[i], cy[i]);
        }
        if (tracking) path.lineTo(touchX, touchY);
        canvas.drawPath(path, linePaint);
    }

    private int hit(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - cx[i];
            float dy = y - cy[i];
            if (dx * dx + dy * dy <= radius * radius * 1.7f) return i;
        }
        return -1;
    }

    private String pattern() {
        StringBuilder sb = new StringBuilder();
        for (int i : selected) sb.append(i);
        return sb.toString();
    }

    /** Adds point i (and a point passed over exactly in between, as on a phone lock screen). */
    private void select(int i) {
        if (selected.contains(i)) return;
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            int mid = (last + i) / 2;
            boolean between = (last + i) % 2 == 0 && (last % 3 + i % 3) % 2 == 0 && (last / 3 + i / 3) % 2 == 0;
            if (between && !selected.contains(mid)) selected.add(mid);
        }
        selected.add(i);
        if (listener != null) listener.onProgress(pattern());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearTask);
                selected.clear();
                error = false;
                tracking = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                int first = hit(touchX, touchY);
                if (first >= 0) {
                    if (listener != null) listener.onStarted();
                    select(first);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                int i = hit(touchX, touchY);
                if (i >= 0) {
                    if (selected.isEmpty() && listener != null) listener.onStarted();
                    select(i);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                invalidate();
                if (listener != null) listener.onComplete(pattern());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
