/*
 * Gives the base debug activity HardwareDebugLaunchActivity as the class returned from
 * providerClass.
 */
package com.cynelin.cosmetology.modular_hardware.debug

import com.cynelin.cosmetology.modular_base.debug.BuildModuleDebugActivity

class HardwareDebugActivity : BuildModuleDebugActivity() {
    override fun providerClass(): Class<*> = HardwareDebugLaunchActivity::class.java
    
}
