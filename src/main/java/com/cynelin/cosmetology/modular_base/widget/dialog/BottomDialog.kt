package com.cynelin.cosmetology.modular_base.widget.dialog

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A sheet that slides up from the bottom of the screen.
 */
open class BottomDialog(context: Context, theme: Int = 0) : BottomSheetDialog(context, theme)
