package com.cynelin.cosmetology.modular_base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The banner whose page indicator can sit a given distance below its top, above what covers the
 * banner's lower part.
 */
open class ConvenientBanner<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.bigkoo.convenientbanner.ConvenientBanner<T>(context, attrs) {

    private var pageOffset = -1

    /** Places the page indicator [offset] px below the banner's top. */
    fun setPageOffset(offset: Int) {
        pageOffset = offset
        applyPageOffset()
    }

    override fun setPageIndicatorAlign(align: PageIndicatorAlign?): com.bigkoo.convenientbanner.ConvenientBanner<T> {
        super.setPageIndicatorAlign(align)
        applyPageOffset()
        return this
    }

    private fun applyPageOffset() {
        if (pageOffset < 0 || childCount < 2) return
        val indicator = getChildAt(1)
        val params = indicator.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.topMargin = pageOffset
        indicator.layoutParams = params
    }
}
