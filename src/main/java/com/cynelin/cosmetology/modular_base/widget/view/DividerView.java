/*
 * Draws one dashed line through the middle of the view, either horizontal or vertical. The
 * two-argument constructor, which the one-argument constructor also reaches, reads the dash gap,
 * length, thickness, color and orientation from XML attributes, with defaults. It builds the
 * single paint that onDraw uses. setBgColor changes that paint's color and redraws.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.cynelin.cosmetology.modular_base.R;

public class DividerView extends View {

    /**
     * Compared with the orientation attribute; any value other than 0 draws a vertical line.
     */
    public static int ORIENTATION_VERTICAL = 1;
    public static int ORIENTATION_HORIZONTAL = 0;

    private Paint paint;
    private int orientation;

    public DividerView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == ORIENTATION_HORIZONTAL) {
            // Centered at half the height and spanning the full width.
            float centerY = getHeight() * 0.5f;
            canvas.drawLine(0, centerY, getWidth(), centerY, paint);
        } else {
            float centerX = getWidth() * 0.5f;
            canvas.drawLine(centerX, 0, centerX, getHeight(), paint);
        }
    }

    public void setBgColor(@NonNull int color) {
        paint.setColor(color);
        invalidate();
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
        int dashGap;
        int dashLength;
        int dashThickness;
        int color;
        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            // Defaults are raw pixels, not dp: a 5 px gap, a 5 px dash and a 3 px thickness.
            dashGap = a.getDimensionPixelSize(R.styleable.DividerView_dashGap, 5);
            dashLength = a.getDimensionPixelSize(R.styleable.DividerView_dashLength, 5);
            dashThickness = a.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 3);
            color =a.getColor(R.styleable.DividerView_divider_line_color, Color.BLACK);
            orientation =a.getInt(R.styleable.DividerView_divider_orientation, DividerView.ORIENTATION_HORIZONTAL);
        } finally {
            a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dashThickness);
        // The pattern alternates dashLength drawn and dashGap skipped, starting with a dash at
        // phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
    }

}
