/*
 * Supplies CurrentNoPlanActivity as the class the base debug activity asks for through
 * providerClass.
 */
package com.cynelin.cosmetology.modular_plan.debug

import com.cynelin.cosmetology.modular_base.debug.BuildModuleDebugActivity
import com.cynelin.cosmetology.modular_plan.CurrentNoPlanActivity

class PlanDebugActivity : BuildModuleDebugActivity() {
    override fun providerClass(): Class<*> {
        return CurrentNoPlanActivity::class.java
    }
}
