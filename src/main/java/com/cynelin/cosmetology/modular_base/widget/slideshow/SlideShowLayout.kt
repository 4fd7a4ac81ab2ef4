/*
 * Slides its last child horizontally over its first child. The first child is pinned to the right
 * edge, and its width is how far the top child can move left. offset holds the top child's shift,
 * kept between minus that width and zero and applied with offsetLeftAndRight; every change
 * notifies all listeners. Touch drags follow the finger, while open and close jump straight to an
 * end, with start and end callbacks around the jump.
 */
package com.cynelin.cosmetology.modular_base.widget.slideshow

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row whose top child (the last one) slides left to uncover the actions of the child beneath it,
 * which stands at the right edge.
 */
class SlideShowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    enum class Status { Open, Close, Middle }

    interface SwipeListener {
        fun onStartOpen(layout: SlideShowLayout?)
        fun onOpen(layout: SlideShowLayout?)
        fun onStartClose(layout: SlideShowLayout?)
        fun onClose(layout: SlideShowLayout?)
        fun onUpdate(layout: SlideShowLayout?, leftOffset: Int, topOffset: Int)
        fun onHandRelease(layout: SlideShowLayout?, xvel: Float, yvel: Float)
    }

    private val listeners = LinkedHashSet<SwipeListener>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startOffset = 0
    private var dragging = false
    private var offset = 0

    private val surface: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    /**
     * With one child there is no bottom view and dragRange is 0, so the row cannot open.
     */
    private val bottom: View? get() = if (childCount > 1) getChildAt(0) else null
    private val dragRange: Int get() = bottom?.width ?: 0

    fun addSwipeListener(listener: SwipeListener) {
        listeners.add(listener)
    }

    /**
     * With no bottom view both ends are 0, and the first branch reports Close. E.g. with a 120px
     * bottom view, offset -120 is Open and -60 is Middle.
     */
    fun getOpenStatus(): Status = when (offset) {
        0 -> Status.Close
        -dragRange -> if (dragRange == 0) Status.Close else Status.Open
        else -> Status.Middle
    }

    fun open() = moveTo(-dragRange)

    fun close() = moveTo(0)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Re-placed after super's layout, spanning at least the full height. The shift is applied
        // again because a new layout puts the top child back in its unshifted place.
        this.bottom?.let { b -> b.layout(width - b.measuredWidth, 0, width, b.measuredHeight.coerceAtLeast(height)) }
        surface?.offsetLeftAndRight(offset)
    }

    private fun setOffset(value: Int) {
        val v = value.coerceIn(-dragRange, 0)
        if (v == offset) return
        // offsetLeftAndRight takes a delta, hence v - offset; equal values return above and notify
        // nothing.
        surface?.offsetLeftAndRight(v - offset)
        offset = v
        listeners.forEach { it.onUpdate(this, v, 0) }
    }

    private fun moveTo(target: Int) {
        val before = getOpenStatus()
        val opening = target != 0
        // Start and end callbacks fire only when the status changes, so open() on an open row
        // calls none. Start comes before the offset changes and end comes after.
        if (opening && before != Status.Open) listeners.forEach { it.onStartOpen(this) }
        if (!opening && before != Status.Close) listeners.forEach { it.onStartClose(this) }
        setOffset(target)
        if (opening && before != Status.Open) listeners.forEach { it.onOpen(this) }
        if (!opening && before != Status.Close) listeners.forEach { it.onClose(this) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x; startOffset = offset; dragging = false
            }
            // Only a horizontal move beyond the touch slop makes this a drag. From then on this
            // view takes the events from its children and stops the parent from intercepting.
            MotionEvent.ACTION_MOVE -> if (!dragging && abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x; startOffset = offset
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                dragging = true
                setOffset(startOffset + (ev.x - downX).toInt())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listeners.forEach { it.onHandRelease(this, 0f, 0f) }
                // On release the row snaps to the nearer end, with exactly half counting as
                // closed. E.g. with dragRange 120, offset -70 opens and -60 closes. A tap with no
                // move leaves the offset as it was.
                if (dragging) moveTo(if (-offset > dragRange / 2) -dragRange else 0)
                dragging = false
            }
        }
        return true
    }
}
