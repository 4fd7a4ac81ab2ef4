/*
 * Scans for Bluetooth devices, lets the user pick one from a bottom popup, pairs or connects it
 * through calls on f.e.a.d.z(), and then binds it to the logged-in user through the view model.
 * initView starts searchDevice, and each scan hit goes through mSearchCallback into
 * updateScanResults, which removes duplicates using tempList and feeds mListAdapter. Tapping a row
 * either connects at once or starts pairing, and the pairing answers arrive on mPairCallback.
 * connectDevice saves the device and hands it to saveDeviceInfo. An EVENT_BLUETOOTH_BIND event
 * triggers bind, and a true deviceBind result finishes the activity.
 */
package com.cynelin.cosmetology.pbodyfat

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.InputType
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.common.NormalDialogFragment
import com.cynelin.cosmetology.common.permission.PermissionRequester
import com.cynelin.cosmetology.ktx.ext.getScreenWidth
import com.cynelin.cosmetology.model.BodyReportViewModel
import com.cynelin.cosmetology.pbodyfat.adpter.ScanResultsAdapter
import com.cynelin.cosmetology.pbodyfat.callback.FatScaleDataCallback
import com.cynelin.cosmetology.pbodyfat.util.BleDebugLogger
import com.cynelin.cosmetology.pbodyfat.util.DeviceCache
import com.cynelin.cosmetology.pbodyfat.util.DeviceInfoSaveTask
import com.cynelin.cosmetology.pmine.help.HelpActivity
import com.cynelin.cosmetology.ppillow.util.PillowLinkUtil
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.EventBusUtil
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import com.calrovia.ble.bean.LsDeviceInfo
import com.calrovia.ble.bean.DeviceUserInfo
import com.calrovia.ble.bean.constant.BroadcastType
import com.calrovia.ble.bean.constant.DeviceConnectState
import com.calrovia.ble.bean.constant.DeviceRegisterState
import com.calrovia.ble.bean.constant.DeviceType
import com.calrovia.ble.bean.constant.ManagerStatus
import com.calrovia.ble.bean.constant.OperationCommand
import com.calrovia.ble.bean.constant.PairedConfirmState
import com.calrovia.ble.bean.constant.ProtocolType
import com.calrovia.ble.bean.constant.SexType
import com.calrovia.ble.bean.constant.UnitType
import com.calrovia.ble.bean.WeightUserInfo
import com.calrovia.ble.bean.PairedConfirmInfo

import f.e.a.k
import com.calrovia.ble.SearchCallback

