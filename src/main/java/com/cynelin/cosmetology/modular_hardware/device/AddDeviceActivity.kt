/*
 * Screen listing the two supported devices, a body fat scale and a sleep pillow, with buttons for
 * linking and taps for product details. initView fills the list once. Each row's connected flag
 * depends on whether a stored device is found by FatDeviceStorage or PillowLocalUtil. The click
 * handler looks rows up by position, so the order in which rows are added decides which device a
 * tap belongs to.
 */
package com.cynelin.cosmetology.modular_hardware.device

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.DeviceEntity
import com.cynelin.cosmetology.modular_hardware.device.adapter.AddDeviceAdapter
import com.cynelin.cosmetology.modular_hardware.fat.FatLinkActivity
import com.cynelin.cosmetology.modular_hardware.pillow.PillowLinkActivity
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.cynelin.cosmetology.modular_hardware_export.PillowLocalUtil
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher

class AddDeviceActivity : BaseActivity() {

    /**
     * Created in initView. It is only null before initView has run.
     */
    private var mAdapter: AddDeviceAdapter? = null
    /**
     * The same list is given to the adapter and indexed by click position.
     */
    private val myDeviceList: MutableList<DeviceEntity> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_device_list
    }

    override fun initView() {
        buildToolBar {
            this.title = "添加智能设备"
        }
        // The shared device-list layout has an add icon, which is hidden on this screen.
        findViewById<ImageView>(R.id.im_device_add).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        if (mAdapter == null) {
            mAdapter = AddDeviceAdapter(R.layout.modular_hardware_device_list_item, myDeviceList)
        }
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        // A non-null stored scale marks the first row as connected. Otherwise the row is shown as
        // not connected.
        if (FatDeviceStorage.load() != null) {
            myDeviceList.add(DeviceEntity("AIWO体脂秤", 1, true))
        } else {
            myDeviceList.add(DeviceEntity("AIWO体脂秤", 1, false))
        }
        if (PillowLocalUtil.loadDevice() != null) {
            myDeviceList.add(DeviceEntity("AIWO睡眠枕", 2, true))
        } else {
            myDeviceList.add(DeviceEntity("AIWO睡眠枕", 2, false))
        }

        // Only these two child views trigger the child click listener set below.
        mAdapter?.addChildClickViewIds(R.id.btn_devices, R.id.tv_device_title)
        mAdapter!!.setList(myDeviceList)
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            // first item is the body fat scale, the other one the sleep pillow
            if (position == 0) {
                if (view.id == R.id.btn_devices) {
                    // Tapping the button on a connected scale does nothing. On an unconnected
                    // scale it opens linking and finishes this screen.
                    if (!myDeviceList[position].isConnect) {
                        IntentHelper.startActivity(this, FatLinkActivity::class.java)
                        finish()
                    }
                }
                if (view.id == R.id.tv_device_title) {
                    // A title tap opens product details, with a fixed id for each row.
                    ProductDetailLauncher.launch(mContext, 30)
                }
            } else {
                if (view.id == R.id.btn_devices) {
                    // Unlike the scale row, this ignores the connected flag and keeps this screen
                    // open.
                    IntentHelper.startActivity(this, PillowLinkActivity::class.java)
                }
                if (view.id == R.id.tv_device_title) {
                    ProductDetailLauncher.launch(mContext, 29)
                }
            }
        }
    }
}
