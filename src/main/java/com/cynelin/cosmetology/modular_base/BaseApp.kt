/*
 * Application base class that sets up app-wide defaults. The companion init registers default
 * SmartRefreshLayout header and footer creators as soon as the companion is first loaded. onCreate
 * configures the Loading widget, stores the application context, registers an activity lifecycle
 * tracker and sets AutoSize screen adaptation. The companion's context accessors work only after
 * onCreate has assigned CONTEXT.
 */
package com.cynelin.cosmetology.modular_base

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.cynelin.cosmetology.modular_base.R
import com.cynelin.cosmetology.modular_base.ktx.ActivityLifecycleTracker
import com.cynelin.cosmetology.modular_base.widget.loading.Loading
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingStatusViewFactory
import com.cynelin.cosmetology.modular_base.widget.refresh.CustomerRefreshFooter
import com.cynelin.cosmetology.modular_base.widget.refresh.CustomerRefreshHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.properties.Delegates
import me.jessyan.autosize.AutoSizeConfig

open class BaseApp : Application() {
    companion object {
        init {
            //下拉刷新布局
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout?.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)//全局设置
                layout?.setDragRate(0.5f)
                CustomerRefreshHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                layout?.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)//全局设置
                CustomerRefreshFooter(context)
            }
        }

        /**
         * The notNull delegate throws IllegalStateException if this is read before onCreate
         * assigns it.
         */
        var CONTEXT: Context by Delegates.notNull()
        val appContext: Context
            get() = CONTEXT

        /**
         * Returns the same value as appContext and has the same ordering rule.
         */
        fun getContext(): Context = CONTEXT

        /**
         * The name of the app's main process.
         */
        fun getProcessName(context: Context): String =
            context.applicationInfo.processName ?: context.packageName

        fun getPackageName(context: Context): String {
            return "com.cynelin.cosmetology"
        }


        private fun isDebuggable(context: Context): Boolean {
            try {
                val info = context.applicationInfo
                // Tests the FLAG_DEBUGGABLE bit of the flags; any exception while reading them
                // leads to false.
                return 0 != info.flags and ApplicationInfo.FLAG_DEBUGGABLE
            } catch (e: Exception) {
            }
            return false
        }
    }

    override fun onCreate() {
        super.onCreate()
        Loading.setDebug(false)
        Loading.initDefault(LoadingStatusViewFactory())
        // Stores the application context, not the Application itself, so later readers get a
        // context that lives as long as the process.
        CONTEXT = applicationContext
        //Activity管理
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        //屏幕适配
        AutoSizeConfig.getInstance().setExcludeFontScale(true).unitsManager

                .setSupportDP(true)
                .setSupportSP(true)
    }
}
