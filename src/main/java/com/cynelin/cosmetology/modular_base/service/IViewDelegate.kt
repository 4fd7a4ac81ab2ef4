package com.cynelin.cosmetology.modular_base.service

import android.view.ViewGroup
import com.cynelin.cosmetology.modular_base.net2.CompletionCallback
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum

/**
 * What a screen offers for loading dialogs, in-page loading and empty or error pages.
 */
interface IViewDelegate {
    /**
     * Empty title, content or icon 0 fall back to [loadingEnum]'s; the button shows when [btnClick] is set.
     */
    fun showEmptyView(
        title: String = "",
        content: String = "",
        icon: Int = 0,
        btnTitle: String = "",
        warpView: ViewGroup? = null,
        loadingEnum: LoadingEnum = LoadingEnum.NO_DATA,
        btnClick: CompletionCallback? = null
    )

    fun closeEmptyView(warpView: ViewGroup? = null)

    fun showContentLoading(isDarkTheme: Boolean = false)

    fun dismissContentLoading()

    fun showLoading()

    fun showLoading(msg: String?, showIcon: Boolean = true, cancelable: Boolean = true)

    fun dismissLoading()
}
