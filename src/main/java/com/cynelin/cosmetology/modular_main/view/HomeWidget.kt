/*
 * Draws a pill-shaped control that grows to the right to reveal comma-separated text, with an icon
 * at its left end, a ringed dot at its right end and a bent line ending in a small circle. The
 * single value `progress` drives everything. `startAnim` animates it between 0 and `contentWidth`,
 * and each update calls `requestLayout`, so `onMeasure` runs `reset()` to recompute positions
 * before `onDraw` paints the layers. Every draw step swaps its colours depending on whether
 * `progress` is above 0. `initNum` must rerun whenever the content changes. Both icon bitmaps are
 * lateinit and must be set before the first draw.
 */
package com.cynelin.cosmetology.modular_main.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

open class HomeWidget @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private lateinit var paint: Paint
    private lateinit var shadowPaint: Paint
    private lateinit var linePaint: Paint
    private lateinit var redPaint: Paint

    lateinit var iconBitmap: Bitmap

    private var circlePointX = 0f
    private var circlePointY = 0f

    lateinit var whiteIconBitmap: Bitmap

    /**
     * center widget bitmap size
     */
    private var bitmapSize = 0f

    private var isRedTips = false

    /**
     * rect start x position
     */
    private var rectStartX = 0f


    /**
     * rect end x position
     */
    private var rectEndX = 0f

    /**
     * start x position of the point circles
     */
    private var lineStartX = 0f

    /**
     * rect height
     */
    private var lineHeight = 0f

    /**
     * rect's width
     */
    private var rectWidth = 0f
    /**
     * Current grown width in pixels beyond the left half-circle; 0 means collapsed, and the
     * animator moves it between 0 and `contentWidth`.
     */
    private var progress = 0f

    private var pointSize = 0f
    private var pointSecondSize = 0f

    /**
     * Supplies the angle and the two segment lengths of the bent line; `init()` sets a
     * `FixedDimenProvider` as the default.
     */
    private lateinit var line: ILine

    private var lineWidth = 0f

    /**
     * left padding of the drawing
     */
    private var viewLeftPadding = 0f

    /**
     * top padding of the drawing
     */
    private var viewTopPadding = 0f

    private var secondLineStartX = 0f


    private var valueAnimator: ValueAnimator? = null

    /**
     * width the progress grows to when fully shown
     */
    private var contentWidth = 0f

    /**
     * Animation length in milliseconds, replaced by 0 when `start(false)` is called.
     */
    private var duration = 350L

    private var content = ""


    private var contentMargin = 0f

    /**
     * the content string
     */
    private val contentList = ArrayList<String>()

    /**
     * cumulative text width at the end of every string
     */
    private val contentX = ArrayList<Float>()

    /**
     * Runs during construction so the paints, sizes and default line exist before the first
     * measure or draw.
     */
    init {
        init()
    }

    /**
     * draw center rect
     */
    private fun drawCenterRect(canvas: Canvas) {
        paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        canvas.drawRect(rectStartX, 0f, rectEndX, lineHeight, paint)
    }

    /**
     * draw the icon at the left end
     */
    private fun drawIcon(canvas: Canvas) {
        // The white icon sits on the coloured expanded background and the normal icon on the white
        // collapsed one.
        val icon = if (progress > 0f) {
            whiteIconBitmap
        } else {
            iconBitmap
        }

        // A square of side `bitmapSize` centred in the left half-circle; with a 40dp height and a
        // 20dp icon it spans 10dp to 30dp on both axes.
        val rectF = RectF((lineHeight / 2 - bitmapSize / 2), (lineHeight / 2 - bitmapSize / 2), (lineHeight / 2 + bitmapSize / 2), (lineHeight / 2 + bitmapSize / 2))

        canvas.drawBitmap(icon, null, rectF, paint)

        if (isRedTips) {
            // A 3dp-radius badge centred on the icon's top-right corner.
            canvas.drawCircle(lineHeight / 2 + bitmapSize / 2, lineHeight / 2 - bitmapSize / 2, dpToPx(context, 3).toFloat(), redPaint)
        }
    }

    /**
     * draw left circle
     */
    private fun drawLeftCircle(canvas: Canvas) {
        if (progress > 0) {
            paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        } else {
            paint.color = Color.WHITE
        }
        val rectF = RectF(0f, 0f, lineHeight, lineHeight)
        // A 180° sweep from 90° with `useCenter` fills the left half-disc, from bottom through
        // left to top.
        canvas.drawArc(rectF, 90f, 180f, true, paint)
    }


    /**
     * draw all lines
     */
    private fun drawLines(canvas: Canvas) {
        if (progress > 0f) {
            linePaint.color = ContextCompat.getColor(context, R.color.colorPrimary)
            paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        } else {
            linePaint.color = Color.parseColor("#FFFDD500")
            paint.color = Color.parseColor("#FFFDD500")
        }
        val path = Path()

        linePaint.strokeWidth = lineWidth

        linePaint.strokeJoin = Paint.Join.ROUND

        // Rounds the bend where the horizontal segment meets the slanted one.
        linePaint.pathEffect =CornerPathEffect(lineWidth.times(2f))

        // The path runs horizontally at mid-height for `getEndSize`, then diagonally to the circle
        // point computed in `reset()`.
        path.moveTo(secondLineStartX, lineHeight / 2)

        //the yellow line
        path.lineTo(secondLineStartX + line.getEndSize(context), lineHeight / 2)

        path.lineTo(circlePointX, circlePointY)

        canvas.drawPath(path, linePaint)
        canvas.drawCircle(circlePointX, circlePointY, dpToPx(context, 2).toFloat(), paint)
    }

    /**
     * draw the point circles
     */
    private fun drawPoint(canvas: Canvas) {
        if (progress > 0f) {
            paint.color = Color.WHITE
        } else {
            paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        }

        // Two concentric circles, 10dp outer and 6dp inner. Their colours swap with the state, so
        // the ring and the inner dot invert when the view expands.
        canvas.drawCircle(lineStartX + pointSize / 2, lineHeight / 2, pointSize / 2, paint)

        if (progress > 0f) {
            paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        } else {
            paint.color = Color.WHITE
        }

        canvas.drawCircle(lineStartX + pointSize / 2, lineHeight / 2, pointSecondSize / 2, paint)
    }

    /**
     * draw centre rect right corner
     */
    private fun drawRightCircle(canvas: Canvas) {
        if (progress > 0) {
            paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        } else {
            paint.color = Color.WHITE
        }
        // A right half-disc centred on `rectEndX` rounds the rectangle's moving end.
        val rectF = RectF(rectEndX - lineHeight / 2f, 0f, rectEndX + lineHeight / 2f, lineHeight)
        canvas.drawArc(rectF, -90f, 180f, true, paint)
    }

    /**
     * draw text in centre rect
     */
    private fun drawContentText(canvas: Canvas) {
        paint.color = Color.WHITE
        val fontMetrics = paint.fontMetrics
        val currentString = getCurrentString()
        // `x` starts `contentMargin` past the icon's right edge. The baseline offset of `(|ascent|
        // - descent) / 2` centres the glyphs vertically on the pill.
        canvas.drawText(currentString, lineHeight / 2f + contentMargin + bitmapSize / 2, lineHeight / 2f + (abs(fontMetrics.ascent) - fontMetrics.descent) / 2, paint)
    }

    /**
     * get current string
     */
    private fun getCurrentString(): String {
        // The text is revealed segment by segment. Example at density 1: widths 20 and 30 give
        // `contentX` [20, 50] and an offset of 5 + 10 = 15, so `progress` 40 passes 35 but not 65
        // and returns only the first segment. Empty content keeps `index` at -1 and returns "".
        var index = -1
        val stringBuilder = StringBuilder()
        val list = contentX.mapIndexed { index, float -> Pair(index, float) }
        list.forEach {
            // The offset matches where the text starts relative to `rectStartX`, so a segment
            // appears only once the rectangle's end has passed its right edge.
            if (progress > it.second + contentMargin + bitmapSize / 2) {
                index = it.first
            }
        }
        if (index != -1) {
            contentList.forEachIndexed { i, s ->
                if (i <= index) {
                    stringBuilder.append(s)
                }
            }
        }
        return stringBuilder.toString()
    }

    /**
     * One rounded rect covering the whole pill, whose paint carries the shadow, so the shadow
     * widens with `progress`.
     */
    private fun drawShadow(canvas: Canvas) {

        if (progress > 0) {
            shadowPaint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        } else {
            shadowPaint.color = Color.WHITE
        }

        val rectF = RectF(0f, 0f, lineHeight + progress, lineHeight)
        canvas.drawRoundRect(rectF, lineHeight, lineHeight, shadowPaint)
    }


    fun init() {
        viewLeftPadding = dpToPx(context, 15).toFloat()
        viewTopPadding = dpToPx(context, 15).toFloat()
        paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.textSize = dpToPx(context, 14).toFloat()
        paint.isAntiAlias = true

        shadowPaint = Paint()
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        // 20dp blur radius, offset 10dp downward.
        shadowPaint.setShadowLayer(dpToPx(context, 20).toFloat(), 0f, dpToPx(context, 10).toFloat(), Color.parseColor("#1A5B59DF"))
        shadowPaint.isAntiAlias = true

        linePaint = Paint()
        linePaint.style = Paint.Style.STROKE
        linePaint.color = Color.YELLOW
        linePaint.isAntiAlias = true

        redPaint = Paint()
        redPaint.style = Paint.Style.FILL
        redPaint.color = Color.RED
        redPaint.isAntiAlias = true

        line = FixedDimenProvider(60f)
        initNum()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Everything is drawn relative to the padded origin. The order puts the shadow under the
        // pill, and the text, icon and point over it.
        canvas.translate(viewLeftPadding, viewTopPadding)
        drawShadow(canvas)
        drawLines(canvas)
        drawLeftCircle(canvas)
        drawRightCircle(canvas)
        drawCenterRect(canvas)
        drawContentText(canvas)
        drawIcon(canvas)
        drawPoint(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Recomputed on every measure because the animator drives updates through `requestLayout`.
        // The width reaches the end circle plus margins and 2dp for its radius.
        reset()
        setMeasuredDimension((circlePointX + contentMargin * 2).toInt() + dpToPx(context, 2), (lineHeight + viewTopPadding).toInt())
    }


    private fun reset() {
        // Degrees to radians for `cos`/`sin`.
        val radians = line.getAngle(context) * Math.PI / 180
        // The point stays put until `progress` exceeds 10dp plus half the height. Example at
        // density 1: `progress` 50 gives `rectWidth` 20, `lineStartX` 70 and `rectEndX` 20 + 50 =
        // 70, so the point rides the pill's end.
        rectWidth = progress - (dpToPx(context, 10) + lineHeight / 2)
        if (rectWidth < 0) {
            rectWidth = 0f
        }
        lineStartX = dpToPx(context, 10) + lineHeight + rectWidth
        rectEndX = rectStartX + progress
        // Fixed at the collapsed point's right edge, which is 60 at density 1, so the line does
        // not move with `progress`.
        secondLineStartX = lineHeight + dpToPx(context, 10) + pointSize

        /**
         * the yellow arc two point's distance measure
         */
        val startSize = line.getStartSize(context) * cos(radians)

        // Y is subtracted, so a positive angle slants the segment upward.
        val endSize = line.getStartSize(context) * sin(radians)

        circlePointX = secondLineStartX + line.getEndSize(context) + startSize.toFloat()
        circlePointY = lineHeight / 2 - endSize.toFloat()
    }

    /**
     * Set the content
     */
    fun setContent(s: String) {
        // The pieces are shown without commas. `progress` keeps its value until `start` or
        // `reverse` runs.
        this.content = s
        //process content
        contentList.clear()
        contentList.addAll(this.content.split(","))
        initNum()
        invalidate()
    }

    /**
     * Set the icon
     */
    fun setIcon(id: Int) {
        // No redraw is requested here, so call this before the view is first drawn.
        iconBitmap = BitmapFactory.decodeResource(resources, id)
    }


    /**
     * Set the Red tips
     */
    fun setRedTips(boolean: Boolean) {
        this.isRedTips = boolean
        invalidate()
    }

    /**
     * Set the line
     */
    fun setLine(l: ILine) {
        // Positions derived from the line are recomputed by `reset()` only during the next measure
        // pass.
        this.line = l
        invalidate()
    }


    /**
     * Set the white icon
     */
    fun setWhiteIcon(id: Int) {
        whiteIconBitmap = BitmapFactory.decodeResource(resources, id)
    }

    /**
     *  start this animation
     */
    fun start(withAnim: Boolean = true) {
        // With `withAnim` false the duration is 0, so the view jumps straight to `contentWidth`.
        startAnim(false, withAnim)
    }

    /**
     * reverse the animation
     */
    fun reverse() {
        // Animates from the current `progress` back to 0.
        startAnim(true, true)
    }

    /**
     * set default
     */
    private fun initNum() {
        // All sizes are in dp converted to pixels, so the layout scales with density.
        contentMargin = dpToPx(context, 5).toFloat()
        //init variable value
        lineHeight = dpToPx(context, 40).toFloat()
        // The rectangle starts at the left half-disc's centre, hiding the seam.
        rectStartX = lineHeight / 2

        bitmapSize = dpToPx(context, 20).toFloat()
        lineStartX = dpToPx(context, 10) + lineHeight
        pointSize = dpToPx(context, 10).toFloat()
        pointSecondSize = dpToPx(context, 6).toFloat()
        lineWidth = dpToPx(context, 2).toFloat()
        var totalWidth = 0f
        // Holds cumulative widths: segments 20, 30 and 15 wide give [20, 50, 65]. `contentWidth`
        // is then 65 + 2×margin + icon size.
        contentX.clear()
        contentList.forEachIndexed { index, s ->
            val measureText = paint.measureText(s)
            if (index == 0) {
                contentX.add(measureText)
            } else {
                contentX.add(contentX[index - 1] + measureText)
            }
            totalWidth += measureText
        }
        contentWidth = totalWidth + (contentMargin * 2 + bitmapSize)
    }


    /**
     * start Animation
     */
    private fun startAnim(isReverse: Boolean, isAnim: Boolean) {
        // Cancelling first stops two animators from fighting. Starting from the current `progress`
        // lets a reversal mid-way continue smoothly.
        valueAnimator?.cancel()
        valueAnimator = if (isReverse) {
            ValueAnimator.ofFloat(progress, 0f)
        } else {
            ValueAnimator.ofFloat(progress, contentWidth)
        }
        valueAnimator?.addUpdateListener { animation ->
            progress = animation.animatedValue as Float
            // `requestLayout` rather than `invalidate`, so that `onMeasure` reruns `reset()` with
            // the new `progress`.
            requestLayout()
        }
        if (isAnim) {
            valueAnimator?.duration = duration
        } else {
            valueAnimator?.duration = 0
        }
        valueAnimator?.start()
    }
}
