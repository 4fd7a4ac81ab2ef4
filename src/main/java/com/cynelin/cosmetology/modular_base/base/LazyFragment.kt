/*
 * Base fragment that creates its view model when the view is created, then registers observers and
 * optionally hooks up a network-error page whose retry calls initData again. initData runs once
 * per view, on the first onResume; the flag is reset in onDestroyView, so a recreated view loads
 * again.
 */
package com.cynelin.cosmetology.modular_base.base

import android.os.Bundle
import android.view.View
import com.cynelin.cosmetology.modular_base.base.tool.NetErrorViewListenerUtil
import com.cynelin.cosmetology.modular_base.net2.NetErrorRetryListener
import com.cynelin.cosmetology.modular_base.widget.loading.Loading

/**
 * 懒加载fragment,具有 vm 监听，网络请求错误时可再次刷新的功能。
 *
 * 在fragment 的 onResume 方法中触发 initData
 *
 * 其中[initVM] 函数是必须的。
 */
abstract class LazyFragment<VM : BaseViewModel>() : BaseFragment(), NetErrorRetryListener {
    protected lateinit var mViewModel: VM

    private var isFirstLoad = true

    /**
     * A getter, so every read attaches the layout again; it is read only when
     * baseConfig.showNetError is true.
     */
    private val netErrorHolder get() = Loading.instance.attach(emptyWarpLayout)
    private val netErrorViewListenerUtil by lazy { NetErrorViewListenerUtil() }

    abstract fun initVM(): VM

    abstract fun startObserve()

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated, so the view model is already set by the time the
        // base class's view setup runs.
        mViewModel = initVM()
        super.onViewCreated(view, savedInstanceState)
        // viewModel or liveData
        startObserve()
        // 所有的netError 页面
        netErrorViewListenerUtil.build(this, if (baseConfig.showNetError) netErrorHolder else null)
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            initData()
            isFirstLoad = false
        }
    }

    override fun onNetErrorRetry() {
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isFirstLoad = true
    }
}
