/*
 * Turns a view's touches into a click only when the press lasts at least 30 ms and the finger
 * stays within 3 pixels of where it went down. On down, a timer sets a flag after 30 ms. A move
 * beyond 3 pixels, or any action other than down, up or move, clears the flag and cancels the
 * timer. On up, the stored listener runs only if the flag is still set.
 */
package com.cynelin.cosmetology.modular_community.discover

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import java.util.Timer
import java.util.TimerTask

class CustomTouchListener(listener: View.OnClickListener) : View.OnTouchListener {

    private var listener: View.OnClickListener?
    @Volatile
    private var isClickModule = false
    private var startX = 0F
    private var startY = 0F
    private var timer: Timer? = null

    init {

        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        val empty = View.OnClickListener { }
        // A view whose id is 0 is ignored and its touches pass through untouched.
        if (v.id == 0) {
            return false
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                isClickModule = false
                timer?.cancel()
                timer = Timer()
                // Each down cancels any earlier timer, so only the newest press can set the flag.
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        isClickModule = true
                    }
                }, 30)
            }

            MotionEvent.ACTION_UP -> {
                timer?.cancel()
                timer = null
                if (isClickModule) {
                    isClickModule = false
                    //执行点击事件
                    this.listener?.onClick(v)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val mi = Math.sqrt(((ev.x - startX) * (ev.x - startX) + (ev.y - startY) * (ev.y - startY)).toDouble())
                // Distance check, for example a move of dx 2 and dy 2 gives about 2.83 and keeps
                // the click, while dx 3 and dy 1 gives about 3.16 and cancels it.
                if (mi > 3) {
                    isClickModule = false
                    timer?.cancel()
                    timer = null
                }
            }

            else -> {
                isClickModule = false
                timer?.cancel()
                timer = null
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false
    }
}
