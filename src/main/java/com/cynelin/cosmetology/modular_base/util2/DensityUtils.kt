package com.cynelin.cosmetology.modular_base.util2

import android.content.Context
import android.content.res.Resources
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Converts dp and sp to pixels of the given context's screen (the system screen for null).
 */
object DensityUtils {

    private fun metrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics

    @JvmStatic
    fun dp2px(context: Context?, dp: Number): Int = (dp.toFloat() * metrics(context).density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(context: Context?, dp: Number): Int = dp2px(context, dp)

    @JvmStatic
    fun sp2px(context: Context?, sp: Number): Int = (sp.toFloat() * metrics(context).scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun spToPx(context: Context?, sp: Number): Int = sp2px(context, sp)

    /**
     * Focuses [editText] and opens the keyboard for it after [delayMillis].
     */
    @JvmStatic
    fun showSoftInput(context: Context, editText: EditText, delayMillis: Int) {
        editText.postDelayed({
            editText.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, delayMillis.toLong())
    }

    /** Gives the content of the activity [context] a top margin of [dp]. */
    @JvmStatic
    fun setTopMargin(context: Context?, dp: Number) {
        val content = (context as? android.app.Activity)?.findViewById<android.view.ViewGroup>(android.R.id.content)?.getChildAt(0) ?: return
        val params = content.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        params.topMargin = dp2px(context, dp)
        content.layoutParams = params
    }
}
