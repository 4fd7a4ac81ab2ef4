/*
 * Debug entry screen that names CommunityDebugLaunchActivity as the class for the base debug
 * activity to launch.
 */
package com.cynelin.cosmetology.modular_community.debug

import com.cynelin.cosmetology.modular_base.debug.BuildModuleDebugActivity

class CommunityDebugActivity : BuildModuleDebugActivity() {
    override fun providerClass(): Class<*> {
        return CommunityDebugLaunchActivity::class.java
    }
}
