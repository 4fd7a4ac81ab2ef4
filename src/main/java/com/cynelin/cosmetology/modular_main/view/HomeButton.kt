/*
 * Builds a home-screen entry as a horizontal row holding an inflated button followed by a thin
 * divider line. Everything is assembled in the constructor from a HomeBtnBean: its isLight flag
 * chooses the background, and its text and icon fill the button. The red-dot view is kept after
 * inflation so that setRedTips can show or hide it later.
 */
package com.cynelin.cosmetology.modular_main.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.bean.HomeBtnBean

class HomeButton : LinearLayout {

    private var mContext: Context? = null

    private var btnData: HomeBtnBean

    private var redPoint: View? = null

    constructor(context: Context?, data: HomeBtnBean) : this(context, null, data)

    constructor(context: Context?, attrs: AttributeSet?, data: HomeBtnBean) : this(context, attrs, 0, data)

    /**
     * mContext and btnData must be assigned before initView runs, because initView reads both of
     * them.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, data: HomeBtnBean) : super(context, attrs, defStyleAttr) {
        mContext = context
        btnData = data
        initView()
    }

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // These are the row's own layout params: 36dp tall with 24dp left and top margins.
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(mContext, 36))
        lp.leftMargin = DensityUtils.dp2px(mContext, 24)
        lp.topMargin = DensityUtils.dp2px(mContext, 24)
        layoutParams = lp
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.modular_main_home_btn_layout, null)
        inflate.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A true isLight selects the light background; any other value selects the gray one.
        if (btnData.isLight) {
            inflate.background = resources.getDrawable(R.drawable.modular_main_light_btn_bg)
        } else {
            inflate.background = resources.getDrawable(R.drawable.modular_main_gray_btn_bg)
        }
        val btnText = inflate.findViewById<View>(R.id.btnText) as TextView
        btnText.text = btnData.text
        val icon = inflate.findViewById<ImageView>(R.id.btnImage)
        icon.setImageDrawable(resources.getDrawable(btnData.icon))
        // A reference is kept here so setRedTips can toggle the dot after construction.
        redPoint = inflate.findViewById(R.id.redPoint)
        addView(inflate)
        val line = View(mContext)
        // The divider is 102dp wide and 1px tall, and it is added after the button in the
        // horizontal row.
        line.layoutParams = LayoutParams(DensityUtils.dp2px(mContext, 102), 1)
        line.background = resources.getDrawable(R.drawable.modular_main_home_line_bg, null)
        addView(line)
    }

    /**
     * True shows the dot and false hides it; if the layout has no redPoint view, the call does
     * nothing.
     */
    fun setRedTips(boolean: Boolean) {
        if (boolean) {
            redPoint?.show()
        } else {
            redPoint?.hide()
        }
    }

}
