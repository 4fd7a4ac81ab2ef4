/*
 * Finds a pillow over Bluetooth LE, connects to it, and then binds it to the current user's
 * account. If a device is already saved in PillowLocalUtil, it connects to that device directly.
 * Otherwise it starts an LE scan, and MyLeScanCallback passes matching advertisements into a
 * bottom-sheet picker. The user's choice stops the scan and connects through PillowLinkUtil. The
 * result comes back as a LiveEventBus event: success calls the view model's bind, and bindResult
 * then opens the data screen or an error screen.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.Manifest.permission
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.getScreenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.TagRecordReader
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_function.permission.requestForDialog
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_hardware.HardwareErrorActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.pillow.adapter.DeviceAdapter
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowLinkViewModel
import com.cynelin.cosmetology.modular_hardware.util.PillowLinkUtil
import com.cynelin.cosmetology.modular_hardware_export.ErrorType
import com.cynelin.cosmetology.modular_hardware_export.PillowLocalUtil
import com.sankuai.waimai.router.annotation.RouterUri
import com.pelrerex.sdk.domain.BleDevice
import kotlinx.android.synthetic.main.modular_hardware_activity_link_device.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.lang.ref.WeakReference
import java.util.regex.Matcher
import java.util.regex.Pattern

@RouterUri(path = ["/ModuleHardwareRouteConstPillowLinkActivity"])
class PillowLinkActivity : BaseVMActivity<PillowLinkViewModel>() {


  /**
   * Set in initView from the system Bluetooth service and used to start and stop the LE scan.
   */
  private var bluetoothManager:BluetoothManager? = null

  private var bluetoothAdapter:BluetoothAdapter?=null

  /**
   * The adapter and dialog are created on the first found device in showBlueToothDialog, so both
   * stay null until then.
   */
  var deviceAdapter:DeviceAdapter ?= null
  var bottomDialog:BottomDialog ?= null

  /**
   * Created in initData before scanning starts, and passed to both startLeScan and stopLeScan.
   */
  var myLeScanCallback: MyLeScanCallback ?= null

  //绑定
  // true：绑定 false：连接
  var isBind = true
  /**
   * Shared by the scan callback, which appends to it, the picker adapter, which displays it, and
   * the 15-second timeout, which checks whether it is empty.
   */
  var bleDeviceList: MutableList<BleDevice> = mutableListOf()
  /**
   * Runs the scan timeout on the main thread; onDestroy clears it.
   */
  val delivery = Handler(Looper.getMainLooper())

  override fun initView(){
    backLayout.click {
      finish()
    }

    animation.layoutParams.width = getScreenWidth(mContext!!)
    // Height keeps a fixed ratio to the full screen width, e.g. a width of 1080 gives 1080 /
    // 0.5859375 = 1843.2, which truncates to 1843.
    animation.layoutParams.height = ( getScreenWidth(mContext!!) / 0.5859375f).toInt()

    bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    bluetoothAdapter = bluetoothManager!!.adapter
    animation.click {
    //弹框
      if (bottomDialog != null && !bottomDialog!!.isShowing) {
        bottomDialog!!.show()
      }
    }

    // Only decides whether the success toast says bind or connect.
    isBind = PillowLocalUtil.loadDevice() == null

  }

  override fun initData() {
    myLeScanCallback = MyLeScanCallback(this)
    linkTitleTv.text = "搜索设备中"

    scanBleDevice()
  }

  override fun startLiveBusObserve(){
    // 连接结果：成功则绑定，失败跳转错误页
    LiveEventBus.get("HardwareEventActionPILLOW_LINK_RESULT", Boolean::class.java)
      .observe(this, androidx.lifecycle.Observer {

        // A true result starts the server bind. A false result chooses the error page by whether a
        // device is saved, then closes this screen.
        if (it) {
          bindPillow()
        } else {
          //连接失败 判断是连接还是绑定失败
          if (PillowLocalUtil.loadDevice() != null){
            HardwareErrorActivity.start(this, ErrorType.PILLOW_LINK_FAIL.ordinal)
          } else {
            HardwareErrorActivity.start(this, ErrorType.PILLOW_BIND_FAIL.ordinal)
          }
          finish()
        }
      })


  }

  override fun startObserve(){
    // On true, shows a toast and opens PillowHardwareDataActivity; on false, opens the
    // bind-failure page. This screen finishes either way.
    mViewModel.bindResult.observe(this, Observer {
      if (it) {
        showToast(if (isBind) "绑定成功" else "连接成功")
        val intent = Intent(this,PillowHardwareDataActivity::class.java)
        startActivity(intent)
      } else {
        HardwareErrorActivity.start(this, ErrorType.PILLOW_BIND_FAIL.ordinal)
      }
      finish()
    })
  }

  // 绑定枕头数据
  private fun bindPillow() {
    // With no saved device, nothing is sent to the view model.
    val deviceBean = PillowLocalUtil.loadDevice() ?: return
    mViewModel.bindDevice(
      UserInfoStore.getUserInfo().id.toString(),
      deviceBean.deviceType.toString(),
      deviceBean.deviceName,
      deviceBean.hardwareVersion,
      deviceBean .battery,
      deviceBean.deviceName
    )
  }

  private fun scanBleDevice() {

    // A missing or disabled adapter leads to the enable prompt; onActivityResult calls this method
    // again once Bluetooth is turned on.
    if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled) {
      requestOpenBle()
    } else {

      requestForDialog(
            *arrayOf(
          permission.BLUETOOTH,
          permission.BLUETOOTH_ADMIN,
          permission.ACCESS_COARSE_LOCATION,
          permission.ACCESS_FINE_LOCATION
        )
        ) {

        // A saved device skips scanning and connects by its stored name and address.
        if (PillowLocalUtil.loadDevice() != null) {
          //绑定过，直接连接
          linkTitleTv.text = "正在连接"
          linkSubTitleTv.text = "设备ID：${PillowLocalUtil.loadDevice()?.deviceName}"
          // 执行连接操作
          PillowLinkUtil.getInstance().connect(PillowLocalUtil.loadDevice()!!.deviceName, PillowLocalUtil.loadDevice()!!.deviceAddress)
        } else {
          // Cleared before scanning, so the timeout below only counts devices from this scan.
          bleDeviceList.clear()
          bluetoothAdapter?.startLeScan(myLeScanCallback)
          // After 15000 ms, an empty list on a screen that is still open ends the flow with an
          // error page. The saved-device check runs again when the timer fires.
          delivery.postDelayed({
            if (!this@PillowLinkActivity.isFinishing && bleDeviceList.isEmpty()) {
                if (PillowLocalUtil.loadDevice() != null) {
                    //连接失败
                    HardwareErrorActivity.start(this,  ErrorType.PILLOW_LINK_FAIL.ordinal)
                } else {
                    //枕头不存在 15s
                    HardwareErrorActivity.start(this, ErrorType.PILLOW_NOT_FOUND.ordinal)
                }
                finish()
            }
          }, 15000L)
        }
      }
    }
  }


  // 请求开启蓝牙
  private fun requestOpenBle() {
    // Confirm asks the system to enable Bluetooth with request code 0x999; cancel closes the
    // screen.
    NormalDialogFragment.show(content = "连接设备需要开启蓝牙",
      confirmText = "开启",
      fragmentManager = supportFragmentManager,
      onConfirm = {startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0x999)},
      onCancel = {finish()})
  }

  override fun config(): BaseConfig = BaseConfig.Builder.build {
    netErrorEnabled = false
  }

  override fun getLayoutId() = R.layout.modular_hardware_activity_link_device

  override fun initVM() = getViewModel<PillowLinkViewModel>()