import kotlinx.android.synthetic.main.activity_fat.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatLinkActivity : BaseVMActivity<BodyReportViewModel>() {

    /**
     * Set to true by the first scan result that passes the filter; while it stays false, the
     * 30-second timeout dialog from initView still appears.
     */
    private var iscaning = false
    var popupWindow: PopupWindow? = null
    private lateinit var mainHandler: Handler

    /**
     * Backing list shared with mListAdapter, which adds and clears rows in it; it is the list the
     * popup shows.
     */
    private var mDeviceList: List<LsDeviceInfo>? = null
    /**
     * Every device accepted during the current search, kept only so isDeviceExists can skip
     * repeats; cleared together with the adapter when a new search starts or after the
     * wifi-password callback.
     */
    private var tempList: ArrayList<LsDeviceInfo>? = null
    private var mListAdapter: ScanResultsAdapter? = null

    private var mSettingReceiver: DeviceSettingReceiver? = null
    /**
     * Main-looper handler: pairing callbacks post their UI work through it, and onDestroy clears
     * it so the timeout dialog cannot fire after the activity is gone.
     */
    private var updateListViewHanlder: Handler? = null
    private var userListDialog: AlertDialog? = null

    private var mBluetoothAdapter: BluetoothAdapter? = null

    /**
     * Last non-empty user list from pairing, kept so cancelling the name dialog can show the same
     * choices again.
     */
    private var mDeviceUserList: List<DeviceUserInfo>? = null
    /**
     * Device currently going through the pairing path; showInputDialog reads its MAC address.
     */
    private var currentPairingDevice: LsDeviceInfo? = null
    /**
     * Row the user last tapped; bind and the EVENT_FAT_SUCCESS payload both read it.
     */
    private var deviceInfo: LsDeviceInfo? = null

    override fun initVM() = getViewModel<BodyReportViewModel>()

    override fun initView() {
        mainHandler = Handler()
        mDeviceList = ArrayList<LsDeviceInfo>()
        mListAdapter = ScanResultsAdapter(mContext, mDeviceList as ArrayList<LsDeviceInfo>)
        tempList = ArrayList<LsDeviceInfo>()
        updateListViewHanlder = Handler(Looper.getMainLooper())
        // After 30 s with no accepted scan result, this asks the user to make sure the device is
        // not connected to another user; left finishes, right opens HelpActivity.
        // removeCallbacksAndMessages in onDestroy cancels it.
        updateListViewHanlder?.postDelayed({
            if (!iscaning && mContext != null && !isFinishing) {
                NormalDialogFragment.show(
                    "",
                    "请确保设备未与其他用户连接", "",
                    "",
                    fragmentManager = supportFragmentManager,
                    onLeftClick = {
                        finish()
                    },
                    onRightClick = {
                        ActivityNavigator.start(this, HelpActivity::class.java)
                    }
                )
            }
        }, 30 * 1000L)
        // The pillow connection is dropped before this screen starts its own scan.
        PillowLinkUtil.getInstance().disconnect()
        animation.run {
            layoutParams.width = getScreenWidth(mContext!!)
        }
        animation.run {
            // Height comes from the screen width divided by 0.5859375, e.g. a 1080 px wide screen
            // gives 1080 / 0.5859375 = 1843.2, truncated to 1843 px.
            layoutParams.height = (getScreenWidth(mContext!!) / 0.5859375f).toInt()
        }
        val mBluetoothManager =
            getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = mBluetoothManager.adapter
        // searchDevice first checks the adapter and asks to turn Bluetooth on if it is missing or
        // disabled, so this may open a dialog instead of scanning.
        searchDevice()

    }

    override fun initData() {

    }

    override fun startObserve() {
        // A true bind result tells other screens through EVENT_BLUETOOTH_SUCCESS and closes this
        // one; a false result is ignored.
        mViewModel.deviceBind.observe(this, Observer {
            if (it) {
                EventBusUtil.post(Event("EVENT_BLUETOOTH_SUCCESS", ""))
                ToastUtil.show(mContext, "")
                finish()
            }

        })
    }


    /**
     * Does nothing when no device has been tapped yet. Battery is sent as text and the user id
     * comes from UserManager.
     */
    fun bind() {
        if (deviceInfo != null) {
            mViewModel.bindDevice(
                UserManager.getUser().id.toString(),
                deviceInfo!!.deviceType,
                deviceInfo!!.deviceName,
                deviceInfo!!.firmwareVersion,
                deviceInfo!!.battery.toString(),
                deviceInfo!!.deviceId
            )
        }
    }



    /**
     * With readAgain false, setDefaultValues only writes the defaults from R.xml.setting the first
     * time. A stored non-empty "device_type" set is parsed; a missing or empty set falls back to
     * six fixed types. The result is also kept in deviceTypes.
     */
    private fun loadDeviceTypes(): List<DeviceType>? {
        PreferenceManager.setDefaultValues(mContext, R.xml.setting, false)
        val deviceTypeSet: Set<String>? = PreferenceManager.getDefaultSharedPreferences(mContext)
            .getStringSet("device_type", null)
        if (deviceTypeSet != null && deviceTypeSet.size != 0) {
            deviceTypes = parseDeviceTypes(deviceTypeSet)
        } else {
            deviceTypes = ArrayList<DeviceType>()
            deviceTypes?.add(DeviceType.SPHYGMOMANOMETER)
            deviceTypes?.add(DeviceType.FAT_SCALE)
            deviceTypes?.add(DeviceType.WEIGHT_SCALE)
            deviceTypes?.add(DeviceType.HEIGHT_RULER)
            deviceTypes?.add(DeviceType.PEDOMETER)
            deviceTypes?.add(DeviceType.KITCHEN_SCALE)
        }
        return deviceTypes
    }

    private var deviceTypes: MutableList<DeviceType>? = null

    /**
     * Builds and shows the bottom sheet that lists scan results. It is called only while
     * popupWindow is null, and popupWindow is never reset after dismiss, so once closed the popup
     * is not reopened by later results.
     */
    fun showDeviceListPopup() {
        popupWindow = PopupWindow(this)
        val contentView: View = LayoutInflater.from(this).inflate(
            R.layout.fragment_item_list_dialog,
            null
        )
        val rv = contentView.findViewById<RecyclerView>(R.id.rv)
        contentView.findViewById<TextView>(R.id.tv_dissmiss).setOnClickListener {
            popupWindow?.dismiss()
        }
        // The layout holds both a RecyclerView and a ListView; only the ListView is used here,
        // backed by the shared mListAdapter.
        rv.visibility = View.GONE
        val lv: ListView = contentView.findViewById<View>(R.id.lv) as ListView
        lv.visibility = View.VISIBLE
        if (mListAdapter == null) {
            mListAdapter = ScanResultsAdapter(
                this,
                mDeviceList as ArrayList<LsDeviceInfo>
            )
        }
        lv.adapter = mListAdapter
        popupWindow!!.contentView = contentView
        popupWindow!!.width = WindowManager.LayoutParams.MATCH_PARENT
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.setBackgroundDrawable(null)
        /*设置物理背景*/
        val lp: WindowManager.LayoutParams = window.attributes
        // Dims the activity window to half opacity while the popup is up; the dismiss listener
        // restores alpha to 1.
        lp.alpha = 0.5f
        getWindow().attributes = lp
        popupWindow!!.isFocusable = false
        popupWindow!!.animationStyle = R.style.AnimSheetBottom
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp: WindowManager.LayoutParams = window.attributes
                lp.alpha = 1f
                getWindow().attributes = lp
            }
        })
        // Showing a popup on a finishing activity would attach a window to a dying one, so the
        // call is skipped then.
        if (mContext != null && !this.isFinishing) {
            popupWindow!!.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
        }
        lv.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                f.e.a.d.z().n()
                popupWindow!!.dismiss()
                deviceInfo = parent.adapter.getItem(position) as LsDeviceInfo
                // Devices with pairFlags other than 1 connect directly, unless they use protocol
                // A6 with bindState 0, which also forces pairing. On the direct path the broadcast
                // id is the MAC without colons, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
                if (deviceInfo!!.pairFlags != 1 && !(ProtocolType.A6.toString().equals(
                        deviceInfo!!.protocolType,
                        ignoreCase = true
                    ) && deviceInfo!!.bindState == 0)
                ) {
                    f.e.a.d.z().n()
                    deviceInfo!!
                        .setBroadcastId(deviceInfo!!.macAddress.replace(":", ""))
                    connectDevice(deviceInfo)
                    return@OnItemClickListener
                }

                // Pairing path: user info is set twice, once through
                // setProductUserInfoOnPairingMode (only for types "01"/"02") and once on the
                // device object itself, before the pairing call with mPairCallback.
                currentPairingDevice = deviceInfo
                setProductUserInfoOnPairingMode(deviceInfo)

                var productUserInfo: WeightUserInfo = WeightUserInfo()
                productUserInfo.athleteActivityLevel = 2
                productUserInfo.setAge(30)
                productUserInfo.height = 1.7f
                productUserInfo.goalWeight = 40f
                productUserInfo.sex = SexType.MALE
                productUserInfo.isAthlete = true
                productUserInfo.setProductUserNumber(3)
                currentPairingDevice!!.setProductUserInfo(productUserInfo)

                f.e.a.d.z().a(
                    currentPairingDevice,
                    mPairCallback
                )
            }
    }

    /**
     * indexId is the 1-based user slot chosen in showDeviceUserInfo.
     */
    private fun showInputDialog(indexId: Int) {
        val contextThemeWrapper = ContextThemeWrapper(
            mContext,
            android.R.style.Theme_Holo_Light
        )
        val builder = AlertDialog.Builder(contextThemeWrapper)
        builder.setTitle("Enter your name(Less than 16 characters)")
        val input = EditText(contextThemeWrapper)
        input.inputType = InputType.TYPE_CLASS_TEXT
        builder.setView(input)
        builder.setPositiveButton(
            ""
        ) { dialog, which ->
            val userName = input.text.toString()
            // Length is checked before trimming, so a 16-character entry is rejected even if it
            // has surrounding spaces; shorter names are trimmed and sent with the device MAC and
            // the slot.
            if (userName.length >= 16) {
                dialog.cancel()
                Toast.makeText(
                    mContext,
                    "Error,entering invalid...", Toast.LENGTH_LONG
                ).show()
            } else {
                f.e.a.d.z()
                    .a(currentPairingDevice!!.macAddress, indexId, userName.trim { it <= ' ' })
            }
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which ->
            dialog.cancel()
            // Cancelling returns the user to the slot list kept in mDeviceUserList.
            showDeviceUserInfo(mDeviceUserList)
        }
        builder.create()
        builder.show()
    }

    //    ------------------------------------------

    private val mSearchCallback: SearchCallback = object : SearchCallback {
        // Every scan hit goes straight to updateScanResults, which switches to the UI thread
        // itself.
        override fun a(lsDevice: LsDeviceInfo) {
            updateScanResults(lsDevice)
        }
    }

    /**
     * Pairing results. Each UI-touching branch posts through updateListViewHanlder so its work
     * runs on the main looper, and does nothing if that handler is null.
     */
    private val mPairCallback: k = object : k {
        override fun a(lsDevice: LsDeviceInfo, status: Int) {
            if (updateListViewHanlder != null) {
                updateListViewHanlder!!.post {
                    hideLoading()
                    // Status 0 continues into connectDevice; any other status shows the retry
                    // message.
                    if (status == 0) {
                        connectDevice(lsDevice)
                    } else {
                        showLoadingText("配对失败,请重试")
                    }
                }
            }
        }

        // Reports the wifi-password result as text and clears both result lists, so the next
        // search starts empty.
        override fun a(lsDevice: LsDeviceInfo, success: Boolean, errorCode: Int) {
            if (updateListViewHanlder != null) {
                updateListViewHanlder!!.post {
                    mListAdapter?.clear()
                    tempList?.clear()
                    hideLoading()
                    val message =
                        if (success) "success to set device's wifi password ! " else "failed to set device's wifi password : $errorCode"
                    showLoadingText(message)
                }
            }
        }

        override fun a(macAddress: String, cmd: OperationCommand, obj: Any?) {
            // CMD_DEVICE_ID is answered with the MAC without colons and NORMAL_UNREGISTER;
            // CMD_PAIRED_CONFIRM with a PAIRING_SUCCESS info for user number 1. Other commands are
            // ignored.
            if (OperationCommand.CMD_DEVICE_ID == cmd) {
                (macAddress.replace(":", "")).also {
                    f.e.a.d.z().a(
                        macAddress,
                        it,
                        DeviceRegisterState.NORMAL_UNREGISTER
                    )
                }
            } else if (OperationCommand.CMD_PAIRED_CONFIRM == cmd) {
                (PairedConfirmInfo(PairedConfirmState.PAIRING_SUCCESS)).also {
                    it.userNumber = 1
                    f.e.a.d.z().a(macAddress, cmd, it)
                }
            }
        }

        override fun a(macAddress: String, userList: List<DeviceUserInfo>?) {
            if (updateListViewHanlder != null) {
                updateListViewHanlder!!.post {
                    // A null or empty user list ends pairing with a toast; otherwise the list is
                    // kept and shown for slot selection.
                    if (userList == null || userList.isEmpty()) {
                        Toast.makeText(
                            mContext,
                            "failed to pairing devie,user list is null...", Toast.LENGTH_LONG
                        ).show()
                        return@post
                    }
                    mDeviceUserList = userList
                    showDeviceUserInfo(userList)
                }
            }
        }
    }

    /**
     * Runs on the UI thread because it touches the adapter and popup. Devices whose name already
     * appears in tempList are dropped. Because searchKeyword is null, an accepted device is
     * appended and the list refreshed; with a keyword the adapter's filter would be reapplied
     * instead.
     */
    protected fun updateScanResults(lsDevice: LsDeviceInfo?) {
        if (lsDevice != null && mContext != null) {
            runOnUiThread {
                if (!isDeviceExists(lsDevice.deviceName, lsDevice.macAddress)) {
                    if (lsDevice.deviceName.contains("")) {
                        iscaning = true
                        if (popupWindow == null) {
                            showDeviceListPopup()
                        }
                        tempList!!.add(lsDevice)
                        if (TextUtils.isEmpty(searchKeyword)) {
                            mListAdapter?.add(lsDevice)
                            mListAdapter?.notifyDataSetChanged()
                        } else {
                            mListAdapter?.addDevice(lsDevice)
                            mListAdapter?.getDeviceFilter()?.filter(searchKeyword)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2457 is the code requestOpenBle uses: success retries the search, and refusal shows the
        // prompt again, so the user keeps being asked until Bluetooth is on or the screen is left.
        if (requestCode == 2457) {
            if (resultCode == RESULT_OK) {
                searchDevice()
            } else {
                requestOpenBle()
            }
        } else if (requestCode == 1) {
            // RESULT_OK and RESULT_CANCELED are checked separately; any other result code for
            // request 1 leaves the screen as it is.
            if (resultCode == RESULT_OK) {
                ToastUtil.show(this, "打开蓝牙成功")
                searchDevice()
            }
            if (resultCode == RESULT_CANCELED) {
                ToastUtil.show(this, "放弃打开蓝牙")
                finish()
            }
        } else {
            // Any other request code shows a toast and closes the activity.
            ToastUtil.show(this, "")
            finish()
        }
    }

    private fun searchDevice() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter!!.isEnabled) {
            requestOpenBle()
            return
        }
        // The scan only starts after all four Bluetooth and location permissions are granted;
        // earlier results are cleared first so the list and the repeat check start empty.
        PermissionRequester.request(
            this,
            arrayOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            onGranted {
                mListAdapter?.clear()
                tempList?.clear()
                f.e.a.d.z()
                    .searchDevice(mSearchCallback, loadDeviceTypes(), BroadcastType.ALL)
            }
        }
    }


    /**
     * Left button sends the system enable-Bluetooth request; its answer comes back to
     * onActivityResult with code 2457.
     */
    private fun requestOpenBle() {
        NormalDialogFragment.show(
            "连接设备需要开启蓝牙",
            leftButtonText = "",
            fragmentManager = supportFragmentManager,
            onLeftClick = {
                val intent: Intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(intent, 2457)
            }
        )

    }


    override fun getLayoutId() = R.layout.activity_fat

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending 30-second dialog and any pairing posts still queued.
        updateListViewHanlder?.removeCallbacksAndMessages(null)
    }

    override fun onEventBus(event: Event<*>) {
        super.onEventBus(event)
        // 绑定设备
        if (event.code == "EVENT_BLUETOOTH_BIND") {
            bind()
            EventBusUtil.post(Event("EVENT_FAT_SUCCESS", deviceInfo))
        } else if (event.code == "EVENT_SEARCHE_CLEAR_SUCCESS") {
            // Calls g() and then t() on f.e.a.d.z() in that order.
            f.e.a.d.z().g()
            f.e.a.d.z().t()
        }
    }

    override fun onResume() {
        super.onResume()
        BleDebugLogger.attach(this)
    }

    override fun onStart() {
        super.onStart()
        // A new receiver is created on each start and unregistered in onStop, so it only hears
        // local broadcasts while the activity is visible.
        mSettingReceiver = DeviceSettingReceiver()
        val filter = IntentFilter()
        filter.addAction("com.bluetooth.demo.setting.profiles.ACTION")
        LocalBroadcastManager.getInstance(this).registerReceiver(mSettingReceiver!!, filter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSettingReceiver!!)
    }


    private inner class DeviceSettingReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the settings-profile action is handled; its errorMsg extra is just logged
            // through BleDebugLogger.
            if (!"com.bluetooth.demo.setting.profiles.ACTION".equals(
                    intent.action.toString(),
                    ignoreCase = true
                )
            ) {
                return
            }
            BleDebugLogger.log("broadcast resutls >>" + intent.getStringExtra("errorMsg"))
        }
    }

    private fun setProductUserInfoOnPairingMode(data: LsDeviceInfo?) {
        if (data == null) return
        // Only device types "01" and "02" (compared ignoring case) get this fixed profile, tied to
        // the device by its MAC address; other types leave the call out.
        if ("02".equals(
                data.deviceType,
                ignoreCase = true
            ) || "01".equals(data.deviceType, ignoreCase = true)
        ) {
            var productUserInfo: WeightUserInfo = WeightUserInfo()
            productUserInfo.setAge(29)
            productUserInfo.height = 1.7f
            productUserInfo.weight = 65.6f
            productUserInfo.unit = UnitType.UNIT_KG
            productUserInfo.sex = SexType.FEMALE
            productUserInfo.isAthlete = false
            productUserInfo.setProductUserNumber(3)
            productUserInfo.macAddress = data.macAddress
            f.e.a.d.z().a(productUserInfo)
        }
    }

    /**
     * Precondition: data must be non-null, since it is dereferenced with !!. An already connected
     * device only gets the status listener passed in. Nothing happens if the manager status is
     * DATA_RECEIVE. Otherwise t() and e(null) run before the device and then the listener are
     * passed in.
     */
    private fun saveDeviceInfo(data: LsDeviceInfo?) {
        val mStatusListener = FatScaleDataCallback(mContext)
        //判断设备是否已连接
        if (f.e.a.d.z().f(data!!.q()) == DeviceConnectState.CONNECTED_SUCCESS) {
            f.e.a.d.z().b(mStatusListener)
            return
        }
        if (f.e.a.d.z().k() === ManagerStatus.DATA_RECEIVE) {
            return
        }
        f.e.a.d.z().t()
        f.e.a.d.z().e(null)
        if (data.deviceName.equals("", ignoreCase = true)) {
            data.setPrepareBeforeConnect(true)
        }
        f.e.a.d.z().b(data)
        f.e.a.d.z().a(mStatusListener)
    }

    override fun isActionBar(): Boolean = false

    override fun regEvent(): Boolean = true

    /**
     * Compares by name only, by scanning tempList in order. A null or empty name always counts as
     * new, so nameless devices are never filtered as repeats.
     */
    private fun isDeviceExists(name: String?, address: String): Boolean {
        if (name == null || name.length == 0) {
            return false
        }
        if (tempList != null && tempList!!.size > 0) {
            val size = tempList!!.size
            for (i in 0 until size) {
                val lsDeviceInfo = tempList!![i]
                if (lsDeviceInfo.deviceName != null && lsDeviceInfo.deviceName == name) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Each stored string is matched against the toString() of six DeviceType values; unmatched
     * strings are skipped, but every string is printed to stderr. Order follows the set's
     * iteration, and the result is empty if nothing matches.
     */
    private fun parseDeviceTypes(types: Set<String>): MutableList<DeviceType> {
        val types2 = mutableListOf<DeviceType>()
        val i2c = types.iterator()
        while (i2c.hasNext()) {
            val now = i2c.next()
            if (now == DeviceType.FAT_SCALE.toString()) {
                types2.add(DeviceType.FAT_SCALE)
            } else if (now == DeviceType.HEIGHT_RULER.toString()) {
                types2.add(DeviceType.HEIGHT_RULER)
            } else if (now == DeviceType.KITCHEN_SCALE.toString()) {
                types2.add(DeviceType.KITCHEN_SCALE)
            } else if (now == DeviceType.PEDOMETER.toString()) {
                types2.add(DeviceType.PEDOMETER)
            } else if (now == DeviceType.SPHYGMOMANOMETER.toString()) {
                types2.add(DeviceType.SPHYGMOMANOMETER)
            } else if (now == DeviceType.WEIGHT_SCALE.toString()) {
                types2.add(DeviceType.WEIGHT_SCALE)
            }
            System.err.println("my device type multi choose:$now")
        }
        return types2
    }

    /**
     * 展示用户列表
     *
     * @param userList
     */
    private fun showDeviceUserInfo(userList: List<DeviceUserInfo>?) {
        // A null or empty list gives two empty rows. Otherwise each label is "<userNumber>
        // <userName>", with "unknow" when the name is null or empty, e.g. user 2 with no name
        // shows "2   unknow".
        var users: Array<String?>?
        if (userList == null || userList.isEmpty()) {
            users = arrayOfNulls(2)
        } else {
            users = arrayOfNulls<String>(userList.size)
            for (user in userList) {
                user.deviceId
                // indexOf returns the first equal entry, so two equal users would share a row and
                // leave the later slot null.
                val index = userList.indexOf(user)
                if (user.userName.isNullOrEmpty()) {
                    users[index] = user.userNumber.toString() + "   " + "unknow"
                } else {
                    users[index] = user.userNumber.toString() + "   " + user.userName
                }
            }
        }
        val contextThemeWrapper = ContextThemeWrapper(
            mContext,
            android.R.style.Theme_Holo_Light
        )
        val builder = AlertDialog.Builder(contextThemeWrapper)
        builder.setTitle("Select User Number")
        builder.setSingleChoiceItems(
            users, -1
        ) { dialog, which ->
            userListDialog!!.dismiss()
            // Rows are 0-based and slots 1-based: tapping the first row opens the name dialog for
            // slot 1.
            showInputDialog(which + 1)
        }
        userListDialog = builder.create()
        userListDialog?.show()
    }

    companion object {
        private val LOG_TAG = "Calrovia_Work"
        private val EMPTY_STRING = ""
        /**
         * Always null, so updateScanResults always takes the unfiltered branch.
         */
        private val searchKeyword: String? = null
    }

    /**
     * Runs DeviceInfoSaveTask, logs every MAC cached for the device's serial number (skipped when
     * the serial is empty), then clears the whole DeviceCache before connecting through
     * saveDeviceInfo.
     */
    private fun connectDevice(deviceInfo: LsDeviceInfo?) {
        DeviceInfoSaveTask(mContext, deviceInfo).execute()
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.deviceSn)) {
            val macList = DeviceCache.getCachedList(deviceInfo.deviceSn)
            if (null != macList && macList.size > 0) {
                for (obj in macList) {
                    f.e.a.d.z().a("缓存object data >> $obj")
                }
            }
        }
        DeviceCache.clear()
        this.saveDeviceInfo(deviceInfo)
    }
}
