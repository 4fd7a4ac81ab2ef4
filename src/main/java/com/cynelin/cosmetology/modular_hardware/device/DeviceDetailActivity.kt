/*
 * Shows one bound device, chosen by the "type" extra, and lets the user unbind it. initView fills
 * the id and version fields either from FatDeviceStorage or from PillowLocalUtil, then wires the
 * user-list row and the delete button. The delete button's confirm callback removes the device
 * through FatLinkUtil or PillowLinkUtil and closes the screen. initData observes the view model's
 * bound-user list to keep the count label current, and onResume asks for that list again on every
 * resume.
 */
package com.cynelin.cosmetology.modular_hardware.device

import android.annotation.SuppressLint
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.device.model.DeviceViewModel
import com.cynelin.cosmetology.modular_hardware.util.PillowLinkUtil
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import com.cynelin.cosmetology.modular_hardware_export.PillowLocalUtil
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeviceDetailActivity : BaseVMActivity<DeviceViewModel>() {

    override fun getLayoutId() = R.layout.modular_hardware_activity_device_info

    @SuppressLint("")
    override fun initView() {

        // type 0 is the fat scale, any other value the pillow
        val type = intent.getIntExtra("type", 0)
        if (type == 0) {
            buildToolBar {
                title = ""
            }
            findViewById<TextView>(R.id.tv_device_id)?.run {
                val bean = FatDeviceStorage.load()
                text = "${bean?.c ?: null}"
            }

            findViewById<TextView>(R.id.tv_version).text = "1.0"
        } else {
            buildToolBar {
                title = ""
            }
            // The shared users are the scale's; the pillow has none.
            findViewById<RelativeLayout>(R.id.tv_user_list).gone()
            findViewById<TextView>(R.id.tv_version).text =
                PillowLocalUtil.loadDevice()?.hardwareVersion

            findViewById<TextView>(R.id.tv_device_id)?.run {
                val bean = PillowLocalUtil.loadDevice()
                text = bean?.deviceName ?: null
            }
        }


        // The click listener is set for both types, but the pillow branch has already hidden this
        // row, so it only opens the user list for the scale.
        findViewById<RelativeLayout>(R.id.tv_user_list).onClick {
            IntentHelper.startActivity(this, FatUserListActivity::class.java)
        }

        findViewById<TextView>(R.id.tv_delete_device).onClick {
            // Nothing is removed until the dialog's confirm callback runs. The same type check
            // then picks which link utility unbinds, and finish() closes a screen whose device no
            // longer exists.
            NormalDialogFragment.show(
                title = if (type == 0) "" else "",
                fragmentManager = supportFragmentManager, onConfirm = {
                    if (type == 0) {
                        FatLinkUtil.instance.removeDevice()
                    } else {
                        PillowLinkUtil.getInstance().remove()
                    }
                    finish()
                })

        }

    }

    override fun initVM() = getViewModel<DeviceViewModel>()

    override fun startObserve() {}

    override fun initData() {
        // Bound to this activity's lifecycle, so each new result from getBindUsers rewrites the
        // count, for example 3 users shows "3".
        mViewModel.getBindUserList.observe(this, Observer {
            findViewById<TextView>(R.id.tv_userlist_numb).text = it.size.toString()
        })
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, including the return from FatUserListActivity. The request
        // always uses the stored scale's c value, whichever type this screen shows.
        mViewModel.getBindUsers(FatDeviceStorage.load()?.c.toString())

    }


}
