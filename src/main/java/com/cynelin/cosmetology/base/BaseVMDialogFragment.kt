/*
 * Dialog base that builds its view model, then runs the subclass's data loading and observer setup
 * when the view is created, before the parent's onViewCreated.
 */
package com.cynelin.cosmetology.base

import android.os.Bundle
import android.view.View
import com.cynelin.cosmetology.model.BaseViewModel

/**
 * DESC   : DialogFragment 基类，集成了 ViewModel
 */
abstract class BaseVMDialogFragment<VM : BaseViewModel> : BaseDialogFragment() {

    protected lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun initData()

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // mViewModel is lateinit, so it must be set here before initData or startObserve use it;
        // reading it earlier throws.
        mViewModel = initVM()
        initData()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

}
