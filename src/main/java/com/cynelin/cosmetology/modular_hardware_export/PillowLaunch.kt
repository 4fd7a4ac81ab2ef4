/*
 * Opens the pillow data screen when a device is stored locally, and otherwise opens the binding
 * tip screen.
 */
package com.cynelin.cosmetology.modular_hardware_export

import android.content.Context
import android.os.Bundle
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch

class PillowLaunch {

    companion object{

        //根据本地存储的设备判断跳转的界面
        fun launch(context: Context?) {
            // The record read through PillowLocalUtil decides the route, and a null result sends
            // the user to the binding screen.
            val bean = PillowLocalUtil.loadDevice()
            //如果已经绑定设备
            if (bean != null) {
                RouterLaunch.open(
                    context, "/ModuleHardwareRouteConstPillowHardwareDataActivity"
                )
            } else {
                val bundle = Bundle()
                // The tip screen gets chooseType set to 1 in its extras.
                bundle.putInt("chooseType", 1)
                RouterLaunch.openWithExtras(
                    context, "/ModuleHardwareRouteConstBindTipActivity", bundle
                )
            }
        }


    }
}
