/*
 * Decides when a bottom panel should finish showing or hiding by watching vertical drags before
 * its children get them. onInterceptTouchEvent compares each event with the coordinates stored
 * from the previous one. A mostly vertical upward move of more than 8 px while translationY is 0
 * fires showEnd. A downward one fires hideEnd when footerChildScrollView sits at scrollY 0 or
 * isTabLayoutTouch is true. footerChildScrollView must be assigned before a downward drag reaches
 * that check.
 */
package com.cynelin.cosmetology.modular_hardware.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.cynelin.cosmetology.modular_base.widget.layout.RoundLinearLayout
import kotlin.math.abs

/** 底部滑动布局
 */
class FooterView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RoundLinearLayout(context!!, attrs, defStyleAttr) {
    /**
     * 需要平移的距离
     */
    var needTranslationY = 0f

    /**
     * 上一次触摸的坐标
     */
    var mLastY = 0
    var mLastX = 0

    /**
     * 子滚动视图，用于判断是否已滚动到顶部
     */
    var footerChildScrollView: FooterChildScrollView? = null

    /**
     * 为true时，下滑总会触发hideEnd
     */
    var isTabLayoutTouch = false
    var hideEnd: () -> Unit = { }
    var showEnd: () -> Unit = { }

    /**
     * @return 是否拦截
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var intercepted = false
        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Cleared on every touch-down, so it only counts if it is set again during the
                // current gesture.
                isTabLayoutTouch = false
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = y - mLastY
                val deltaX = x - mLastX
                // Example: mLastY 100, y 90, x unchanged gives deltaY -10, and mLastY - y = 10 >
                // 8, so the gesture is taken and showEnd runs.
                if (abs(deltaY) > abs(deltaX) && mLastY - y > 8 && translationY == 0F) {
                    //上滑-----底部显示完成
                    intercepted = true
                    showEnd.invoke()
                } else if (abs(deltaY) > abs(deltaX) && deltaY > 8) {
                    //下滑：子滚动视图在顶部或正在触摸TabLayout时拦截
                    if (footerChildScrollView!!.scrollY == 0||isTabLayoutTouch) {
                        intercepted = true
                        hideEnd.invoke()
                    }
                }
            }
        }
        // Stored after every action, including DOWN, so the first MOVE is measured from the
        // touch-down point.
        mLastX = x
        mLastY = y
        return intercepted
    }

}
