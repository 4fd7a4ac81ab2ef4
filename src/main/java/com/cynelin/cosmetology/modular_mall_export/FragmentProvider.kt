/*
 * Declares a single hook that implementers fill in to hand callers a Fragment.
 */
package com.cynelin.cosmetology.modular_mall_export

import androidx.fragment.app.Fragment

/**
 * 描述：商城模块fragment
 */
interface FragmentProvider {
    fun provideInstance():Fragment
}
