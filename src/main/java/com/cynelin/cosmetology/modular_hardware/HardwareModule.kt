/*
 * Sets up the hardware module at startup. Nothing runs in every process. In the main process, the
 * AppConfig singleton is initialized, attached, configured and started in that order, then given a
 * DefaultCallConfig, and Logger2 console and file output are both switched off.
 */
package com.cynelin.cosmetology.modular_hardware

import android.app.Application
import com.cynelin.cosmetology.modular_base.config.IBaseModule
import com.calrovia.ble.bean.DefaultCallConfig
import device.settings.AppConfig
import sdk.logging.core.util.Logger2

class HardwareModule : IBaseModule {
    override fun initInAllProcess(application: Application?) {

    }

    override fun initInMainProcess(application: Application) {
        AppConfig.getInstance().initialize(application)
        AppConfig.getInstance().attach(application)
        AppConfig.getInstance().configure(true, "calrovia bluetooth")
        AppConfig.getInstance().start()
        AppConfig.getInstance().setCallConfig(DefaultCallConfig("unknown"))
        Logger2.setConsoleEnabled(false)
        Logger2.setFileEnabled(false)
    }
}
