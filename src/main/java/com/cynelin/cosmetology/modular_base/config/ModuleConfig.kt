/*
 * Starts each module listed in ModuleRegistry.MODULE_NAMES by reflection: the class is loaded by
 * name, created through its no-argument constructor and cast to IBaseModule. Every created module
 * gets initInAllProcess. initInMainProcess runs only when the build-module string resource is
 * "true" or the current process name matches BaseApp's. When a class is missing or cannot be
 * instantiated, its stack trace is printed, that module is skipped and the loop moves on to the
 * next one.
 */
package com.cynelin.cosmetology.modular_base.config

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.R

class ModuleConfig private constructor() {

    companion object {
        val instance: ModuleConfig = ModuleConfig()
    }

    /**
     * Finds this process's name by matching its pid against the running processes, returning null
     * when the list is null or holds no match.
     */
    private fun getProcessNameOldWay(application: Application): String? {
        val pid = android.os.Process.myPid()
        val manager =
            application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        manager.runningAppProcesses?.forEach {
            if (it.pid == pid) {
                return it.processName
            }
        }
        return null
    }


    fun init(application: Application) {
        for (moduleName in ModuleRegistry.MODULE_NAMES) {
            try {
                val clazz = Class.forName(moduleName!!)
                val moduleLifecycle = clazz.newInstance() as IBaseModule

                /**
                 * 初始化 isBuildModule
                 */
                moduleLifecycle.initInAllProcess(application)
                AppConfig.isBuildModule = application.resources.getString(R.string.isBuildModule)
                if (AppConfig.isBuildModule == "true") {
                    moduleLifecycle.initInMainProcess(application)
                } else if (getProcessNameOldWay(application) != null && getProcessNameOldWay(application) == BaseApp.getProcessName(
                        application
                    )
                ) {
                    moduleLifecycle.initInMainProcess(application)
                }
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

}
