/*
 * Contract for components that supply a Fragment through provideInstance.
 */
package com.cynelin.cosmetology.modular_community_export

import androidx.fragment.app.Fragment

interface FragmentProvider {
    fun provideInstance(): Fragment
}
