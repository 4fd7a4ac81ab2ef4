package com.cynelin.cosmetology.modular_base.util2

import android.content.Context
import android.view.View
import android.widget.Toast
import com.cynelin.cosmetology.modular_base.BaseApp

object ToastUtils {

    /**
     * [target] may be a Context, a View or null (the application is used then).
     */
    @JvmStatic
    fun show(target: Any?, msg: String?) {
        val context = when (target) {
            is Context -> target
            is View -> target.context
            else -> BaseApp.getContext()
        }
        Toast.makeText(context.applicationContext, msg ?: "", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(target: Any?, msg: String?) = show(target, msg)
}
