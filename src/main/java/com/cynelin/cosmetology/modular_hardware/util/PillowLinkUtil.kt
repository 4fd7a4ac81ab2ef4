/*
 * Manages the link to a sleep pillow through a P200AHelper held by one shared instance, and
 * forwards the pillow's sleep records to the server. connect creates the helper when needed, logs
 * in, reads the battery, saves the device locally, reports the result and, when asked, starts an
 * upload. uploadPillowReport asks the server when the last night was synced, pulls history from
 * one second after that time up to now, sorts it and posts each record as a SleepDetailBean on IO
 * coroutines. The rest of the app learns about link state, connect results and upload outcomes
 * only through EventBusUtil events under string keys. disconnect and remove drop the helper, so
 * the next connect builds a new one.
 */
package com.cynelin.cosmetology.modular_hardware.util

import android.bluetooth.BluetoothManager
import android.content.Context
import app.device.callback.ConnectionListener
import app.device.callback.DeviceApi
import app.device.callback.ResultCallback
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.net2.RepositoryHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_hardware_export.bean.PillowUploadResult
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean
import com.cynelin.cosmetology.modular_hardware_export.PillowLocalUtil
import com.pelrerex.sdk.manager.CONNECTION_STATE
import com.pelrerex.sdk.manager.CallbackData
import com.pelrerex.sdk.p200a.P200AHelper
import com.pelrerex.sdk.p200a.domain.Analysis
import com.pelrerex.sdk.p200a.domain.Detail
import com.pelrerex.sdk.p200a.domain.HistoryData
import com.pelrerex.sdk.p200a.domain.LoginBean
import com.pelrerex.sdk.p200a.domain.Summary
import java.util.Calendar
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * The app reaches one instance through getInstance. p200aHelper is null until connect runs and
 * again after disconnect or remove, and every device call goes through ?. so a null helper just
 * skips it.
 */
class PillowLinkUtil : KoinComponent {
    companion object {
        private val instance: PillowLinkUtil = SingletonHolder.holderInstance

        fun getInstance(): PillowLinkUtil {
            return instance
        }
    }

    /**
     * Set only by init and cleared by disconnect and remove; isConnected reads it through the
     * singleton.
     */
    var p200aHelper: P200AHelper? = null

    /**
     * Koin resolves this lazily on first use, so a RepositoryHolder definition must be registered
     * before getNewSleepTime or an import runs.
     */
    private val netRequestImpl: RepositoryHolder by inject()


    //获取蓝牙连接状态
    private fun addConnectCallback() {
        // Called from connect on every attempt, right after the connect request is issued and
        // before the login result arrives.
        p200aHelper?.addListener(object : ConnectionListener {
            override fun onConnectionStateChanged(
                deviceApi: DeviceApi?,
                connectionState: CONNECTION_STATE?
            ) {
                // CONNECTING posts nothing; any other state, null included, posts true only for
                // CONNECTED and false otherwise.
                if (connectionState == CONNECTION_STATE.CONNECTING) {

                } else {
                    sendStatus(connectionState === CONNECTION_STATE.CONNECTED)
                }
            }
        })
    }

    /**
     * The helper is built only when the field is empty, so repeated calls keep the same helper
     * until disconnect or remove clears it.
     */
    private fun init() {
        if (p200aHelper == null)
            p200aHelper = P200AHelper.getInstance(BaseApp.getContext())
    }

    //自动连接
    fun autoConnect() {
        val blueMgr =
            BaseApp.getContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // A device without a Bluetooth adapter, or with Bluetooth off, gets no connect attempt and
        // no event.
        if (blueMgr.adapter != null && blueMgr.adapter.isEnabled) {
            //手机蓝牙是否打开
            if (PillowLocalUtil.loadDevice() != null) {
                //是否存在保存设备
                // The nights recorded since the last sync are uploaded once connected (nothing
                // else starts upload()).
                connect(
                    PillowLocalUtil.loadDevice()!!.deviceName,
                    PillowLocalUtil.loadDevice()!!.deviceAddress,
                    true
                )
            }
        }
    }

    //断开连接
    fun disconnect() {
        // Calibrate and reset are sent with empty callbacks, so their results are ignored;
        // dropping the helper makes the next connect go through init again.
        p200aHelper?.startCalibrate(1000) { }
        p200aHelper?.startReset(1000) { }
        p200aHelper?.disconnect()
        p200aHelper = null
    }

    fun isConnected(): Boolean {
        // This goes through getInstance, which is this same object; a null helper counts as not
        // connected.
        return getInstance().p200aHelper?.isConnected() ?: false
    }

