/*
 * Base for dialog fragments backed by a view model: onViewCreated creates it, runs initData before
 * startObserve, then calls the superclass.
 */
package com.cynelin.cosmetology.modular_base.base

import android.os.Bundle
import android.view.View

abstract class BaseVMDialogFragment<VM : BaseViewModel> : BaseDialogFragment() {

    lateinit var mViewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = initVM()
        initData()
        startObserve()

        super.onViewCreated(view, savedInstanceState)
    }




    override fun onDestroyView() {
        super.onDestroyView()
    }


    abstract fun initVM(): VM
    abstract fun initData()
    abstract fun startObserve()
}
