/*
 * Drives pairing with a body-fat scale over Bluetooth: if no device is stored it scans and lists
 * matching devices in a bottom sheet, otherwise it reconnects the stored one. A tapped device is
 * handed to FatLinkUtil, and a true EVENT_FAT_DEVICE_STATUS event from the bus then calls bind(),
 * whose result arrives through the view model's deviceBind and picks between the data screen and
 * the error screen. Every wait is a stopTime task posted on delivery; a found device, the bind
 * result and onDestroy clear that handler so a stale timeout cannot also finish the activity.
 * Bluetooth must be enabled before any scan or connect starts.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_function.permission.requestForDialog
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_hardware.HardwareErrorActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.device.adapter.FatDeviceAdapter
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import com.cynelin.cosmetology.modular_hardware_export.ErrorType
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import com.calrovia.ble.SearchCallback
import com.calrovia.ble.bean.LsDeviceInfo
import com.calrovia.ble.bean.constant.BroadcastType
import com.calrovia.ble.bean.constant.DeviceType
import com.sankuai.waimai.router.annotation.RouterUri

import kotlinx.android.synthetic.main.modular_hardware_activity_fat.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri(path = ["/ModuleHardwareRouteConstDeviceLinkActivity"])
class FatLinkActivity : BaseVMActivity<BodyReportViewModel>() {

    /**
     * Created for the first listed device and reused while it is showing; later devices only
     * refresh its adapter.
     */
    var bottomDialog: BottomDialog? = null
    var deviceAdapter: FatDeviceAdapter? = null
    val delivery = Handler(Looper.getMainLooper())
    /**
     * Devices already offered in the dialog, unique by broadcastID; a non-empty list at timeout
     * means the scan found something.
     */
    var bleDeviceList: MutableList<LsDeviceInfo> = arrayListOf()
    /**
     * One timeout shared by the scan, the stored-device reconnect and the connect after a tap.
     */
    val stopTime: Long = 30000L//搜索时间为30秒
    private var mBluetoothManager: BluetoothManager? = null
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * True when no device was stored at start, so success is reported as binding rather than
     * connecting.
     */
    var isBind = true

    override fun getLayoutId() = R.layout.modular_hardware_activity_fat

    override fun initView() {
        // The animation fills the screen width at a fixed ratio, height = width / 0.5859375, so a
        // 1080 px wide screen gives 1843 px.
        animation.layoutParams.width = mContext!!.screenWidth
        animation.layoutParams.height = (mContext!!.screenWidth / 0.5859375f).toInt()
        mBluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = mBluetoothManager!!.adapter
        // A stored device means reconnecting, so its id is shown at once instead of the scanning
        // title.
        if (FatDeviceStorage.load() == null) {
            searchTitleTv.text = "搜索设备中"
        } else {
            searchTitleTv.text = "正在连接"
            deviceTv.visible()
            deviceTv.text = "设备ID:${FatDeviceStorage.load()?.deviceId}"
        }
        backLayout.click {
            finish()
        }
        isBind = FatDeviceStorage.load() == null
    }

    override fun initData() {
        searchDevice()
    }

    override fun startObserve() {
        // Bind result. Pending timeouts are removed first so the 30-second check cannot also act,
        // and the activity finishes either way.
        mViewModel.deviceBind.observe(this, {
            delivery.removeCallbacksAndMessages(null)
            if (it) {
                showToast(if (isBind) "绑定成功" else "连接成功")
                startActivity(Intent(this, FatHardwareDataActivity::class.java))
            } else {
                // On failure the link is reset before the error screen opens.
                FatLinkUtil.instance.reset()
                HardwareErrorActivity.start(this, ErrorType.FAT_BIND_FAIL.ordinal)
            }
            finish()
        })
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            netErrorEnabled = false
        }
    }

    override fun startLiveBusObserve() {
        // True means the scale link is up, which is when binding is requested; false ends the flow
        // with a bind error.
        LiveEventBus.get("EVENT_FAT_DEVICE_STATUS", Boolean::class.java)
            .observe(this, {
                if (it) {
                    bind()
                } else {
                    FatLinkUtil.instance.reset()
                    HardwareErrorActivity.start(this, ErrorType.FAT_BIND_FAIL.ordinal)
                    finish()
                }
            })
    }

    override fun initVM(): BodyReportViewModel = getViewModel()

    /**
     * 搜索设备
     */
    private fun searchDevice() {
        // With no adapter or Bluetooth off nothing is scanned; the user is asked to enable it, and
        // onActivityResult restarts the search.
        if (mBluetoothAdapter == null || !mBluetoothAdapter!!.isEnabled) {
            // 弹出对话框提示用户是后打开
            requestOpenBle()
            return
        }
        requestForDialog(
            *arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            // Reconnect path: after stopTime a live connection just closes this screen, otherwise
            // the link is dropped and a link-failure screen opens unless the activity is already
            // finishing.
            if (FatDeviceStorage.load() != null) {
                FatLinkUtil.instance.startConnect()
                delivery.postDelayed({
                    if (FatLinkUtil.instance.isConnected()) {
                        finish()
                    } else {
                        FatLinkUtil.instance.disconnect()
                        if (mContext != null && !this.isFinishing) {
                            HardwareErrorActivity.start(this, ErrorType.FAT_LINK_FAIL.ordinal)
                            finish()
                        }
                    }
                }, stopTime)
            } else {
                // Scan path: results go to mSearchCallback, filtered by deviceTypes. The timeout
                // only reports an error if no device was listed, because showBlueToothDialog
                // removes it on the first hit.
                g.g.a.ScaleManager.getInstance().searchDevice(mSearchCallback, deviceTypes, BroadcastType.ALL)
                delivery.postDelayed({
                    if (mContext != null && !this.isFinishing) {
                        if (bleDeviceList.isEmpty()) {
                            // A device stored meanwhile turns the error into a link failure rather
                            // than not-found.
                            if (FatDeviceStorage.load() != null) {
                                HardwareErrorActivity.start(this, ErrorType.FAT_LINK_FAIL.ordinal)
                            } else {
                                HardwareErrorActivity.start(this, ErrorType.FAT_NOT_FOUND.ordinal)
                            }
                            finish()
                        }
                    }
                }, stopTime)
            }
        }
    }

    /**
     * 绑定设备
     */
    fun bind() {
        // Nothing is sent when no device is stored; the outcome returns through deviceBind.
        val deviceInfo = FatDeviceStorage.load()
        if (deviceInfo != null) {
            // Argument order: user id, stored type, stored name, two fixed strings, then
            // broadcastID.
            mViewModel.bindDevice(
                UserInfoStore.getUserId().toString(),
                deviceInfo.deviceType,
                deviceInfo.deviceName,
                "1.0",
                "0",
                deviceInfo.broadcastID
            )
        }
    }

    private val deviceTypes: MutableList<DeviceType>
        get() {
            // readAgain is false, so defaults from R.xml.setting only fill keys never written
            // before and saved choices stay.
            PreferenceManager.setDefaultValues(mContext, R.xml.setting, false)
            val set =
                PreferenceManager.getDefaultSharedPreferences(mContext).getStringSet("device_type", null)
            // A missing or empty set falls back to all six types below.
            return if (null != set && set.size != 0) {
                parseDeviceTypes(set)
            } else {
                arrayListOf(
                    DeviceType.SPHYGMOMANOMETER,
                    DeviceType.FAT_SCALE,
                    DeviceType.WEIGHT_SCALE,
                    DeviceType.HEIGHT_RULER,
                    DeviceType.PEDOMETER,
                    DeviceType.KITCHEN_SCALE
                )
            }
        }

    /**
     * Each string is compared with a DeviceType's toString; unknown strings are dropped, so the
     * result can be shorter than the set or empty, in the set's iteration order.
     */
    private fun parseDeviceTypes(set: Set<String>): MutableList<DeviceType> {
        val arrayList = mutableListOf<DeviceType>()
        for (string in set) {
            when {
                string == DeviceType.FAT_SCALE.toString() -> arrayList.add(DeviceType.FAT_SCALE)
                string == DeviceType.HEIGHT_RULER.toString() -> arrayList.add(DeviceType.HEIGHT_RULER)
                string == DeviceType.KITCHEN_SCALE.toString() -> arrayList.add(DeviceType.KITCHEN_SCALE)
                string == DeviceType.PEDOMETER.toString() -> arrayList.add(DeviceType.PEDOMETER)
                string == DeviceType.SPHYGMOMANOMETER.toString() -> arrayList.add(DeviceType.SPHYGMOMANOMETER)
                string == DeviceType.WEIGHT_SCALE.toString() -> arrayList.add(DeviceType.WEIGHT_SCALE)
                else -> {}
            }
            // Every entry, matched or not, is logged to standard error.
            System.err.println("my device type multi choose:$string")
        }
        return arrayList
    }

    private val mSearchCallback: SearchCallback = object : SearchCallback {
        /**
         * @param lsDevice 搜索到的设备
         */
        override fun a(lsDevice: LsDeviceInfo) {
            // Only names containing LS pass; a broadcastID already listed is skipped, and when a
            // device is stored any other broadcastID is ignored.
            if (lsDevice.deviceName!!.contains("LS")) {
                var canMatch = bleDeviceList.none { it.broadcastID == lsDevice.broadcastID }
                if (canMatch) {
                    if (FatDeviceStorage.load() != null && lsDevice.broadcastID != FatDeviceStorage.load()?.broadcastID) {
                        return
                    }
                    // The dialog touches views, so it is built on the UI thread.
                    runOnUiThread {
                        showBlueToothDialog(lsDevice)
                    }
                }
            }
        }
    }

    /**
     * 弹出蓝牙搜索弹窗
     *
     * @param bleDevice
     */
    private fun showBlueToothDialog(bleDevice: LsDeviceInfo) {
        // Devices arriving after the activity started finishing are dropped.
        if (this.isFinishing) {
            return
        }
        // The first listed device cancels the scan timeout, so not-found is never reported once
        // something appeared.
        delivery.removeCallbacksAndMessages(null)
        bleDeviceList.add(bleDevice)
        // While the sheet is open, new devices just refresh its list instead of building a second
        // dialog.
        if (bottomDialog != null && bottomDialog!!.isShowing && deviceAdapter != null) {
            deviceAdapter?.setList(bleDeviceList)
            return
        }
        bottomDialog = BottomDialog(this)
        val dialogView =
            View.inflate(this, R.layout.modular_hardware_dialog_pillow_link_bottom, null)
        val cancelTv = dialogView.findViewById<TextView>(R.id.cancelTv)
        val deviceRl = dialogView.findViewById<RecyclerView>(R.id.deviceRl)
        deviceRl.layoutManager = LinearLayoutManager(this)
        deviceRl.setHasFixedSize(true)
        deviceAdapter = FatDeviceAdapter(bleDeviceList)
        deviceRl.adapter = deviceAdapter
        // Cancelling ends the whole flow, not only the sheet.
        cancelTv.click {
            bottomDialog?.dismiss()
            finish()
        }
        bottomDialog?.setContentView(dialogView)
        val view = bottomDialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
        view?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Not cancelable, so the sheet closes only through cancelTv or a tap on a device.
        bottomDialog?.setCancelable(false)
        bottomDialog?.show()
        // A tap shows the chosen broadcastID, starts the connection and arms a fresh stopTime
        // check: connected by then closes the screen, otherwise the link is reset and a
        // bind-failure screen opens.
        deviceAdapter?.setOnItemClickListener { adapter, _, position ->
            bottomDialog?.dismiss()
            runOnUiThread {
                searchTitleTv.text = "正在绑定"
                deviceTv.visible()
                deviceTv.text = "设备ID:${bleDeviceList[position].broadcastID}"
            }
            FatLinkUtil.instance.connect(bleDeviceList[position])
            delivery.postDelayed({
                if (mContext != null && !this.isFinishing) {
                    if (FatLinkUtil.instance.isConnected()) {
                        finish()
                    } else {
                        FatLinkUtil.instance.reset()
                        HardwareErrorActivity.start(this, ErrorType.FAT_BIND_FAIL.ordinal)
                        finish()
                    }
                }
            }, stopTime)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2457 is the request code used in requestOpenBle; a refusal shows the prompt again, so
        // the user either enables Bluetooth or leaves through cancel.
        if (requestCode == 2457) {
            if (resultCode == Activity.RESULT_OK) {
                searchDevice()
            } else {
                // 弹出对话框提示用户是后打开
                requestOpenBle()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bottomDialog != null) {
            bottomDialog = null
        }
        //停止搜索
        g.g.a.ScaleManager.getInstance().stopSearch()
        delivery.removeCallbacksAndMessages(null)
    }

    /**
     * 打开蓝牙弹窗
     */
    private fun requestOpenBle() {
        // Confirm asks the system to enable Bluetooth; cancel closes this screen.
        NormalDialogFragment.show(
            content = "连接设备需要开启蓝牙",
            confirmText = "开启",
            fragmentManager = supportFragmentManager,
            onConfirm = {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, 2457)
            },
            onCancel = {
                finish()
            })
    }
}
