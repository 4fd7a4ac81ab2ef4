/*
 * View helpers for clicks, visibility, dp-to-pixel sizes and screen width, with many names
 * spelling the same helper twice; the free functions give Java callers those helpers under
 * distinct JVM names.
 */
package com.cynelin.cosmetology.modular_base.ktx.ext

import android.content.Context
import android.content.res.Resources
import android.os.SystemClock
import android.view.View
import android.widget.TextView

/**
 * Each of these sets the view's single click listener, so any of them replaces a listener set
 * before, a debounced one included.
 */
fun View.click(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.onClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.setOnClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.setClickListener(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.setClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.addClickListener(block: (View) -> Unit) = setOnClickListener { block(it) }

/**
 * Clicks within 500 ms of the last one handled on this view are dropped.
 */
fun View.setDebounceClick(block: (View) -> Unit) {
    // Captured once per call, so each call starts its own timer; 0 means no click handled yet,
    // which lets the first click through.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Example: clicks at 1000, 1300 and 1600 ms run the block at 1000 and 1600; the one at
        // 1300 is dropped and does not move the timer.
        if (last == 0L || now - last >= 500) {
            last = now
            block(it)
        }
    }
}

fun View.setOnSingleClickListener(block: (View) -> Unit) = setDebounceClick(block)

/**
 * Bold text for a TextView; other views are left as they are.
 */
fun View.setBold() {
    (this as? TextView)?.paint?.isFakeBoldText = true
    invalidate()
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Without the JvmName this compiles to the same JVM signature as the View.show extension and the
 * two would clash.
 */
@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("visibleView")
fun visible(view: View) = view.visible()

@JvmName("hideView")
fun hide(view: View) = view.hide()

@JvmName("goneView")
fun gone(view: View) = view.gone()

/**
 * Unlike hide and gone, the view keeps its space in the layout.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Pixels for [value] dp on this context's screen (the system screen when there is no context).
 */
fun Context?.dpToPx(value: Number): Int =
    (value.toFloat() * (this?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

/**
 * Goes through Context?.dpToPx, which rounds to nearest by adding 0.5 before truncating: 10 dp at
 * density 2.75 is 27.5, giving 28.
 */
fun View.dpToPx(value: Number): Int = context.dpToPx(value)

@JvmName("dpToPxOf")
fun dpToPx(context: Context?, value: Number): Int = context.dpToPx(value)

fun Context.dp2px(value: Number): Int = dpToPx(value)

fun View.dp2px(value: Number): Int = context.dpToPx(value)

@JvmName("dp2pxOf")
fun dp2px(context: Context?, value: Number): Int = context.dpToPx(value)

fun Context.dp(value: Number): Int = dpToPx(value)

fun View.dp(value: Number): Int = context.dpToPx(value)

@JvmName("dpOf")
fun dp(context: Context?, value: Number): Int = context.dpToPx(value)

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels

@JvmName("screenWidthOf")
fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/** Pads the activity's content by the status bar height, so it starts below the bar. */
fun setStatusBarPadding(activity: android.app.Activity) {
    val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) ?: return
    // Sets the top padding outright rather than adding to it, so a second call does not double it;
    // the return above skips activities with no content view yet.
    content.setPadding(content.paddingLeft, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), content.paddingRight, content.paddingBottom)
}
