/*
 * Debug entry activity that hands MallDebugLaunchActivity to its base class as the class to
 * launch.
 */
package com.cynelin.cosmetology.modular_mall.debug

import com.cynelin.cosmetology.modular_base.debug.BuildModuleDebugActivity

class MallDebugActivity : BuildModuleDebugActivity() {

    override fun providerClass(): Class<*> {
        return MallDebugLaunchActivity::class.java
    }
}
