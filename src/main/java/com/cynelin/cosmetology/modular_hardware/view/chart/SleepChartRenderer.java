/*
 * Renders a sleep line chart in three layers: a gradient bezier line, gradient dots with question
 * icons above the content area, and small icons below it. Question icons appear for entries whose
 * data is a SleepChartQuestionBean with a nonzero heart-rate or breath-rate status. The small
 * icons show fall-asleep and wake-up status. drawCircles clears bitmapDataList and refills it with
 * the hit rectangle of every icon it draws, so handleTouch tests touches against the last drawn
 * frame. handleTouch toggles the selection held in selectedPos and selectedType and reports the
 * entry index and icon type to the listener.
 */
package com.cynelin.cosmetology.modular_hardware.view.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cynelin.cosmetology.modular_base.util2.DensityUtils;
import com.cynelin.cosmetology.modular_hardware.R;
import com.cynelin.cosmetology.modular_hardware.bean.SleepBitmapData;
import com.cynelin.cosmetology.modular_hardware.bean.SleepChartQuestionBean;
import com.cynelin.cosmetology.modular_hardware.util.OnPairChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SleepChartRenderer extends LineChartRenderer {

    private Path path;
    private Context context;
    private Bitmap questionIconOne;
    private Bitmap questionIconTwo;
    private Bitmap dotIconOne;
    private Bitmap dotIconThree;
    private OnPairChangeListener listener;
    /**
     * Each item holds an entry index, an icon type (0 or 1) and the icon's pixel rectangle.
     */
    private List<SleepBitmapData> bitmapDataList = new ArrayList<>();
    /**
     * -1 means no icon is selected; real entry indices are never negative, so -1 never matches a
     * hit.
     */
    private int selectedPos = -1;
    /**
     * Type of the selected icon, since both icons beside one marker share the same entry index.
     */
    private int selectedType = -1;
    /**
     * Reused for every entry so that no array is allocated while drawing.
     */
    private float[] circlePointBuffer = new float[2];

    /**
     * Tapping the selected icon again hides the tip and clears the selection. Tapping a different
     * icon shows the tip and notifies the listener. A tap on no icon, or with no listener set,
     * hides the tip.
     */
    public void handleTouch(MotionEvent ev, LinearLayout llLineChartTip){
        if (bitmapDataList.size() == 0){
            return;
        }
        int curPos = -1;
        int type = 0;
        for (int i = 0; i < bitmapDataList.size(); i++) {
            // Touch coordinates are cut to int, and the first rectangle that contains them wins.
            if (bitmapDataList.get(i).getRectF().contains(((int) ev.getX()),((int) ev.getY()))){
                curPos = bitmapDataList.get(i).getPos();
                type = bitmapDataList.get(i).getType();
                break;
            }
        }
        if (curPos!= -1&&listener!=null){
            if (selectedPos == curPos && selectedType == type){
                if (llLineChartTip.getVisibility() == View.VISIBLE) {
                    llLineChartTip.setVisibility(View.GONE);
                }
                // Only the position is cleared; that is enough for the next tap to count as a new
                // pick.
                selectedPos = -1;
            }else {
                llLineChartTip.setVisibility(View.VISIBLE);
                selectedPos = curPos;
                selectedType = type;
                listener.onPairChanged(curPos, type);
            }

        }else {
            selectedPos = -1;
            if (llLineChartTip.getVisibility() == View.VISIBLE) {
                llLineChartTip.setVisibility(View.GONE);
            }
        }
    }

    // 绘制点
    @Override
    protected void drawCircles(Canvas c) {
        //清空点bean
        bitmapDataList.clear();

        mRenderPaint.setStyle(Paint.Style.FILL);

        float phaseY = mAnimator.getPhaseY();

        circlePointBuffer[0] = 0;
        circlePointBuffer[1] = 0;

        List<ILineDataSet> dataSets = mChart.getLineData()
                .getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {

            ILineDataSet dataSet = dataSets.get(i);

            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() ||
                    dataSet.getEntryCount() == 0)
                continue;

            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            mXBounds.set(mChart, dataSet);

            // The range is inclusive of min + range, and a null entry ends the loop early.
            for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

                Entry e = dataSet.getEntryForIndex(j);

                if (e == null) break;

                circlePointBuffer[0] = e.getX();
                circlePointBuffer[1] = e.getY() * phaseY;

                trans.pointValuesToPixel(circlePointBuffer);

                // Entries run in x order, so the first point past the right edge ends the loop,
                // while points left of the view or outside it vertically are only skipped.
                if (!mViewPortHandler.isInBoundsRight(circlePointBuffer[0]))
                    break;

                if (!mViewPortHandler.isInBoundsLeft(circlePointBuffer[0]) ||
                        !mViewPortHandler.isInBoundsY(circlePointBuffer[1]))
                    continue;

                // Both statuses nonzero draws icon one (type 1) plus a second icon (type 0); heart
                // rate alone draws icon two (type 0); breath rate alone draws icon one (type 1);
                // both zero draws nothing.
                if (e.getData() instanceof SleepChartQuestionBean) {
                    SleepChartQuestionBean sleepChartQuestionBean = (SleepChartQuestionBean) e.getData();
                    if (sleepChartQuestionBean.getHeartRateStatus() != 0 && sleepChartQuestionBean.getBreathRateStatus() != 0){
                        drawQuestionMarker(c, circlePointBuffer[0], circlePointBuffer[1],true, false,questionIconOne, j, 1);
                    }else if (sleepChartQuestionBean.getHeartRateStatus() != 0 && sleepChartQuestionBean.getBreathRateStatus() == 0){
                        drawQuestionMarker(c, circlePointBuffer[0], circlePointBuffer[1],true,true,questionIconTwo, j, 0);
                    }else if (sleepChartQuestionBean.getHeartRateStatus() == 0 && sleepChartQuestionBean.getBreathRateStatus() != 0){
                        drawQuestionMarker(c, circlePointBuffer[0], circlePointBuffer[1],true,true,questionIconOne, j, 1);
                    }
                }
            }
        }
    }

    /**
     * Loads the four drawables once and scales them to 23dp (question icons) and 14dp (dots). The
     * drawing and hit-rectangle code below assumes exactly these sizes.
     */
    public SleepChartRenderer(OnPairChangeListener listener, Context context, LineDataProvider chart, ChartAnimator animator,
                              ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        this.context = context;
        this.listener = listener;
        path = new Path();
        questionIconOne = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sleep_chart_question_1);
        questionIconOne = questionIconOne.createScaledBitmap(questionIconOne, DensityUtils.dp2px(context, 23), DensityUtils.dp2px(context, 23), true);

        questionIconTwo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sleep_chart_question_2);
        questionIconTwo = questionIconTwo.createScaledBitmap(questionIconTwo, DensityUtils.dp2px(context, 23), DensityUtils.dp2px(context, 23), true);

        dotIconOne = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sleep_chart_1);
        dotIconOne = dotIconOne.createScaledBitmap(dotIconOne, DensityUtils.dp2px(context, 14), DensityUtils.dp2px(context, 14), true);

        dotIconThree = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sleep_chart_3);
        dotIconThree = dotIconThree.createScaledBitmap(dotIconThree, DensityUtils.dp2px(context, 14), DensityUtils.dp2px(context, 14), true);

    }

    @Override
    protected void drawHorizontalBezier(ILineDataSet dataSet) {
        // The gradient spans the full view height and is reset on each call, because
        // drawQuestionMarker leaves its own shader or a solid colour on the same paint.
        mRenderPaint.setShader(new LinearGradient(0,0,0, mChart.getHeight(), Color.parseColor("#FF7000FF"), Color.parseColor("#FF00EACE"), Shader.TileMode.CLAMP));
        super.drawHorizontalBezier(dataSet);
    }

    /**
     * Draws no value text. Instead, below the content area, it draws a dot icon for each entry
     * whose bean has a nonzero fall-asleep or wake-up status.
     */
    @Override
    public void drawValues(Canvas c) {

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {

            ILineDataSet dataSet = dataSets.get(i);

            if (!shouldDrawValues(dataSet))
                continue;

            applyValueTextStyle(dataSet);

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            mXBounds.set(mChart, dataSet);

            // The result holds interleaved x,y pixel pairs for entries mXBounds.min to
            // mXBounds.max.
            float[] positions = trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);

            float dotWith = DensityUtils.dp2px(context, 14);
            float without = 0;
            for (int j = 0; j <  positions.length; j += 2) {

                float x = positions[j];
                float y = positions[j + 1];

                if (!mViewPortHandler.isInBoundsRight(x))
                    break;

                if (!mViewPortHandler.isInBoundsLeft(x)
                        || !mViewPortHandler.isInBoundsY(y))
                    continue;

                // Keeps the 14dp icon inside the chart. The first point's icon starts at x, the
                // last ends at x, and the rest are centred. At density 3 that is 42px wide, so
                // middle icons shift left by 21px.
                if (j == positions.length - 2){
                    without = -dotWith;
                }else if (j == 0){
                    without = 0;
                }else {
                    without = -dotWith/2;
                }

                // j / 2 counts pairs, so adding mXBounds.min turns the pair index back into the
                // entry index.
                Entry entry = dataSet.getEntryForIndex(j / 2 + mXBounds.min);

                if (entry.getData() instanceof SleepChartQuestionBean) {
                    SleepChartQuestionBean sleepChartQuestionBean = (SleepChartQuestionBean) entry.getData();
                    if (sleepChartQuestionBean.getFallSleepStatus() != 0){
                        c.drawBitmap(dotIconOne, x + without, mViewPortHandler.contentBottom()
                                + DensityUtils.dp2px(context, 8), null);
                    }
                    // When both statuses are set, the wake-up icon is drawn over the fall-asleep
                    // icon at the same spot.
                    if (sleepChartQuestionBean.getWakeupTimeStatus() != 0){
                        c.drawBitmap(dotIconThree, x + without, mViewPortHandler.contentBottom()
                                + DensityUtils.dp2px(context, 8), null);
                    }
                }
            }

        }

    }


    /**
     * Draws a dot 5dp across, filled by a gradient and clipped to a circle. When haveIcon is set,
     * it also draws a line up to just above the content top, puts the icon over that line and
     * records the icon's hit rectangle. Without isAdjustment, a second icon is added 33dp to the
     * side.
     */
    private void drawQuestionMarker(Canvas canvas, float posX, float posY, boolean haveIcon,boolean isAdjustment,  Bitmap bitmap, int pos, int type){

        mRenderPaint.setAntiAlias(true);

        LinearGradient mLinearGradient;

        int colorStart = Color.parseColor("#FF6A2DFF");
        int colorEnd = Color.parseColor("#FF00EACE");
        int[] COLORS = new int[] {colorStart, colorEnd};
        float[] POSITIONS = new float[] {0.0f, 1.0f};

        float radius = DensityUtils.dp2px(context, 5);
        // The gradient spans only the dot's own height, so every dot shows the full colour range.
        mLinearGradient = new LinearGradient((posX + radius/2),(posY - radius/2),  (posX + radius/2),(posY + radius/2),COLORS, POSITIONS, Shader.TileMode.CLAMP);
        mRenderPaint.setShader(mLinearGradient);

        // save and restore keep the circular clip from cutting off later drawing.
        canvas.save();
        path = new Path();
        path.reset();
        path.addCircle(posX, posY, radius/2, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawRect(new RectF(posX - radius/2, posY - radius/2, posX + radius/2, posY + radius/2), mRenderPaint);
        canvas.restore();

        if (haveIcon){

            // The shader is cleared so the connector lines are drawn in the solid colour.
            mRenderPaint.setShader(null);
            mRenderPaint.setColor(Color.parseColor("#FF87073D"));
            float contentTop = mViewPortHandler.contentTop();
            float topY = contentTop - DensityUtils.dp2px(context, 5);
            float adjustDis  = DensityUtils.dp2px(context, 33);
            canvas.drawLine(posX, posY - radius/2, posX + 1, topY, mRenderPaint);
            canvas.drawBitmap(bitmap, posX - DensityUtils.dp2px(context, 23)/2f, topY - DensityUtils.dp2px(context, 23), null);

            SleepBitmapData bitmapData = new SleepBitmapData();
            bitmapData.setPos(pos);
            // Matches the bitmap bounds: 23dp wide, centred on posX, with its bottom edge at topY.
            bitmapData.setRectF(new RectF(posX - DensityUtils.dp2px(context, 23)/2f, topY - DensityUtils.dp2px(context, 23), posX + DensityUtils.dp2px(context, 23)/2f,  topY ));
            bitmapData.setType(type);
            bitmapDataList.add(bitmapData);

            if (!isAdjustment){
                // Near the right edge the second icon goes left. For example, at density 3 with
                // posX 900 and contentRight 1000, 900 + 168 exceeds 1000, so it is drawn at 900 -
                // 99 = 801.
                if (posX + DensityUtils.dp2px(context, 56) > mViewPortHandler.contentRight()){
                    adjustDis  = DensityUtils.dp2px(context, 33);
                    // The connector bends: a slanted segment from the dot to the content top at
                    // the offset x, then a vertical one up to topY.
                    canvas.drawLine(posX, posY - radius/2, posX - adjustDis + 1, contentTop, mRenderPaint);
                    canvas.drawLine(posX - adjustDis, contentTop, posX - adjustDis + 1, topY, mRenderPaint);
                    canvas.drawBitmap(questionIconTwo, posX - adjustDis - DensityUtils.dp2px(context, 23)/2f, topY - DensityUtils.dp2px(context, 23), null);

                    SleepBitmapData bitmapDataAdjustment = new SleepBitmapData();
                    bitmapDataAdjustment.setPos(pos);
                    bitmapDataAdjustment.setType(0);
                    bitmapDataAdjustment.setRectF(new RectF(posX - adjustDis - DensityUtils.dp2px(context, 23)/2f, topY - DensityUtils.dp2px(context, 23), posX - adjustDis + DensityUtils.dp2px(context, 23)/2f,  topY ));
                    bitmapDataList.add(bitmapDataAdjustment);
                }else {
                    adjustDis  = DensityUtils.dp2px(context, 33);
                    canvas.drawLine(posX, posY - radius/2, posX + adjustDis + 1, contentTop, mRenderPaint);
                    canvas.drawLine(posX + adjustDis, contentTop, posX + adjustDis + 1, topY, mRenderPaint);
                    canvas.drawBitmap(questionIconTwo, posX + adjustDis - DensityUtils.dp2px(context, 23)/2f, topY - DensityUtils.dp2px(context, 23), null);

                    SleepBitmapData bitmapDataAdjustment = new SleepBitmapData();
                    bitmapDataAdjustment.setPos(pos);
                    bitmapDataAdjustment.setType(0);
                    bitmapDataAdjustment.setRectF(new RectF(posX + adjustDis - DensityUtils.dp2px(context, 23)/2f, topY - DensityUtils.dp2px(context, 23), posX + adjustDis + DensityUtils.dp2px(context, 23)/2f,  topY ));
                    bitmapDataList.add(bitmapDataAdjustment);
                }
            }

        }

    }

}
