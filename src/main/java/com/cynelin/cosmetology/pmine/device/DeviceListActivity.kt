/*
 * Lists the smart-device entries open to the user and opens a manual screen for the chosen one.
 * The list holds type codes: "1" when Bluetooth pairing reports at least one device, and "2" when
 * a login token exists. initData builds the list once, and onRestart rebuilds it from scratch.
 * Each build takes broadcastID from the first paired device and hands the list to the adapter with
 * replaceData. A tap forwards the row's type and broadcastID to DeviceManualActivity.
 */
package com.cynelin.cosmetology.pmine.device

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.ktx.ext.onThrottledClick
import com.cynelin.cosmetology.model.DeviceViewModel
import com.cynelin.cosmetology.pbodyfat.util.BleDeviceUtil
import com.cynelin.cosmetology.pmine.device.adapter.DeviceListAdapter
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_device_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeviceListActivity : BaseVMActivity<DeviceViewModel>() {
    var DeviceList: MutableList<String> = mutableListOf()
    private var adapter: DeviceListAdapter? = null
    var broadcastID: String? = null;
    override fun getLayoutId(): Int {
        return R.layout.activity_device_list
    }

    override fun initView() {
        titleTv?.text = "智能设备管理"
        recyclerview!!.layoutManager = LinearLayoutManager(this)
        // The adapter is created only when none exists, so a later call keeps the existing
        // instance and its list.
        adapter ?: let {
            adapter = DeviceListAdapter(DeviceList)
        }
        recyclerview!!.adapter = adapter
        im_device_add.onThrottledClick {
            ActivityNavigator.start(this@DeviceListActivity,AddDeviceActivity::class.java)
            // Finishing removes this list from the back stack, so pressing back in
            // AddDeviceActivity does not return here.
            finish()
        }
        adapter?.setOnItemClickListener { _, view, position ->
            val bundle = HashMap<String,Any?>()
            // With a paired device and a token the list is ["1","2"], so tapping position 1 sends
            // type "2". With an empty list no screen opens.
            if (DeviceList.size>0){
                bundle["type"] = DeviceList[position]
                bundle["broadcastID"] = broadcastID
                ActivityNavigator.start(this@DeviceListActivity,DeviceManualActivity::class.java,bundle)
            }
        }
    }

    override fun initData() {
        val pairedDevices = BleDeviceUtil.getPairedDevices(applicationContext)
        if (pairedDevices != null && pairedDevices.size>0 ){
            broadcastID = pairedDevices[0].d()
            DeviceList.add("1")
        }
        if (UserManager.token!=null){
            DeviceList.add("2")
        }
        adapter!!.replaceData(DeviceList)
    }

    override fun startObserve() {
        // This observes the view model's broadcastId LiveData, which is separate from this
        // activity's broadcastID field, and shows each value as a toast.
        mViewModel.broadcastId.observe(this, Observer {
            ToastUtil.show(this, it);
        })
    }

    override fun initVM(): DeviceViewModel {
        return getViewModel()
    }

    override fun onRestart() {
        super.onRestart()
        // Clearing first keeps entries from being added again on every return; paired devices are
        // re-read here.
        DeviceList.clear()
        val pairedDevices = BleDeviceUtil.getPairedDevices(applicationContext)
        if (pairedDevices != null && pairedDevices.size>0 ){
            broadcastID = pairedDevices[0].d()
            DeviceList.add("1")
        }
        if (UserManager.token!=null){
            DeviceList.add("2")
        }
        adapter!!.replaceData(DeviceList)
    }
}
