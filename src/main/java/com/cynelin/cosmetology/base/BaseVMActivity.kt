/*
 * Extends BaseActivity with a VM view model that the subclass creates through initVM in onCreate.
 * After that, startObserve lets the subclass attach its own observers, and the base then observes
 * uiModel to close both loading indicators and toast any success or error message. initData runs
 * last, so data loading starts only after every observer is in place.
 */
package com.cynelin.cosmetology.base

import android.os.Bundle
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.bean.base.BaseUiModel
import com.cynelin.cosmetology.model.BaseViewModel
import com.cynelin.cosmetology.util.ToastUtil

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {


    /**
     * lateinit, so reading it before initVM returns in onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = initVM()

        startObserve()
        // A model that carries both showSuccess and showError shows two toasts, success first.
        mViewModel.uiModel.observe(this, Observer<BaseUiModel<String>> {
            it.showSuccess?.let {
                dismissLoading()
                dismissContentLoading()
                ToastUtil.show(this, it)
            }
            it.showError?.let {
                dismissLoading()
                dismissContentLoading()
                ToastUtil.show(this, it)
            }

        })
        initData()
    }


    /**
     * 初始化vm
     */
    abstract fun initVM(): VM

    /**
     * 初始化Data
     */
    abstract fun initData()

    /**
     * Called after mViewModel is assigned but before initData, so subclasses can observe the view
     * model's LiveData here.
     */
    abstract fun startObserve()

}
