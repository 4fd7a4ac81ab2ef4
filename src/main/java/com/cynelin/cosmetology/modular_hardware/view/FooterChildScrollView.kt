package com.cynelin.cosmetology.modular_hardware.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * The scrolling content inside a FooterView; the footer checks its scrollY to tell whether the
 * content is at its top.
 */
class FooterChildScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr)
