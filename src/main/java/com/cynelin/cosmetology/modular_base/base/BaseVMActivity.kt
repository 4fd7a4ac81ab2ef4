/*
 * Base for activities backed by a view model. onCreate creates the view model, lets the subclass
 * register its observers, then observes the view model's UI messages and exceptions, calls
 * initData, and wires up the network-error view. Success and error messages close both loading
 * indicators and show a toast. Login exceptions start the login screen with mode 1 or 2,
 * connection and HTTP failures show the network-error view, and timeouts only close the loading
 * indicators. A network-error retry calls initData again.
 */
package com.cynelin.cosmetology.modular_base.base

import android.os.Bundle
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.cynelin.cosmetology.modular_base.base.tool.LoginLaunch
import com.cynelin.cosmetology.modular_base.base.tool.NetErrorViewListenerUtil
import com.cynelin.cosmetology.modular_base.bean.BaseUiModel
import com.cynelin.cosmetology.modular_base.exception.LoginInvalidException
import com.cynelin.cosmetology.modular_base.exception.LoginOutException
import com.cynelin.cosmetology.modular_base.net2.NetErrorRetryListener
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.loading.Loading
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity(),
    NetErrorRetryListener {


    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun initData()

    abstract fun startObserve()


    /**
     * Lazy, so the activity is attached to Loading only when this is first read; onCreate reads it
     * only when baseConfig.netErrorEnabled is true.
     */
    private val netErrorHolder: Loading.Holder? by lazy {
        Loading.instance.attach(this)
    }

    private val netErrorViewListenerUtil: NetErrorViewListenerUtil by lazy { NetErrorViewListenerUtil() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first: startObserve and the observers below read the lateinit mViewModel, which
        // would throw if it were still unset.
        mViewModel = initVM()
        startObserve()

        mViewModel.uiModel().observe(this, Observer<BaseUiModel<String>> {

            it.showSuccess?.let {
                dismissLoading()
                dismissContentLoading()
                ToastUtils.show(this, it)
            }
            it.showError?.let {
                dismissLoading()
                dismissContentLoading()
                ToastUtils.show(this, it)
            }

        })
        mViewModel.exceptionState.observe(this, Observer<Throwable> {
            LogUtils.d("BaseVMActivity exceptionState:$it")
            // Any other exception type is only logged.
            when (it) {
                is LoginInvalidException -> {
                    // A null mContext skips the redirect silently.
                    mContext?.let { ctx ->
                        LoginLaunch.launch(ctx, 1)
                    }
                }
                is LoginOutException -> {
                    mContext?.let { ctx ->
                        LoginLaunch.launch(ctx, 2)
                    }
                }
                is ConnectException, is HttpException -> {
                    showNetError(false, it)
                }
                is SocketTimeoutException -> {
                    dismissLoading()
                    dismissContentLoading()
                }
            }
        })
        // Runs after every observer is registered.
        initData()
        // A null holder is passed when network-error views are disabled for this activity.
        netErrorViewListenerUtil.build(
            this,
            if (baseConfig.netErrorEnabled) netErrorHolder else null
        )
    }



    override fun onNetErrorRetry() {
        initData()
    }

    /**
     * isDebug picks the debug view, which is given the throwable; otherwise the plain
     * network-error view is shown. Fragments call this with the defaults.
     */
    fun showNetError(isDebug: Boolean = false, throwable: Throwable? = null) {
        dismissLoading()
        dismissContentLoading()
        if (isDebug) {
            netErrorViewListenerUtil.showNetErrorForDebug(throwable)
        } else {
            netErrorViewListenerUtil.showNetError()
        }
    }
}
