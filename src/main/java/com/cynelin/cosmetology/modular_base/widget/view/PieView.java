/*
 * Draws a donut chart from a fixed data set built in the constructor: four slices of 30, 40, 15
 * and 15 percent, each in its own color. onDraw centers a pie of 90 dp radius at (radius, radius).
 * It sweeps each slice from startAngle onward, then covers the middle with a white disc 12 dp
 * smaller, which leaves a ring.
 */
package com.cynelin.cosmetology.modular_base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cynelin.cosmetology.modular_base.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PieView extends View {
    private List<Float> percents = new ArrayList<>();
    private List<Integer> colors = new ArrayList<>();
    private Context context;
    private float radius;
    private Paint paint;
    private int startAngle;

    public PieView(Context context) {
        this(context, null);
    }

    private void initData() {
        float[] values = {30, 40, 15, 15};
        int[] types = {Color.RED, Color.BLUE, Color.YELLOW, Color.GRAY};
        for (int i = 0; i < values.length; i++) {
            // Stored as fractions, so 30 becomes 0.3.
            percents.add(values[i] / 100);
            colors.add(types[i]);
        }

    }

    private void initPaint() {
        radius = DensityUtils.dpToPx(context, 90);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the pie's center, so the oval bounds are symmetric around 0.
        canvas.translate(radius, radius);
        RectF rectF = new RectF(-radius, -radius, radius, radius);
        for (int i = 0; i < percents.size(); i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            // The sweep is cut to whole degrees, so 0.4 gives 144. true draws each slice as a
            // wedge to the center.
            canvas.drawArc(rectF, startAngle, (int) (percents.get(i) * 360), true, paint);
            // The next slice starts where this one ended.
            startAngle += (int) (percents.get(i) * 360);
        }

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // The white disc is 12 dp smaller than the pie, so the slices show as a 12 dp ring.
        canvas.drawCircle(0, 0, radius - DensityUtils.dpToPx(context, 12), paint);
    }

    public PieView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Context is stored before initPaint runs, because dp conversion there reads this field.
        this.context = context;
        initPaint();
        initData();
    }
}
