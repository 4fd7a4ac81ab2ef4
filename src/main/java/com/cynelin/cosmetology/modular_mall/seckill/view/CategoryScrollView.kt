/*
 * A NestedScrollView that reports which child section has reached the top. loadChildTopList
 * records the top of each child inside the single inner container. After each scroll change, and
 * again once a fling settles, handleScroll picks the last child whose top the scroll offset has
 * reached. It calls topChange only when that index differs from currentPos. scrollToPosition jumps
 * to a recorded top and mutes scroll callbacks for 250 ms.
 */
package com.cynelin.cosmetology.modular_mall.seckill.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import java.util.ArrayList

class CategoryScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * While true, onScrollChanged skips handleScroll. scrollToPosition sets it and clears it 250
     * ms later.
     */
    var notInvokeScroll: Boolean = false
    private var mScrollChecker: Runnable? = null
    private val DELAY_MILLIS = 100
    private var mPreviousPosition = 0
    var childTopList: MutableList<Int> = ArrayList()
    /**
     * Starting at -1 means the first handleScroll always fires topChange.
     */
    var currentPos = -1
    /**
     * 当切换到某个item时
     */
    var topChange: (position: Int) -> Unit = {}

    /**
     * With tops [0, 400, 900] and scrollY 500, index 1 is the last top reached. With an empty
     * list, switchPosition stays 0.
     */
    private fun handleScroll() {
        val temP = scrollY
        var switchPosition: Int = 0
        for (i in 0 until childTopList.size) {
            if (temP >= childTopList[i]) {
                switchPosition = i
            }
        }
        if (currentPos != switchPosition) {  //目前current和view的top不同
            currentPos = switchPosition
            topChange(currentPos)
        }
    }

    init {
        init()
    }

    fun init() {
        // After a fling, scrollY is polled every 100 ms. Once scrollY matches the previous check,
        // scrolling is treated as stopped and handleScroll runs directly, even while
        // notInvokeScroll is set.
        mScrollChecker = Runnable {
            val scrollY = scrollY
            if (mPreviousPosition - scrollY == 0) {
                removeCallbacks(mScrollChecker)
                handleScroll()
            } else {
                mPreviousPosition = this@CategoryScrollView.scrollY
                postDelayed(mScrollChecker, DELAY_MILLIS.toLong())
            }
        }
    }

    /**
     * 载入所有的记录点的top相对父容器的Top
     */
    fun loadChildTopList() {
        childTopList.clear()
        // Child 0 must be a ViewGroup. The recorded tops are relative to it.
        val childContainer = this.getChildAt(0) as ViewGroup //获取子容器
        val childCount = childContainer.childCount //子节点个数
        for (i in 0 until childCount) {
            childTopList.add(childContainer.getChildAt(i).top)
        }
    }

    override fun fling(velocityY: Int) {
        super.fling(velocityY)
        post(mScrollChecker)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(mScrollChecker)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (notInvokeScroll)
            return
        handleScroll()
    }

    fun scrollToPosition(pos: Int) {
        notInvokeScroll = true
        // An out-of-range pos scrolls nowhere but still mutes callbacks for 250 ms.
        if (pos in 0..(childTopList.size - 1)) {
            this@CategoryScrollView.scrollTo(0, childTopList[pos])
            currentPos = pos
        }
        postDelayed({
            notInvokeScroll = false
        }, 250)
    }

}
