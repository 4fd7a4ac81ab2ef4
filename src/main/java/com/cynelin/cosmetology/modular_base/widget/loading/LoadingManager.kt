package com.cynelin.cosmetology.modular_base.widget.loading

import android.content.Context
import android.view.View

/**
 * What a status-view factory is given to build the page [Loading] shows over a view.
 */
class LoadingManager {

    interface ViewCreator {
        /**
         * [actionType] is the status: 1 loading, 2 hidden, 4 the page of a [LoadingConfig] given as data.
         * [cacheView] is the view built last time for the same holder, or null.
         */
        fun createView(createParams: CreateParams, cacheView: View?, actionType: Int): View
    }

    class CreateParams(
        @JvmField val context: Context,
        @JvmField val retryTask: Runnable?,
        @JvmField val data: Any?
    )
}
