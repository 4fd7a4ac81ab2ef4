/*
 * Defines a throwaway BaseActivity subclass whose bar() runs buildToolBar with its current hide
 * flags. The test calls bar() twice with different flags to check that titleVisible and
 * backVisible each hide only their own view. It also checks that one view added on each side ends
 * up as the single child of leftLayout and rightLayout.
 */
package com.cynelin.cosmetology.core

import android.view.View
import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The title bar every base screen builds: flags act on their own parts, and buttons added
 * on either side show.
 */
@RunWith(RobolectricTestRunner::class)
class ToolBarTest {

    /**
     * Screen uses the fragment_base layout, which has to contain titleTv, backTv, leftLayout and
     * rightLayout for the lookups below.
     */
    class Screen : BaseActivity() {
        var hideTitle = false
        var hideBack = false
        override fun getLayoutId() = R.layout.fragment_base
        override fun initView() {}
        fun bar() = buildToolBar {
            title = "标题"
            titleVisible = !hideTitle
            backVisible = !hideBack
            // this@Screen is needed because inside the builder lambda, this refers to the builder
            // rather than the activity.
            addLeft(TextView(this@Screen).apply { text = "左" })
            addRightText("右")
        }
    }

    @Test
    fun flagsHideTheirOwnPartAndSideButtonsShow() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        screen.hideBack = true
        screen.bar()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.titleTv).visibility)
        assertEquals("标题", screen.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.backTv).visibility)
        assertEquals(1, screen.findViewById<android.view.ViewGroup>(R.id.leftLayout).childCount)
        assertEquals(1, screen.findViewById<android.view.ViewGroup>(R.id.rightLayout).childCount)

        // The second call runs on the same screen, so it also checks that a flag switched back off
        // makes the back view visible again.
        screen.hideBack = false
        screen.hideTitle = true
        screen.bar()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.titleTv).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.backTv).visibility)
    }
}
