/*
 * Debug entry activity that hands GaugingSubjectActivity's class to BuildModuleDebugActivity
 * through providerClass.
 */
package com.cynelin.cosmetology.modular_h5.debug

import com.cynelin.cosmetology.modular_base.debug.BuildModuleDebugActivity
import com.cynelin.cosmetology.modular_h5.gauging.GaugingSubjectActivity

class H5DebugActivity : BuildModuleDebugActivity() {
    override fun providerClass(): Class<*> {
        return GaugingSubjectActivity::class.java
    }
}
