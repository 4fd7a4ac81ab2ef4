/*
 * Lists the devices stored on this phone, at most one scale and one pillow, and routes taps either
 * to their detail screen or to the add screen. onResume rebuilds headwareList from
 * FatDeviceStorage and PillowLocalUtil each time the screen returns. That way a device removed in
 * DeviceDetailActivity drops out, and an empty result shows the empty view instead. A tap turns
 * the row's drawable back into the "type" extra that DeviceDetailActivity reads.
 */
package com.cynelin.cosmetology.modular_hardware.device

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.device.adapter.DeviceListAdapter
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.cynelin.cosmetology.modular_hardware_export.PillowLocalUtil
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/ModuleHardwareRouteConstDeviceListActivity"])
class DeviceListActivity : BaseActivity() {

    private var mAdapter: DeviceListAdapter? = null

    override fun getLayoutId() = R.layout.modular_hardware_activity_device_list

    override fun initView() {
        buildToolBar {
            title = "智能设备管理"
        }

        findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = LinearLayoutManager(this@DeviceListActivity)
            // The adapter is built with the same headwareList instance that onResume later clears
            // and refills.
            mAdapter = DeviceListAdapter(headwareList)
            adapter = mAdapter
        }
        findViewById<ImageView>(R.id.im_device_add).onClick {
            IntentHelper.startActivity(this, AddDeviceActivity::class.java)
            // The list closes itself when adding a device.
            finish()

        }

        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                IntentHelper.startActivity(
                    this@DeviceListActivity,
                    DeviceDetailActivity::class.java,
                    hashMapOf("type" to (if (headwareList[position].res == R.drawable.ic_main_sleep) 1 else 0))
                )
            }
        })
    }

    /**
     * Although it is declared below initView, this property is initialised when the activity is
     * constructed, so it exists before initView hands it to the adapter.
     */
    val headwareList = mutableListOf<HardwareBean>()

    override fun onResume() {
        super.onResume()
        // Clearing first stops repeated resumes from adding the same device twice.
        headwareList.clear()
        if (FatDeviceStorage.load() != null)
            headwareList.add(
                HardwareBean(
                    "",
                    R.drawable.ic_main_fat,
                    ""
                )
            )

        if (PillowLocalUtil.loadDevice() != null)
            headwareList.add(
                HardwareBean(
                    "",
                    R.drawable.ic_main_sleep,
                    "" + PillowLocalUtil.loadDevice()?.hardwareVersion
                )
            )
        // With neither device stored the list stays empty, so showEmptyView runs instead of
        // setList.
        if (headwareList.isNotEmpty()) {
            mAdapter?.setList(headwareList)
        } else {
            showEmptyView()
        }
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            // The recycler view is given to the base configuration as emptyView.
            emptyView = findViewById<RecyclerView>(R.id.recyclerview)
        }
    }

}
