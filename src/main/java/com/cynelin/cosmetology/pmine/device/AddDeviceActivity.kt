/*
 * Lists two fixed device entries, a body fat scale and a sleep pillow, and opens the matching
 * pairing screen when one is tapped. The scale entry is marked connected when BleDeviceUtil
 * returns a non-empty list of connected devices. The pillow entry is always added as not
 * connected. The click handler depends on row order: position 0 is the scale and any other
 * position is the pillow.
 */
package com.cynelin.cosmetology.pmine.device

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.pbodyfat.FatLinkActivity
import com.cynelin.cosmetology.pbodyfat.util.BleDeviceUtil
import com.cynelin.cosmetology.pmine.device.adapter.AddDeviceAdapter
import com.cynelin.cosmetology.pmine.device.bean.DeviceEntity
import com.cynelin.cosmetology.ppillow.PillowLinkActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import kotlinx.android.synthetic.main.activity_device_list.*

class AddDeviceActivity : BaseActivity() {
    private val myDeviceList: MutableList<DeviceEntity> = ArrayList()
    private var mAdapter: AddDeviceAdapter? = null
    override fun initView() {
    mTitleTv?.text = "添加智能设备"
    // The add button from the shared device-list layout is hidden on this screen.
    im_device_add!!.visibility = View.GONE
    recyclerview!!.layoutManager = LinearLayoutManager(this)
    if(mAdapter == null){
        mAdapter = AddDeviceAdapter(R.layout.device_list_item, myDeviceList)
    }
    recyclerview!!.adapter = mAdapter
        val connectedDevices = BleDeviceUtil.getConnectedDevices(applicationContext)
        // Any connected device in the returned list marks the scale entry as connected; the
        // devices themselves are not checked.
        if (connectedDevices != null && connectedDevices.size > 0) {
            myDeviceList.add(DeviceEntity("AIWO体脂秤",true))
        } else {
            myDeviceList.add(DeviceEntity("AIWO体脂秤",false))
        }
        myDeviceList.add(DeviceEntity("AIWO睡眠枕",false))
    mAdapter!!.replaceData(myDeviceList)
    mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
        if (position == 0){
            // Tapping a connected scale does nothing. Otherwise it opens FatLinkActivity and
            // finishes this screen, while the pillow route leaves this screen on the back stack.
            if (!myDeviceList[position].isConnected){
                ActivityNavigator.navigate(this, FatLinkActivity::class.java)
                finish()
            }
        }else{
            ActivityNavigator.navigate(this, PillowLinkActivity::class.java)
        }
    }
    }
    override fun getLayoutId(): Int{
        return R.layout.activity_device_list
    }
}
