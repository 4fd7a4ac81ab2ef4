/*
 * Contract for types that return a Fragment from provideInstance.
 */
package com.cynelin.cosmetology.modular_mine_export

import androidx.fragment.app.Fragment

interface FragmentProvider {

    fun provideInstance(): Fragment

}
