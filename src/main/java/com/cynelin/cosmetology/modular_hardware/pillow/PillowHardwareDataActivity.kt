/*
 * Shows whether the bound pillow is connected, along with the entries that depend on that.
 * loadStatus is the one place the screen reads the state. It runs on every resume, on each
 * link-status event and right after a confirmed disconnect. It closes the screen when no pillow is
 * stored locally. Otherwise it switches between the connect and disconnect entries and shows or
 * hides the live monitor, depending on whether the link is up.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_hardware.HardwareGuideActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.device.DeviceDetailActivity
import com.cynelin.cosmetology.modular_hardware.util.PillowLinkUtil
import com.cynelin.cosmetology.modular_hardware_export.PillowLocalUtil
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_activity_pillow_data.*

/**
 * The bound pillow: whether it is connected, connecting or disconnecting it, its real-time monitor
 * (while connected), help, the operation guide and the device information.
 */
@RouterUri(path = ["/ModuleHardwareRouteConstPillowHardwareDataActivity"])
class PillowHardwareDataActivity : BaseActivity() {

    // Reading the state on every resume refreshes the screen when the link screen or the device
    // information screen returns.
    override fun onResume() {
        super.onResume()
        loadStatus()
    }

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_pillow_data

    override fun initView() {
        buildToolBar {
            title = "AIWO睡眠枕"
            addRightText("设备信息") {
                // The device information screen gets type 1 as an extra; help and the guide below
                // are also opened with 1.
                IntentHelper.startActivity(this@PillowHardwareDataActivity, DeviceDetailActivity::class.java, HashMap<String, Any>().apply { put("type", 1) })
            }.setTextColor(Color.BLACK)
        }
        linkToUseTv.click {
            startActivity(Intent(this@PillowHardwareDataActivity, PillowLinkActivity::class.java))
        }
        realtimeLayout.click {
            startActivity(Intent(this@PillowHardwareDataActivity, SleepCheckActivity::class.java))
        }
        helpLayout.click {
            RouterLaunch.openWithExtras(this@PillowHardwareDataActivity, "/ModuleMineRouteConstHelpActivity", Bundle().apply { putInt("type", 1) })
        }
        useGuideLayout.click {
            HardwareGuideActivity.start(this@PillowHardwareDataActivity, 1)
        }
        // After the user confirms, the link is dropped and the state is read at once, so the rows
        // show whatever isConnected reports right after disconnect.
        disconnectTv.click {
            NormalDialogFragment.show(
                content = "确定断开连接？",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    PillowLinkUtil.getInstance().disconnect()
                    loadStatus()
                }
            )
        }
    }

    override fun startLiveBusObserve() {
        // The event's Boolean value is not used; any link-status event triggers a fresh read.
        LiveEventBus.get("HardwareEventActionPILLOW_LINK_STATUS", Boolean::class.java).observe(this) {
            loadStatus()
        }
    }

    private fun loadStatus() {
        // With no stored device the screen finishes, and the early return keeps the rest of the
        // method from updating views of a closing screen.
        if (PillowLocalUtil.loadDevice() == null) {
            finish()
            return
        }
        if (PillowLinkUtil.getInstance().isConnected()) {
            linkToUseTv.hide()
            disconnectTv.show()
            realtimeLayout.show()
            linkStatusTv.text = "已连接"
        } else {
            linkToUseTv.show()
            disconnectTv.hide()
            realtimeLayout.hide()
            linkStatusTv.text = "未连接"
        }
    }
}
