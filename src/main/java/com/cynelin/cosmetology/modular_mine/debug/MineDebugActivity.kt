/*
 * Debug entry point that gives the base debug activity MineDebugLaunchActivity as the class to
 * launch.
 */
package com.cynelin.cosmetology.modular_mine.debug

import com.cynelin.cosmetology.modular_base.debug.BuildModuleDebugActivity

class MineDebugActivity:BuildModuleDebugActivity() {
    override fun providerClass(): Class<*> {
        return MineDebugLaunchActivity::class.java
    }
}
