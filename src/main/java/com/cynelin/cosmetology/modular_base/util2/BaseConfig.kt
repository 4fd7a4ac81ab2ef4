package com.cynelin.cosmetology.modular_base.util2

import android.view.View
import androidx.annotation.ColorRes
import com.cynelin.cosmetology.modular_base.R

/**
 * What a base screen sets up around its content: the title bar, the status and navigation bar
 * colour, the view that empty and loading pages cover, and whether net errors show a page.
 */
class BaseConfig {
    var hasToolBar = true

    @ColorRes
    var barColor = R.color.white

    var statusBarDarkFont = true

    var emptyView: View? = null

    var emptyWarpLayout: View? = null

    var netErrorEnabled = true

    var fragmentNetErrorEnabled = false

    var showNetError = true

    /** False turns pull-to-refresh off when [emptyView] is a refresh layout. */
    var enableRefresh = true

    object Builder {
        fun build(block: BaseConfig.() -> Unit): BaseConfig = BaseConfig().apply(block)
    }
}
