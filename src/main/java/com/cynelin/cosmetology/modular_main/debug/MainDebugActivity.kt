/*
 * Debug entry that gives the base debug activity MainDebugLaunchActivity as its provided class.
 */
package com.cynelin.cosmetology.modular_main.debug

import com.cynelin.cosmetology.modular_base.debug.BuildModuleDebugActivity

class MainDebugActivity : BuildModuleDebugActivity() {
    override fun providerClass(): Class<*> {
        return MainDebugLaunchActivity::class.java
    }
}
