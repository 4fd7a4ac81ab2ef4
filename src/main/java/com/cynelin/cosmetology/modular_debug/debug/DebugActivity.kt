/*
 * Debug entry activity whose only behaviour is naming DebugConfigActivity as the class that
 * providerClass hands to BuildModuleDebugActivity.
 */
package com.cynelin.cosmetology.modular_debug.debug

import com.cynelin.cosmetology.modular_base.debug.BuildModuleDebugActivity

/**
 * 调试界面的入口Activity
 *
 */
class DebugActivity : BuildModuleDebugActivity() {

    override fun providerClass(): Class<*> {
        return DebugConfigActivity::class.java
    }

}
