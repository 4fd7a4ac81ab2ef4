/*
 * Fragment base that builds its view model, then runs view setup, data loading and observer
 * registration in that fixed order once the view exists.
 */
package com.cynelin.cosmetology.base

import android.os.Bundle
import android.view.View
import com.cynelin.cosmetology.model.BaseViewModel

/**
 * DESC   : Fragment 基类，集成了 ViewModel
 */
abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {
    protected lateinit var mViewModel: VM
    private var rootView: View? = null
    abstract fun initVM(): VM
    abstract fun initData()

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        initView()
        initData()
        startObserve()

        // The parent's onViewCreated runs only after all four steps, so whatever it does sees an
        // assigned mViewModel.
        super.onViewCreated(view, savedInstanceState)
    }

}
