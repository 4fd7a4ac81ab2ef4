/*
 * A ViewPager that catches IllegalArgumentException thrown during touch interception. It then
 * reports the event as not intercepted, so child views still receive it.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.content.Context
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 项目：COSMETOLOGY
 * 功能描述：拦截触摸事件时忽略 IllegalArgumentException
 */
class PhotoViewPager(context: Context) : ViewPager(context) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
