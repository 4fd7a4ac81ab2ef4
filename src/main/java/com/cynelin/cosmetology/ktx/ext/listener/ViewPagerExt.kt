/*
 * Wraps ViewPager's three-callback page listener so a caller supplies only a lambda, which
 * receives the index of the newly selected page; scroll callbacks do nothing.
 */
package com.cynelin.cosmetology.ktx.ext.listener

import androidx.viewpager.widget.ViewPager

/**
 * OnPageChangeListener 简单封装
 *
 * 用法：viewPager.onPageSelected { newPosition -> }
 *
 * @see addOnPageChangeListener
 */
inline fun ViewPager.onPageSelected(
    crossinline action: (newPosition: Int) -> Unit
) = addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // This is the only forwarded callback; the lambda is crossinline because it runs inside this
    // listener object, not in the inlined caller.
    override fun onPageSelected(position: Int) {
        action(position)
    }
})