    //断开连接
    fun remove() {
        // Same teardown as disconnect, but the saved device is also cleared, so autoConnect and
        // upload will not reconnect until a new connect saves one.
        p200aHelper?.startCalibrate(1000) { }
        p200aHelper?.startReset(1000) { }
        p200aHelper?.disconnect()
        p200aHelper = null
        PillowLocalUtil.clearDevice()
    }

    /**
     * 自动上传睡眠报告
     */
    fun upload() {
        // When not connected and no device is saved, nothing happens and no upload event is
        // posted.
        if (isConnected()) {
            //如果已连接智能枕头，执行下载数据
            uploadPillowReport()
        } else {
            //如果未连接智能枕头，执行自动连接
            if (PillowLocalUtil.loadDevice() != null) {
                //是否存在保存设备
                connect(
                    PillowLocalUtil.loadDevice()!!.deviceName,
                    PillowLocalUtil.loadDevice()!!.deviceAddress,
                    true
                )
            }
        }
    }

    /**
     * 上传智能枕头报告
     */
    fun uploadPillowReport() {
        // The whole sync runs in GlobalScope on the IO dispatcher, not tied to any screen, and
        // this call returns at once.
        GlobalScope.launch(Dispatchers.IO) {
            // Suspends until the server answers; the device commands below are sent only after
            // that.
            val lastSleepTimeBean = getNewSleepTime()
            p200aHelper?.startReset(1000) { }
            p200aHelper?.startCalibrate(1000) { }
            p200aHelper?.startStatusSync(1000) { }
            // Times are in seconds. With no server time the start is 0, which asks for the whole
            // history; otherwise a parse of 1,700,000,000,000 ms gives 1,700,000,000 s plus 1 =
            // 1,700,000,001, so a record at the last synced time is not fetched again.
            val startTime = if (lastSleepTimeBean.data == null) {
                0
            } else {
                (DateUtil.parseToMillis(lastSleepTimeBean.data, "yyyy-MM-ddHH:mm:ss") / 1000).toInt() + 1
            }

            val calendar = Calendar.getInstance()
            // End is the current time in the same seconds unit, so the range runs up to now.
            val endTime = (calendar.timeInMillis / 1000).toInt()
            calendar.add(Calendar.DATE, -1)
            calendar.set(Calendar.HOUR_OF_DAY, 20)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            // The sex argument is 1 when the user's sex is 1 and 0 for any other value.
            p200aHelper?.getHistory(
                startTime,
                endTime,
                if (UserInfoStore.getUserInfo().sex == 1) 1 else 0,
                object : ResultCallback<List<HistoryData>> {
                    override fun onResult(callbackData: CallbackData<List<HistoryData>>) {
                        // The result arrives in the helper's callback, outside the coroutine
                        // above.
                        if (callbackData.isSuccess) {
                            val list = callbackData.result
                            if (!list.isEmpty()) {
                                // Records are sorted in place so they are imported in comparator
                                // order; the device id comes from the device that connect saved.
                                Collections.sort(list, HistoryStartTimeComparator())
                                importSleepData(
                                    list,
                                    PillowLocalUtil.loadDevice()!!.deviceId
                                )
                            } else {
                                // All three outcomes share one event key: (0, 0) when no records
                                // came back, (-1, -1) when isSuccess is false. Nothing is posted here
                                // after records are handed to import.
                                EventBusUtil.postEvent(
                                    "HardwareEventActionPILLOW_UPLOAD_RESULT",
                                    PillowUploadResult(0, 0)
                                )
                            }
                        } else {
                            EventBusUtil.postEvent(
                                "HardwareEventActionPILLOW_UPLOAD_RESULT",
                                PillowUploadResult(-1, -1)
                            )
                        }
                    }
                })
        }
    }

    /**
     * autoUpload defaults to false, so a plain connect links without syncing; autoConnect and
     * upload pass true.
     */
    fun connect(deviceName: String, address: String, autoUpload: Boolean = false) {
        if (p200aHelper == null)
            init()
        // The login result arrives in the lambda; a failure, or a result that is not a LoginBean,
        // posts false once and stops there.
        p200aHelper?.connect(
            deviceName,
            address,
            "46-0",
            UserInfoStore.getUserInfo().id,
            10000
        ) {
            val login = it.result as? LoginBean
            if (!it.isSuccess || login == null) {
                sendLinkResult(false)
                return@connect
            }
            // The pillow is saved (with its battery level) before the result is reported, so the
            // bind that follows finds it.
            p200aHelper?.getBattery(1000) { battery ->
                PillowLocalUtil.saveDevice(
                    login.deviceId, deviceName, address, login.hardwareVersion, 1,
                    if (battery.isSuccess) battery.result?.quantity ?: 0 else 0
                )
                // 连接结果
                sendLinkResult(true)
                // Uploads only after a successful connection and when autoUpload was requested.
                if (autoUpload) {
                    uploadPillowReport()
                }
            }
        }
        // The listener is registered on every connect call, whether or not login later succeeds.
        addConnectCallback()
    }

