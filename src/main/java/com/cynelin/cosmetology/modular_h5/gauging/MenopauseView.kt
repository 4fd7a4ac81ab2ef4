package com.cynelin.cosmetology.modular_h5.gauging

import android.content.Context
import android.util.AttributeSet

/**
 * Score bar of the menopause and pressure reports; the bands can be set by the report.
 */
class MenopauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScoreBarView(context, attrs) {

    init {
        barColors = arrayOf("#FF00D88D", "#FFFFAB03", "#FFFF7A45", "#FFE8482F")
        bands = arrayOf(15, 25, 40, 63)
        bandNames = arrayOf("无", "轻度", "中度", "重度")
    }

    fun setColors(colors: Array<String>) {
        this.barColors = colors
        invalidate()
    }

    fun setScoreList(scoreList: Array<Int>) {
        this.bands = scoreList
        invalidate()
    }

    fun setSymptomText(symptomText: Array<String>) {
        this.bandNames = symptomText
        invalidate()
    }
}
