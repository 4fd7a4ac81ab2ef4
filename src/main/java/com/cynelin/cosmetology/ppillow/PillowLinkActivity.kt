/*
 * Finds a pillow device over Bluetooth LE and binds it to the current user through
 * PillowLinkViewModel. initData first tries an automatic reconnect through PillowLinkUtil. If that
 * fails, scanBleDevice checks the adapter and permissions and starts a legacy LE scan. The scan
 * callback filters advertisements into bleDeviceList and shows them in a bottom sheet, where
 * picking one connects and then binds. The main-thread handler delivery shows a prompt after 30
 * seconds, and onDestroy cancels both that prompt and the scan.
 */
package com.cynelin.cosmetology.ppillow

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
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.common.NormalDialogFragment
import com.cynelin.cosmetology.common.permission.PermissionRequester
import com.cynelin.cosmetology.ktx.ext.getScreenWidth
import com.cynelin.cosmetology.ktx.ext.onClick
import com.cynelin.cosmetology.model.PillowLinkViewModel
import com.cynelin.cosmetology.pmine.help.HelpActivity
import com.cynelin.cosmetology.ppillow.adapter.DeviceAdapter
import com.cynelin.cosmetology.ppillow.util.DeviceNameFilter
import com.cynelin.cosmetology.ppillow.util.PillowLinkUtil
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ScanRecordParser
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import com.pelrerex.sdk.domain.BleDevice
import kotlinx.android.synthetic.main.activity_link_device.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PillowLinkActivity : BaseVMActivity<PillowLinkViewModel>() {
    private var mBluetoothManager: BluetoothManager? = null
    private var mBluetoothAdapter: BluetoothAdapter? = null
    var deviceAdapter: DeviceAdapter? = null
    var bottomDialog: BottomSheetDialog? = null
    /**
     * Devices offered in the sheet, handed to DeviceAdapter and cleared at each scan start; the
     * scan callback checks it so a modelName already listed is skipped.
     */
    var bleDeviceList = mutableListOf<BleDevice>()

    /**
     * Advertisements whose device has no name are ignored. The value ScanRecordParser reads under
     * key 255, trimmed, becomes both deviceName and deviceId.
     */
    private val mLeScanCallback: BluetoothAdapter.LeScanCallback =
        BluetoothAdapter.LeScanCallback { device, rssi, scanRecord ->
            var name = device.name
            if (name != null) {
                name = name.trim { it <= ' ' }
                var deviceType: String? = ScanRecordParser.getValue(255, scanRecord)
                if (deviceType != null) {
                    deviceType = deviceType.trim { it <= ' ' }
                }

                // Kept only if DeviceNameFilter does not reject the type, name and type are
                // non-empty, the type lacks @", and the name is new; the !! is reached only after
                // isEmpty has ruled out null.
                if (!DeviceNameFilter.isFilterDevice(deviceType)
                    && !TextUtils.isEmpty(name)
                    && !TextUtils.isEmpty(deviceType)
                    && !deviceType!!.contains("@\"")
                    && bleDeviceList.none { it.modelName== name }
                ) {
                    val bleDevice = BleDevice().apply {
                        modelName = name
                        address = device.address
                        this.deviceName = deviceType
                        deviceId = deviceType
                    }

                    // With no saved device, each match goes to the sheet. With one saved, a
                    // matching address stops the scan and reconnects, binding on success and
                    // falling back to the sheet on failure.
                    if (UserManager.getLocalDevice() == null) {
                        showBlueToothDialog(bleDevice)
                    } else {
                        val bean = UserManager.getLocalDevice()!!
                        if (bean.deviceAddress == device.address) {
                            stopScan()
                            PillowLinkUtil.getInstance()
                                .connectAuto(getContext()) { isSuccess ->
                                    if (isSuccess) {
                                        bind()
                                    } else {
                                        showBlueToothDialog(bleDevice)
                                    }
                                }
                        } else {
                            showBlueToothDialog(bleDevice)
                        }
                    }
                }

            }
        }

    override fun getLayoutId(): Int {
        return R.layout.activity_link_device
    }

    override fun initView() {
        // The height is the screen width divided by 0.5859375; a 1080-pixel width gives 1843.2,
        // truncated to 1843.
        animation.layoutParams.width = getContext()!!.getScreenWidth()
        animation.layoutParams.height = (getContext()!!.getScreenWidth() / 0.5859375f).toInt()

        mBluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = mBluetoothManager!!.adapter
        // Reopens the sheet only if one was built earlier and has since been dismissed.
        animation.onClick {
            if (null != bottomDialog && !bottomDialog!!.isShowing) {
                bottomDialog?.show()
            }
        }

        // The OK button closes the activity and cancel opens HelpActivity. The isFinishing check
        // keeps the dialog off a closing screen, and onDestroy removes this pending post.
        delivery.postDelayed({
            if(!isFinishing){
                NormalDialogFragment.show(
                    "",
                    "请确保设备未与其他用户连接",
                    "",
                    "",
                    fragmentManager = supportFragmentManager,
                    okListener = {
                        finish()
                    },
                    cancelListener = {
                        ActivityNavigator.to(this, HelpActivity::class.java)
                    }
                )
            }
        },30*1000L)
    }

    override fun initData() {
        // A successful reconnect skips both scanning and bind and goes straight to
        // SleepCheckActivity.
        PillowLinkUtil.getInstance().connectAuto(getContext()) { isSuccess ->
            if (isSuccess) {
                ActivityNavigator.to(getContext(), SleepCheckActivity::class.java)
                finish()
            } else {
                scanBleDevice()
            }
        }
    }

    override fun initVM() = getViewModel<PillowLinkViewModel>()

    /**
     * Does nothing without a stored local device; the view model's deviceBind result is handled in
     * startObserve.
     */
    private fun bind() {
        val localDeviceBean = (UserManager.getLocalDevice())
        if (null != localDeviceBean) {
            mViewModel.bindDevice(
                UserManager.getUser().id.toString(),
                localDeviceBean.deviceType.toString(),
                localDeviceBean.deviceName,
                localDeviceBean.hardwareVersion,
                localDeviceBean.battery,
                localDeviceBean.deviceId
                )
        }

    }

    private fun requestOpenBle() {
        // The result of the enable request returns to onActivityResult under request code 2457.
        NormalDialogFragment.show(
            content = "连接设备需要开启蓝牙",
            cancelText = "",
            okListener = {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, 2457)
            },
            fragmentManager = supportFragmentManager
        )
    }

    private fun scanBleDevice() {
        // A missing or disabled adapter leads to the enable prompt instead; the scan starts only
        // when PermissionRequester calls onAllow.
        if (null == mBluetoothAdapter || !mBluetoothAdapter!!.isEnabled) {
            requestOpenBle()
            return
        }

        PermissionRequester.request(
            this,
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            onAllow {
                // Clearing first lets devices from an earlier scan be offered again.
                bleDeviceList.clear()
                mBluetoothAdapter?.startLeScan(mLeScanCallback)
            }
        }
    }

    /**
     * Stops only a scan started with this same callback instance.
     */
    private fun stopScan() {
        mBluetoothAdapter?.stopLeScan(mLeScanCallback)
    }

    override fun startObserve() {
        // Any bindDevice result closes the screen, whatever its value.
        mViewModel.deviceBind.observe(this, Observer {
            finish()
        })

        mViewModel.upload.observe(this, Observer {
            if (it) {
                ActivityNavigator.to(getContext(), SleepCheckActivity::class.java)
                finish()
            } else {
                ToastUtil.showToast(this, "")
                scanBleDevice()
            }
        })
    }

    override fun isActionBar(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refused enable request brings the prompt back.
        if (requestCode == 2457) {
            if (resultCode == Activity.RESULT_OK) {
                scanBleDevice()
            } else {
                requestOpenBle()
            }
        }
    }


    override fun onDestroy() {
        // Stopping the scan and clearing delivery keep the scan callback and the delayed prompt
        // from acting on a destroyed activity.
        stopScan()
        delivery.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Created when the activity object is constructed, so it exists by the time initView posts to
     * it.
     */
    val delivery = Handler(Looper.getMainLooper())
    private fun showBlueToothDialog(device: BleDevice) {
        if (isFinishing) return
        // Each call appends the device. While the sheet is open only the adapter is refreshed, so
        // the sheet is not rebuilt.
        bleDeviceList.add(device)
        if (null != bottomDialog && bottomDialog!!.isShowing) {
            deviceAdapter?.setNewData(bleDeviceList)
            return
        }

        // Otherwise a new sheet is built over the whole list. Its design_bottom_sheet background
        // is made transparent before the sheet is shown.
        bottomDialog = BottomSheetDialog(this)
        val contentView = View.inflate(this, R.layout.dialog_pillow_link_bottom, null)
        val cancel = contentView.findViewById<View>(R.id.cancel) as TextView
        val deviceRlView = contentView.findViewById<View>(R.id.deviceRl) as RecyclerView

        deviceRlView.layoutManager = LinearLayoutManager(this)
        deviceRlView.setHasFixedSize(true)
        deviceAdapter = DeviceAdapter(bleDeviceList)
        deviceRlView.adapter = deviceAdapter
        cancel.onClick {
            bottomDialog?.dismiss()
        }
        bottomDialog?.setContentView(contentView)

        bottomDialog?.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bottomDialog?.show()


        // The row position indexes bleDeviceList, the same list the adapter shows.
        deviceAdapter?.setOnItemClickListener { adapter, view1, position ->
            stopScan()
            bottomDialog?.dismiss()
            connection(bleDeviceList[position])
        }

    }

    /**
     * Connects by the advertised type and address. Success binds the device, and failure scans
     * again, which clears the list.
     */
    private fun connection(device: BleDevice) {
        PillowLinkUtil.getInstance()
            .connect(getContext(), device.deviceName, device.address) { isSuccess ->
                if (isSuccess) {
                    bind()
                } else {
                    scanBleDevice()
                }
            }
    }

}
