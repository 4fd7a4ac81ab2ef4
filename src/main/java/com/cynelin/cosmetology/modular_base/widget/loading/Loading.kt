package com.cynelin.cosmetology.modular_base.widget.loading

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView

/**
 * Shows loading, empty and error pages over a view, with the views the default
 * [LoadingManager.ViewCreator] builds.
 */
class Loading private constructor() {

    companion object {
        const val STATUS_LOADING = 1
        const val STATUS_HIDE = 2
        const val STATUS_PAGE = 4

        private var debug = false
        private var creator: LoadingManager.ViewCreator? = null

        val instance = Loading()

        fun setDebug(debug: Boolean) {
            this.debug = debug
        }

        fun initDefault(creator: LoadingManager.ViewCreator) {
            this.creator = creator
        }
    }

    /**
     * A FrameLayout gets the pages on top of its children; any other view (and a scroll view, which
     * holds one child only) is first wrapped in one that takes its place in the parent. Null gives no holder.
     */
    fun attach(view: View?): Holder? {
        view ?: return null
        if (view is FrameLayout && view !is ScrollView && view !is NestedScrollView) return Holder(view)
        val wrapper = FrameLayout(view.context)
        val parent = view.parent as? ViewGroup
        if (parent != null) {
            val index = parent.indexOfChild(view)
            val params = view.layoutParams
            parent.removeView(view)
            parent.addView(wrapper, index, params)
        }
        wrapper.addView(view, FrameLayout.LayoutParams(-1, -1))
        return Holder(wrapper)
    }

    fun attach(activity: Activity): Holder = Holder(activity.findViewById(android.R.id.content))

    class Holder(val rootView: FrameLayout) {
        private var retryTask: Runnable? = null
        private var statusView: View? = null

        fun setRetryListener(task: Runnable): Holder {
            retryTask = task
            return this
        }

        fun show(config: LoadingConfig): Holder = status(STATUS_PAGE, config)

        fun showLoading(isDarkTheme: Boolean = false): Holder = status(STATUS_LOADING, isDarkTheme)

        fun showLoadSuccess(): Holder = status(STATUS_HIDE, null)

        private fun status(status: Int, data: Any?): Holder {
            val creator = creator ?: return this
            val view = creator.createView(
                LoadingManager.CreateParams(rootView.context, retryTask, data), statusView, status
            )
            if (view !== statusView) {
                statusView?.let { rootView.removeView(it) }
                rootView.addView(view, FrameLayout.LayoutParams(-1, -1))
                statusView = view
            }
            view.bringToFront()
            return this
        }
    }
}
