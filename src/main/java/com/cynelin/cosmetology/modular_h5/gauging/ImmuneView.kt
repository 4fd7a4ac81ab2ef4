package com.cynelin.cosmetology.modular_h5.gauging

import android.content.Context
import android.util.AttributeSet

/**
 * Score bar of the immunity report (0–18: below 7 poor, below 13 fair, else good).
 */
class ImmuneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScoreBarView(context, attrs)
