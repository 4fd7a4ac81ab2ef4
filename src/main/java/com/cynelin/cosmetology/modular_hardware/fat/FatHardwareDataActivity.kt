/*
 * Shows whether the stored body-fat scale is connected and links to its setup, help, guide and
 * device-detail screens. loadStatus is the shared refresh: it closes the screen when
 * FatDeviceStorage holds no device, and otherwise sets the connect and disconnect controls and the
 * status icon to match FatLinkUtil.instance.isConnected(). It runs on every onResume and again
 * after a confirmed disconnect.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_hardware.HardwareGuideActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.device.DeviceDetailActivity
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_activity_fat_data.*

@RouterUri(path = ["/ModuleHardwareRouteConstFatHardwareDataActivity"])
class FatHardwareDataActivity : BaseActivity() {

    // Refreshing here picks up a connection made on FatLinkActivity when the user comes back.
    override fun onResume() {
        super.onResume()
        loadStatus()
    }

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_fat_data

    override fun initView() {
        buildToolBar {
            title = "AIWO体脂秤"
            addRightText("设备信息") {
                IntentHelper.startActivity(this@FatHardwareDataActivity, DeviceDetailActivity::class.java, HashMap<String, Any>().apply { put("type", 0) })
            }.setTextColor(Color.BLACK)
        }

        // icon spans the screen width minus 82dp, height follows its aspect ratio
        val w = screenWidth(mContext!!) - dp(mContext!!, 82)
        fatIconIv.layoutParams.width = w
        // 1.8427672 is width over height, so a 1000px width gives 1000 / 1.8427672 ≈ 542.7,
        // truncated to 542.
        fatIconIv.layoutParams.height = (w / 1.8427672f).toInt()

        linkToUseTv.click {
            startActivity(Intent(this@FatHardwareDataActivity, FatLinkActivity::class.java))
        }
        helpLayout.click {
            RouterLaunch.openWithExtras(this@FatHardwareDataActivity, "/ModuleMineRouteConstHelpActivity", Bundle().apply { putInt("type", 2) })
        }
        useGuideLayout.click {
            HardwareGuideActivity.start(this@FatHardwareDataActivity, 0)
        }
        disconnectTv.click {
            // The dialog does not pause or resume the activity, so onConfirm calls loadStatus
            // itself to show the disconnected state.
            NormalDialogFragment.show(
                content = "确定断开连接？",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    FatLinkUtil.instance.disconnect()
                    loadStatus()
                }
            )
        }
    }

    fun loadStatus() {
        // finish only schedules closing, so the view updates below still run once before the
        // activity goes away.
        if (FatDeviceStorage.load() == null) {
            finish()
        }
        // When connected, the disconnect button and linked icon show; when not, the link-to-use
        // button and the unlinked icon show instead.
        if (FatLinkUtil.instance.isConnected()) {
            linkToUseTv.hide()
            disconnectTv.show()
            linkStatusIv.setImageResource(R.drawable.ic_fat_data_link)
        } else {
            linkToUseTv.show()
            disconnectTv.hide()
            linkStatusIv.setImageResource(R.drawable.ic_fat_data_no_link)
        }
    }
}
