package com.cynelin.cosmetology.modular_base.widget.imageview

import android.content.Context
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/**
 * A round picture, such as a user's head picture.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RoundedImageView(context, attrs, defStyle) {
    init {
        isOval = true
    }
}
