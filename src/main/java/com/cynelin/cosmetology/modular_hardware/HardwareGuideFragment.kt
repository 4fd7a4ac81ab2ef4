/*
 * Shows one hardware guide page built from a HardwareGuideBean passed in the fragment arguments
 * under "hardwareGuideBean": a title, a subtitle and a profile image sized to the screen. All of
 * the work happens in initView, which returns early and leaves the layout as inflated when the
 * argument is missing.
 */
package com.cynelin.cosmetology.modular_hardware

import android.graphics.Color
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.HardwareGuideBean
import kotlinx.android.synthetic.main.modular_hardware_hardware_guide.*

class   HardwareGuideFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_hardware_guide
    }

    override fun initView() {
        val bean = arguments?.getParcelable<HardwareGuideBean>("hardwareGuideBean")?:return
        titleTv.text = bean.title
        subTitleTv.text = bean.subTitle
        subTitleTv.setTextColor(if(bean.hardwareType==0) Color.parseColor("#99ffffff") else Color.parseColor("#B8B5C6"))
        val profileWidth = mContext!!.screenWidth - mContext!!.dpToPx(50)
        profileIv.layoutParams.width = profileWidth
        // The height keeps the bean's ratio against the width, which is the screen width minus 50
        // dp: a 900 px width with ratio 1.5 gives a height of 600 px.
        profileIv.layoutParams.height = (profileWidth / bean.ratio).toInt()
        profileIv.setImageResource(bean.res)
        if(bean.textIsUnder){
            subTitleTv.gone()
            subTitleTv2.visible()
            subTitleTv2.text = bean.subTitle
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
