/*
 * Shows one guide page built from its arguments: a title, a subtitle and a drawable resource. The
 * image is sized to the screen width minus 60 dp, with a fixed aspect ratio.
 */
package com.cynelin.cosmetology.pmain

import android.widget.ImageView
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_main.R

class GuideFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.modular_main_fragment_guide

    override fun initView() {
        requireView().findViewById<TextView>(R.id.titleTv).text = arguments?.getString("title")
        requireView().findViewById<TextView>(R.id.subTitleTv).text = arguments?.getString("subTitle")
        ImageLoader.loadResourceImage(
            requireView().findViewById<ImageView>(R.id.guideIv),
            arguments?.getInt("res")!!
        )

        // Skipped when mContext is null. Otherwise height = width / 0.875: a 1080px screen at 3x
        // density loses 180px, so width is 900 and height is 1028.
        mContext?.let {
            val width = it.screenWidth - it.dp2px(60)
            requireView().findViewById<ImageView>(R.id.guideIv).layoutParams.width = width
            requireView().findViewById<ImageView>(R.id.guideIv).layoutParams.height =
                (width / .875f).toInt()
        }
    }

}
