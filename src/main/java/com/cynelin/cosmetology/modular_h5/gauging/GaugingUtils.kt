/*
 * Helpers for the quiz screens. One styles a step button by whether it is enabled. Two shorten
 * "yyyy-MM-dd HH:mm:ss" strings into display labels that leave out the year when the date falls in
 * the current year. One builds a question template object by looking up a type in QuestionEnum.
 */
package com.cynelin.cosmetology.modular_h5.gauging

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_h5.gauging.factory.AbstractQuestionTemplate
import com.cynelin.cosmetology.modular_h5.gauging.factory.QuestionEnum
import com.noober.background.drawable.DrawableCreator

object GaugingUtils {
    const val TYPE_0 = 0
    const val TYPE_1= 1
    const val TYPE_2= 2
    const val TYPE_3= 3
    const val TYPE_4= 4
    const val TYPE_5= 5


    /**
     * true gives the darker fill and enables the view, and false gives the lighter fill and
     * disables it. Both use 4dp rounded corners.
     */
    fun setStepStyle(stepTv: TextView, b: Boolean) {
        val color = if (b) "#5B59DF" else "#ADACEE"
        stepTv.background=DrawableCreator.Builder().setCornersRadius(SizeUtils.dp2px(4f).toFloat())
            .setSolidColor(Color.parseColor(color)).build()
        stepTv.isEnabled = b
    }

    /**
     * Empty or null input returns "". A date in the current year formats as "MM月dd日", and any
     * other year adds the "yyyy年" prefix.
     */
    fun formatDateLabel(date: String?): String {
        if (TextUtils.isEmpty(date)) {
            return ""
        }
        val timeStamp = DateUtil.parseToMillis(date, "yyyy-MM-dd HH:mm:ss")
        val temp: String
        temp = //今年
            if (DateUtil.isSameYear(timeStamp, DateUtil.getNowMillis())) {
                DateUtil.formatTimestamp(timeStamp, "MM月dd日")
            } else {
                DateUtil.formatTimestamp(timeStamp, "yyyy年MM月dd日")
            }
        return temp
    }
    fun formatShortTime(time: String): String {
        if (TextUtils.isEmpty(time)) {
            return ""
        }
        var temp: String = time
        val timeStamp = DateUtil.parseToMillis(time, "yyyy-MM-dd HH:mm:ss")
        // In the current year the result is month-day plus time without the year. Otherwise the
        // original string is returned unchanged.
        temp = if (DateUtil.isSameYear(timeStamp, DateUtil.getNowMillis())) {
            DateUtil.formatTimestamp(timeStamp, "MM-dd HH:mm:ss")
        } else {
            time
        }
        return temp
    }

    @Throws(InstantiationException::class, IllegalAccessException::class)
    fun createQuestionTemplate(type: Int): AbstractQuestionTemplate? {
        var clazz:Class<*>?= null
        // Every entry is scanned, so if several entries share a type the last one wins. If none
        // matches, `clazz` stays null and the method returns null.
        QuestionEnum.values().forEach {
            if(it.type == type) {
                clazz = it.clazz
            }
        }
        // `newInstance` needs an accessible no-argument constructor. The cast throws
        // ClassCastException if the mapped class is not an AbstractQuestionTemplate.
        return clazz?.let { it.newInstance() as AbstractQuestionTemplate }
    }
}
