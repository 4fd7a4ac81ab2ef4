/*
 * Each dialog subclass supplies its content view through setView, which onCreateView calls with
 * the same inflater, container and saved state.
 */
package com.cynelin.cosmetology.modular_base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment whose content is built by [setView].
 */
abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        setView(inflater, container, savedInstanceState)

    /**
     * Called from every onCreateView, so each view recreation builds the content anew.
     */
    abstract fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
}
