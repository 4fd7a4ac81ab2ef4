/*
 * Shows the pre-binding checklist for one of two devices, picked by the "chooseType" extra.
 * initView reads that extra first, and every later branch depends on it: the toolbar title, the
 * guide link, the tip image and text, and which link screen opens. The bind button unlocks only
 * while the check row is in its agreed state.
 */
package com.cynelin.cosmetology.modular_hardware

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_hardware.fat.FatLinkActivity
import com.cynelin.cosmetology.modular_hardware.pillow.PillowLinkActivity
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_acitivty_bind_tips.*

@RouterUri(path = ["/ModuleHardwareRouteConstBindTipActivity"])
class BindTipActivity : BaseActivity() {

    // Starts false so it matches the bind button, which initView disables.
    var isAgree = false

    // 0: body fat scale, 1: sleep pillow
    var chooseType = 0

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_acitivty_bind_tips
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // A missing extra falls back to 0. Any value other than 0 or 1 gets the pillow title but
        // no image, no tip text and no link target.
        chooseType = intent.getIntExtra("chooseType", 0)
        buildToolBar {
            title = if (chooseType == 0) "绑定体脂秤" else "绑定睡眠枕"
            addRightText("操作指南") {
                if (chooseType == 0) {
                    HardwareGuideActivity.start(this@BindTipActivity, 0)
                } else if (chooseType == 1) {
                    HardwareGuideActivity.start(this@BindTipActivity, 1)
                }
            }.setTextColor(Color.BLACK)
        }
        val processWidth = screenWidth(mContext!!) - dp(mContext!!, 60)
        tipsIv.layoutParams.width = processWidth
        // For example, a width of 1020 px gives 1020 / 1.6755319 ≈ 608.8, which truncates to a
        // height of 608 px.
        tipsIv.layoutParams.height = (processWidth / 1.6755319f).toInt()

        if (chooseType == 0) {
            tipsIv.setImageResource(R.drawable.ic_fat_tips_bg)
            tipsTv.text = "1. 电池绝缘片已取出，电池安装到位；\n2. 秤上屏幕显示器已亮起。"
        } else if (chooseType == 1) {
            tipsIv.setImageResource(R.drawable.ic_pillow_tips_bg)
            tipsTv.text = "1. 枕头数据线已完全插入控制盒；\n2. 长按控制盒电源键开机（绿灯常亮3秒后熄灭）"
        }
        bindTv.isEnabled = false
        checkLayout.onClick {
            // Each tap flips the state, so the button is enabled only after an odd number of taps.
            isAgree = !isAgree
            checkIv.setImageResource(if (isAgree) R.drawable.ic_tips_check else R.drawable.ic_tips_un_check)
            bindTv.isEnabled = isAgree
        }
        bindTv.onClick {
            if (chooseType == 0) {
                startActivity(Intent(this, FatLinkActivity::class.java))
            } else if (chooseType == 1) {
                startActivity(Intent(this, PillowLinkActivity::class.java))
            }
            // Finishing here drops this page from the back stack, so pressing back from the link
            // screen skips it.
            finish()
        }
    }

}
