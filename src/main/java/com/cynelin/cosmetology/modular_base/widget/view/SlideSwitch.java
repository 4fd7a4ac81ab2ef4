/*
 * Draws a pill-shaped track with a white knob and flips a boolean on each click, redrawing and
 * calling the listener's open() or close() for the new state. setOpen redraws without calling the
 * listener.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the listener; setOpen sets it without telling.
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void open();

        void close();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean open;
    private SlideListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Set in the constructor, so replacing the click listener from outside also removes the
        // toggle.
        setOnClickListener(v -> {
            open = !open;
            invalidate();
            if (listener != null) {
                if (open) listener.open();
                else listener.close();
            }
        });
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
        invalidate();
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius r is half the height, so the ends are semicircles; with width 100 and
        // height 40, r is 20 and the knob centre sits at x 20 when closed or 80 when open.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        paint.setColor(open ? Color.parseColor("#FF5B59DF") : Color.parseColor("#FFD5D6DA"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is r minus 3, leaving a 3-pixel band of track colour around it.
        canvas.drawCircle(open ? w - r : r, r, r - 3, paint);
    }
}
