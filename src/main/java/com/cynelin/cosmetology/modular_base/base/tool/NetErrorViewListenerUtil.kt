/*
 * Links a lifecycle owner to a loading holder so that a no-network page can be shown with a retry
 * button. build must run first to store the holder and the retry listener. Until then, or if it is
 * given a null holder, both fields stay null and the show methods do nothing.
 */
package com.cynelin.cosmetology.modular_base.base.tool

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.cynelin.cosmetology.modular_base.net2.NetErrorRetryListener
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.loading.Loading
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingConfig
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum

/**
 * 处理网络错误重试的工具类。
 * 其中 [build] 函数必须调用。
 */
class NetErrorViewListenerUtil : LifecycleObserver {

    var netErrorHolder: Loading.Holder? = null
    var iNetError: NetErrorRetryListener? = null

    /**
     * @param holder null 的话就不显示
     */
    fun build(lifecycleOwner: LifecycleOwner, holder: Loading.Holder?) {
        if (holder == null) return
        // The observer is added before the type check, so it stays registered even when the
        // exception below is thrown.
        lifecycleOwner.lifecycle.addObserver(this)
        if (lifecycleOwner is NetErrorRetryListener) {
            iNetError = lifecycleOwner
            netErrorHolder = holder
        } else {
            // The owner itself must implement NetErrorRetryListener, because it is the object
            // whose onNetErrorRetry is called on retry.
            throw IllegalStateException("you need implement INetError in Activity")
        }
    }

    fun showNetError() {
        netErrorHolder
            ?.setRetryListener(Runnable {
                NetworkUtils.isAvailableAsync(object : Utils.Consumer<Boolean> {
                    override fun accept(available: Boolean) {
                        if (available) {
                            netErrorHolder?.showLoadSuccess()
                            iNetError?.onNetErrorRetry()
                        } else {
                            ToastUtils.show(netErrorHolder?.rootView, "请确认你的网络已经连接")
                        }
                    }
                })
            })
            ?.show(LoadingConfig(LoadingEnum.NO_WIFI).setShowButton(true))
    }

    /**
     * Works like showNetError but also shows the throwable's text as a hint. With no argument, the
     * template prints "null".
     */
    fun showNetErrorForDebug(throwable: Throwable? = null) {
        netErrorHolder
            ?.setRetryListener(Runnable {
                NetworkUtils.isAvailableAsync(object : Utils.Consumer<Boolean> {
                    override fun accept(available: Boolean) {
                        if (available) {
                            netErrorHolder?.showLoadSuccess()
                            iNetError?.onNetErrorRetry()
                        } else {
                            ToastUtils.show(netErrorHolder?.rootView, "请确认你的网络已经连接")
                        }
                    }
                })
            })
            ?.show(
                LoadingConfig(LoadingEnum.NO_WIFI)
                    .setSuggest("(注:测试模式下才会显示具体错误)\n具体错误为:$throwable")
                    .setShowButton(true)
            )
    }

}