    /**
     * LINK_STATUS carries later state changes seen by the listener.
     */
    private fun sendStatus(status: Boolean) {
        EventBusUtil.postEvent("HardwareEventActionPILLOW_LINK_STATUS", status)
    }

    /**
     * LINK_RESULT carries only the outcome of a connect attempt, posted once per login callback.
     */
    private fun sendLinkResult(status: Boolean) {
        EventBusUtil.postEvent("HardwareEventActionPILLOW_LINK_RESULT", status)
    }

    /**
     * 上传睡眠报告到服务器处理
     */
    private fun importSleepData(list: List<HistoryData>, deviceId: String) {
        // One coroutine posts the records one after another in list order, awaiting each response.
        // The responses are discarded and no upload-result event is posted.
        GlobalScope.launch(Dispatchers.IO) {
            list.forEach {
                importSleepDataToRemote(it.analysis, it.detail, it.summary, deviceId)
            }
        }
    }

    /**
     * 导入睡眠平台数据
     * @param analysis Analysis算法
     * @param detail Detail细节
     * @param summary Summary概要
     * @param deviceId String 设备id
     */
    private suspend fun importSleepDataToRemote(
        analysis: Analysis,
        detail: Detail,
        summary: Summary,
        deviceId: String
    ): BaseResponse<UserInfo> {
        // Each array is joined into comma-separated text with no spaces: [3, 5, 7] gives "3,5,7",
        // a single element gives "3", and an empty array gives "".
        val sleepCurveArrString = StringBuilder()
        analysis.sleepCurveArray.forEachIndexed { index, it ->
            sleepCurveArrString.append(it.toString())
            if (index != analysis.sleepCurveArray.size - 1) {
                sleepCurveArrString.append(",")
            }
        }
        val sleepCurveStatusArrString = StringBuilder()
        analysis.sleepCurveStatusArray.forEachIndexed { index, it ->
            sleepCurveStatusArrString.append(it.toString())
            if (index != analysis.sleepCurveStatusArray.size - 1)
                sleepCurveStatusArrString.append(",")
        }
        val breathRateStatusArrString = StringBuilder()
        analysis.breathRateStatusAry.forEachIndexed { index, i ->
            breathRateStatusArrString.append(i.toString())
            if (index != analysis.breathRateStatusAry.size - 1)
                breathRateStatusArrString.append(",")
        }
        val heartRateStatusArrString = StringBuilder()
        analysis.heartRateStatusAry.forEachIndexed { index, i ->
            heartRateStatusArrString.append(i.toString())
            if (index != analysis.heartRateStatusAry.size - 1)
                heartRateStatusArrString.append(",")
        }
        val leftBedStatusArrString = StringBuilder()
        analysis.leftBedStatusAry.forEachIndexed { index, i ->
            leftBedStatusArrString.append(i.toString())
            if (index != analysis.leftBedStatusAry.size - 1)
                leftBedStatusArrString.append(",")
        }
        val turnOverStatusArrString = StringBuilder()
        analysis.turnOverStatusAry.forEachIndexed { index, i ->
            turnOverStatusArrString.append(i.toString())
            if (index != analysis.turnOverStatusAry.size - 1)
                turnOverStatusArrString.append(",")
        }
        val scaArrString = StringBuilder()
        analysis.scaArray.forEachIndexed { index, i ->
            scaArrString.append(i.toString())
            if (index != analysis.scaArray.size - 1)
                scaArrString.append(",")
        }
        val heartRateArrString = StringBuilder()
        analysis.heartRateStatusAry.forEachIndexed { index, i ->
            heartRateArrString.append(i.toString())
            if (index != analysis.heartRateStatusAry.size - 1)
                heartRateArrString.append(",")
        }
        val breathRateArrString = StringBuilder()
        // The raw breath and heart rate series come from detail, while the status arrays above
        // come from analysis.
        detail.breathRate.forEachIndexed { index, i ->
            breathRateArrString.append(i.toString())
            if (index != detail.breathRate.size - 1)
                breathRateArrString.append(",")
        }
        val heartRateString = StringBuilder()
        detail.heartRate.forEachIndexed { index, i ->
            heartRateString.append(i.toString())
            if (index != detail.heartRate.size - 1)
                heartRateString.append(",")
        }
        // Fields passed through toInt lose any fractional part (45.9 becomes 45). starTime and
        // stopMode come from summary, and detail is left null.
        val sleepDetailBean = SleepDetailBean(
            algorithmVer = analysis.algorithmVer,
            avgBreathRate = analysis.avgBreathRate,
            avgHeartRate = analysis.avgHeartRate,
            userId = UserInfoStore.getUserId(),
            bodyMovementTimes = analysis.bodyMovementTimes,
            breathPauseAllTime = analysis.breathPauseAllTime,
            breathPauseTimes = analysis.breathPauseTimes,
            breathRateFastAllTime = analysis.breathRateFastAllTime,
            breathRateSlowAllTime = analysis.breathRateSlowAllTime,
            breathRateStatusAry = breathRateStatusArrString.toString(),
            breathRateValues = breathRateArrString.toString(),
            deepSleepAllTime = analysis.deepSleepAllTime,
            deepSleepPerc = analysis.deepSleepPerc.toInt(),
            deviceId = deviceId,
            duration = analysis.duration,
            fallAsleepAllTime = analysis.fallAlseepAllTime,
            fallAsleepTimeStamp = analysis.fallsleepTimeStamp,
            heartBeatPauseAllTime = analysis.heartBeatPauseAllTime,
            heartBeatPauseTimes = analysis.heartBeatPauseTimes,
            heartBeatRateFastAllTime = analysis.heartBeatRateFastAllTime,
            heartBeatRateSlowAllTime = analysis.heartBeatRateSlowAllTime,
            heartRateValues = heartRateString.toString(),
            heartRateStatusAry = heartRateStatusArrString.toString(),
            inSleepAllTime = analysis.inSleepAllTime,
            inSleepPerc = analysis.inSleepPerc.toInt(),
            leftBedDuration = analysis.outOfBedDuration,
            leftBedTimes = analysis.leaveBedTimes,
            leftBedStatusAry = leftBedStatusArrString.toString(),
            lightSleepAllTime = analysis.lightSleepAllTime,
            lightSleepPerc = analysis.lightSleepPerc.toInt(),
            maxBreathRate = analysis.maxBreathRate.toInt(),
            maxHeartBeatRate = analysis.maxHeartBeatRate.toInt(),
            minBreathRate = analysis.minBreathRate.toInt(),
            minHeartBeatRate = analysis.minHeartBeatRate.toInt(),
            recordCount = summary.recordCount,
            reportFlag = analysis.reportFlag,
            scaArray = scaArrString.toString(),
            sleepCurveArrStr = sleepCurveArrString.toString(),
            sleepCurveStatusAry = sleepCurveStatusArrString.toString(),
            md_perc_effective_sleep_decrease_scale = analysis.md_perc_effective_sleep_decrease_scale.toInt(),
            sleepScore = analysis.sleepScore,
            starTime = summary.startTime,
            stopMode = summary.stopMode,
            turnOverStatusStr = turnOverStatusArrString.toString(),
            turnOverTimes = analysis.trunOverTimes,
            wakeAllTime = analysis.wake,
            wakeAndLeaveBedBeforeAllTime = analysis.wakeAndLeaveBedBeforeAllTime,
            wakeSleepPerc = analysis.wakeSleepPerc,
            wakeTimes = analysis.wakeTimes,
            wakeupTimeStamp = analysis.wakeupTimeStamp,
            detail = null
        )
        //构建失分原因
        sleepDetailBean.scoreDeductionAry =
            ScoreDeductionUtil.buildScoreDeductions(analysis, sleepDetailBean)

        // The deductions are attached before this point because the builder reads the finished
        // bean. The response is returned, but importSleepData ignores it.
        return importSleepDataRequest(sleepDetailBean)
    }

    private suspend fun importSleepDataRequest(sleepRecord: SleepDetailBean): BaseResponse<UserInfo> {
        // The TypeToken tells executeAuto to parse the response data as UserInfo.
        return netRequestImpl.executeAuto(
            netRequestImpl.postBean(
                "app/sleep/importSleepData",
                sleepRecord
            ),
            object : TypeToken<UserInfo>() {}.type
        )
    }


    /**
     * 获取上一次拉取智能枕头的时间
     *
     * @return  最后一次同步智能枕头时间
     */
    private suspend fun getNewSleepTime(): BaseResponse<String> {
        // Data holds the last sync time as text in the "yyyy-MM-ddHH:mm:ss" form parsed above, or
        // null, which makes the sync start at 0.
        return netRequestImpl.executeAuto(
            netRequestImpl.get("app/sleep/getnewSleepTime"),
            object : TypeToken<String>() {}.type
        )
    }

    /**
     * Holds the single PillowLinkUtil that the companion's instance field refers to.
     */
    private object SingletonHolder {
        val holderInstance = PillowLinkUtil()
    }
}
