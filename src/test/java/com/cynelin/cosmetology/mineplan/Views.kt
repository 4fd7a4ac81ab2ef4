package com.cynelin.cosmetology.mineplan

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Finding what a user sees on a page. */
object Views {
    fun all(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The visible texts under [root]. */
    fun texts(root: View): List<String> =
        all(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.filter { it.isNotBlank() }

    /** Taps the shown view whose text is [text]. */
    fun clickText(root: View, text: String) {
        val v = all(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
            ?: error("no \"$text\" in ${texts(root)}")
        // a tool bar button takes taps on the frame around its text
        var target: View = v
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
    }

    /** Lays out a list so its rows are bound, and returns the texts of its rows. */
    fun rows(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }
}
