package com.cynelin.cosmetology.modular_base.ktx.ext.view

import android.widget.TextView

/**
 * desc  : 如果text不为空
 */
fun TextView.notEmpty(f: (TextView) -> Unit, t: (TextView) -> Unit) = if (text.toString().isNotEmpty()) f(this) else t(this)
