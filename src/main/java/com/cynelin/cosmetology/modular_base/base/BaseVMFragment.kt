/*
 * Base for fragments backed by a view model. onViewCreated creates it, calls the superclass, loads
 * data, registers the subclass observers, builds the network-error view, then observes view-model
 * exceptions. Connect, HTTP and timeout failures close the loading indicators and show a
 * network-error view. This is the fragment's own view, or the host BaseVMActivity's when the
 * fragment has no holder. A retry reruns initData.
 */
package com.cynelin.cosmetology.modular_base.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.tool.NetErrorViewListenerUtil
import com.cynelin.cosmetology.modular_base.net2.NetErrorRetryListener
import com.cynelin.cosmetology.modular_base.widget.loading.Loading
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment(),
    NetErrorRetryListener {


    lateinit var mViewModel: VM

    override fun onNetErrorRetry() {
        initData()
    }

    /**
     * A getter rather than lazy, so Loading.instance.attach runs on every read. onViewCreated
     * reads it only when fragmentNetErrorEnabled is true.
     */
    private val netErrorHolder: Loading.Holder?
        get() = Loading.instance.attach(emptyWarpLayout)
    val netErrorViewListenerUtil: NetErrorViewListenerUtil by lazy { NetErrorViewListenerUtil() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onViewCreated(view, savedInstanceState)
        initData()
        startObserve()
        netErrorViewListenerUtil.build(
            this,
            if (baseConfig.fragmentNetErrorEnabled) netErrorHolder else null
        )
        // Tied to viewLifecycleOwner, so the observer is dropped with the view and registered
        // again each time a view is created.
        mViewModel.exceptionState.observe(viewLifecycleOwner, Observer<Throwable> {
            when (it) {
                is ConnectException, is HttpException, is SocketTimeoutException -> {
                    dismissLoading()
                    dismissContentLoading()
                    // Example: with fragmentNetErrorEnabled false the holder is null, so a host
                    // BaseVMActivity shows its full-screen error instead.
                    if (netErrorViewListenerUtil.netErrorHolder == null && activity is BaseVMActivity<*>) {
                        (activity as BaseVMActivity<*>).showNetError()
                    } else {
                        netErrorViewListenerUtil.showNetError()
                    }
                }

            }

        })

    }

    abstract fun initVM(): VM
    abstract fun initData()
    abstract fun startObserve()


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