/**
 * Holds the activity weakly, so scan results arriving after the activity is gone are dropped at
 * the get() check.
 */
class MyLeScanCallback(act: PillowLinkActivity) :
  BluetoothAdapter.LeScanCallback {


  val weakActivity: WeakReference<PillowLinkActivity> = WeakReference(act)

  override fun onLeScan(bluetoothDevice: BluetoothDevice?, i: Int, bArr: ByteArray?) {
    // Reads the string stored under tag 255 in the advertisement bytes, then trims control
    // characters and spaces from both ends.
    var scanRecord = TagRecordReader.readStringByTag(255, bArr)
    if (scanRecord != null) {
      scanRecord = scanRecord.trim { it <= ' ' }
    }

    val activity = weakActivity.get() ?: return
    if (activity.checkPillowID(scanRecord)){
      // Skips a device whose modelName is already in the list, since scans report the same device
      // repeatedly.
      val filter = activity.bleDeviceList.filter { it.modelName == scanRecord }
      if (filter.isEmpty()) {
        scanRecord.let {
          // With nothing saved, any matching pillow is offered; otherwise only the saved device
          // name is offered.
          if (PillowLocalUtil.loadDevice() == null || PillowLocalUtil.loadDevice()?.deviceName == it){
            //保存device信息
            val device:BleDevice = BleDevice()
            // The advertised string is used as model name, device name and id, and the address
            // comes from the scanned device.
            device.modelName = it
            device.address = bluetoothDevice?.address
            device.deviceName = it
            device.deviceId = it

            weakActivity.get()!!.showBlueToothDialog(device)
          }
        }
      }
    }
  }
}

  private fun checkPillowID(deviceId:String?):Boolean{
    if (deviceId == null){
      return false
    }
    // Requires "HP" followed by exactly 11 letters, digits or hyphens, e.g. "HP-12345ABCDE" (13
    // characters) matches and "HP12345" does not.
    val pattern: Pattern = Pattern.compile("^(HP)[-0-9a-zA-Z]{11}$")
    val matcher: Matcher = pattern.matcher(deviceId)
    return matcher.matches()
  }

  private fun showBlueToothDialog(device: BleDevice) {
    //正在连接时出现异常
    if (isFinishing){
      return
    }

    // The adapter wraps this same list, so when the dialog is already showing, setList just
    // refreshes the view.
    bleDeviceList.add(device)
    if (bottomDialog != null && bottomDialog!!.isShowing) {
      deviceAdapter?.setList(bleDeviceList)
      return
    }

    bottomDialog = BottomDialog(this)
    val view = View.inflate(this, R.layout.modular_hardware_dialog_pillow_link_bottom, null)

    val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
    val deviceRl = view.findViewById<RecyclerView>(R.id.deviceRl)
    //recyclerview
    deviceRl.layoutManager = LinearLayoutManager(this)
    deviceRl.setHasFixedSize(true)
    deviceAdapter = DeviceAdapter(bleDeviceList)
    deviceRl.adapter = deviceAdapter

    cancelTv.click {
      bottomDialog?.dismiss()
      finish()
    }

    bottomDialog?.setContentView(view)
    // 设置Dialog圆角
    bottomDialog?.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
    // Back and outside taps cannot close the sheet; its cancel button dismisses it and also
    // finishes the screen.
    bottomDialog?.setCancelable(false)
    bottomDialog?.show()

    //adapter
    deviceAdapter?.setOnItemClickListener { adapter, view, position ->
      stopScan()
      // Picking a device stops the scan first, so no more results are added, then connects to the
      // chosen entry.
      bottomDialog?.dismiss()
      runOnUiThread { linkTitleTv.text = "正在绑定" }
      connection(bleDeviceList[position])
    }
  }

  private fun stopScan() {
    if (bluetoothAdapter != null && myLeScanCallback != null) {
      bluetoothAdapter!!.stopLeScan(myLeScanCallback)
    }
  }

  private fun connection(device: BleDevice) {
    PillowLinkUtil.getInstance().connect(device.deviceName, device.address)
  }
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only handles the enable-Bluetooth request. Any result other than OK shows the prompt again.
    if (requestCode == 0x999) {
      when (resultCode) {
        Activity.RESULT_OK -> scanBleDevice()
        else -> requestOpenBle()
      }
    }
  }

  override fun onDestroy() {
    // Stops the scan and drops the pending timeout, so neither can act after the screen is gone.
    stopScan()
    delivery.removeCallbacksAndMessages(null)
    super.onDestroy()
  }

}
