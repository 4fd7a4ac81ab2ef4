/*
 * Shows live heart and breathing readings from a connected pillow device and, on request,
 * downloads its stored sleep history for import. initData starts two one-second device feeds. The
 * real-time feed updates the two text views and sets isLeftBed. The raw feed appends waveform
 * points to heartView and breathView, using isLeftBed to flatten the curves and heartX as their
 * shared horizontal cursor. Tapping the get-up button asks the view model for a new sleep time,
 * and its startTime value triggers historyDownload, whose sorted result goes back to the view
 * model. Any deviceBind emission opens the report screen and closes this one.
 */
package com.cynelin.cosmetology.ppillow

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.ktx.ext.clickWithDebounce
import com.cynelin.cosmetology.model.PillowLinkViewModel
import com.cynelin.cosmetology.ppillow.util.PillowLinkUtil
import com.cynelin.cosmetology.ppillow.util.SleepHistoryComparator
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.DateUtils
import com.cynelin.cosmetology.util.DensityUtil2
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import com.pelrerex.sdk.interfs.IConnectionStateCallback
import com.pelrerex.sdk.interfs.IResultCallback
import com.pelrerex.sdk.p200a.domain.HistoryData
import com.pelrerex.sdk.p200a.domain.OriginalData
import com.pelrerex.sdk.p200a.domain.RealTimeData
import app.device.callback.DeviceControl
import kotlinx.android.synthetic.main.acitivty_realtime_graph.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Calendar
import java.util.Collections

class SleepCheckActivity : BaseVMActivity<PillowLinkViewModel>() {
    private val stateCallback = IConnectionStateCallback { _, _ ->
    }

    /**
     * X coordinate of the next plotted point, shared by both views so their points line up; it
     * grows by 10 per plotted sample and is never reset while the screen is open.
     */
    var heartX: Float = 0F
    private val realtimeCB = IResultCallback<RealTimeData> { result ->
        runOnUiThread(Runnable {
            if (result.isSuccess) {
                if (result.type == DeviceControl.CTRL_2008) {
                    val realTimeData = result.result
                    // Only the out_bed and initialization ids are matched below; every other
                    // status, including the unknown value 0, falls through to the else branch.
                    val status = getSleepStatus(realTimeData.status)

                    val heart = realTimeData.heartRate//心率
                    val breath = realTimeData.breathRate//呼吸
                    when (status) {
                        R.string.out_bed -> {
                            isLeftBed = true
                            heartTv.text = "离床"
                            breathTv.text = "离床"
                        }
                        R.string.initialization -> {
                            isLeftBed = true
                            heartTv.text = "离床"
                            breathTv.text = "离床"
                        }
                        else -> {
                            // Even in a status other than off-bed or initialization, a zero heart
                            // or breath rate counts as off bed; for example heart 62 with breath 0
                            // shows the off-bed text in both views.
                            if (heart.toInt() == 0 || breath.toInt() == 0) {
                                isLeftBed = true
                                heartTv.text = "离床"
                                breathTv.text = "离床"
                            } else {
                                isLeftBed = false
                                heartTv.text = heart.toString()
                                breathTv.text = breath.toString()
                            }

                        }
                    }
                }
            }
        })

    }
    /**
     * Written by the real-time callback and read by the raw-data callback, both on the UI thread,
     * so waveform points follow the latest real-time status.
     */
    var isLeftBed = false

    private val rawDataCB = IResultCallback<OriginalData> { result ->
        if (result.type == DeviceControl.CTRL_2010) {
        } else if (result.type == DeviceControl.CTRL_2012) {
            if (result.isSuccess) {
                runOnUiThread {
                val data = result.result
                // The loop length comes from heartRate alone, and breathRate is read at the same
                // indexes.
                val num = data.heartRate?.size ?: 0
                for (i in 0 until num) {
                    // Only odd indexes are plotted; a batch of 10 samples gives 5 points from
                    // indexes 1, 3, 5, 7 and 9 and advances heartX by 50.
                    if (i % 2 == 0) {
                        continue
                    }
                    if (isLeftBed){
                        heartView.addPoint(PointF(heartX, 0F))
                        breathView.addPoint(PointF(heartX, 0F))
                    }else{
                        heartView.addPoint(PointF(heartX, data.heartRate[i].toFloat()))
                        breathView.addPoint(PointF(heartX, data.breathRate[i].toFloat()))
                    }
                    heartX += 10
                }
                }
            }
        }
    }


    private fun startCheck() {
        PillowLinkUtil.getInstance().connection?.startRealTimeData(1000, realtimeCB)
        PillowLinkUtil.getInstance().connection?.startOriginalData(1000, rawDataCB)
    }

    /**
     * Maps the device status byte to a string resource id; any value outside 0 to 6 returns 0,
     * which matches none of the ids.
     */
    private fun getSleepStatus(status: Byte): Int {
        return when (status.toInt()) {
            0 -> R.string.normal//正常
            1 -> R.string.initialization//初始化
            2 -> R.string.respiration_pause//呼吸暂停
            3 -> R.string.heartbeat_pause//心跳暂停
            4 -> R.string.body_movement//体动
            5 -> R.string.out_bed//离床
            6 -> R.string.label_turn_over//翻身
            else -> 0
        }
    }

    override fun initVM(): PillowLinkViewModel {
        return getViewModel<PillowLinkViewModel>()
    }

    override fun barColor(): Int {
        return R.color.pillowBarColor
    }

    override fun getLayoutId(): Int {
        return R.layout.acitivty_realtime_graph
    }

    override fun initView() {
        titleTv?.text = "睡眠检测"
        titleTv?.setTextColor(Color.WHITE)
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.init()
        toolBarLayout?.setBackgroundColor(resources.getColor(R.color.pillowBarColor))
        backIv?.setImageResource(R.drawable.ic_back_white)
        val bg = GradientDrawable(
            GradientDrawable.Orientation.BL_TR, intArrayOf(
                Color.parseColor("#FF8200FF"),
                Color.parseColor("#FF4A64E6"),
                Color.parseColor("#FF00FFCB")
            )
        )
        bg.cornerRadius = DensityUtil2.dp2px(mContext,65).toFloat()
        getUpTv.background = bg


        getUpTv.clickWithDebounce {
            mViewModel.newSleepTime()
        }

        // Fixes the heart chart's vertical range to -1 to 1; breathView keeps its own range.
        heartView.setRange(-1F, 1F)

    }

    override fun initData() {
        startCheck()

    }

    override fun startObserve() {
        mViewModel.deviceBind.observe(this, Observer {
            // Fires on any deviceBind emission, whatever its value.
            ActivityNavigator.navigate(mContext,PillowReportActivity::class.java)
            finish()
        })
        mViewModel.uiState().observe(this, Observer{
            if (it.showError != null){
                // Any non-null error in the UI state shows the same retry toast.
                ToastUtil.show(mContext,"请重新尝试")
            }
        })
        mViewModel.startTime.observe(this, Observer{
            historyDownload(it)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends calibrate, reset and status-sync commands with empty callbacks, so their results
        // are not checked.
        PillowLinkUtil.getInstance().connection?.startCalibrate(1000, IResultCallback<Void> {})
        PillowLinkUtil.getInstance().connection?.startReset(1000, IResultCallback<Void> {})
        PillowLinkUtil.getInstance().connection?.startStatusSync(1000, IResultCallback<Void> {})
        PillowLinkUtil.getInstance().connection?.removeListener(stateCallback)
    }

    private fun historyDownload(startTime:String?){

        PillowLinkUtil.getInstance().connection?.startCalibrate(1000, IResultCallback<Void> {})
        PillowLinkUtil.getInstance().connection?.startReset(1000, IResultCallback<Void> {})
        PillowLinkUtil.getInstance().connection?.startStatusSync(1000, IResultCallback<Void> {})
        // A null start time requests history from 0. Otherwise the time is converted to seconds
        // plus one so the record at that exact second is not fetched again; for example
        // 1,000,000,000 s becomes 1,000,000,001.
        val startTime = if (startTime == null) 0 else {
            (DateUtils.parseToMillis(startTime, "yyyy-MM-dd HH:mm:ss") / 1000).toInt() + 1
        }
        val calendar = Calendar.getInstance()
        val end = (calendar.timeInMillis / 1000).toInt()

        calendar.add(Calendar.DAY_OF_MONTH, -1)//获取昨天的晚上
        calendar.set(Calendar.HOUR_OF_DAY, 20)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        // Returns before showLoading, so no spinner is left showing when there is no connection.
        if (PillowLinkUtil.getInstance().connection == null) {
            ToastUtil.show(mContext,"请重试")
            return
        }
        showLoading()
        val userInfo = UserManager.getUserInfo()
        // A sex value of 1 is passed as 1; every other value, including 0, is passed as 0.
        PillowLinkUtil.getInstance().connection?.getHistory(startTime, end, if (userInfo.sex == 1) 1 else 0,IResultCallback<List<HistoryData>>{ result->

                runOnUiThread {
                    if (result.isSuccess){
                        val dataList =  result.result
                        if (dataList.isNotEmpty()) {
                            // Entries are ordered with SleepHistoryComparator before import. On
                            // this path loading is not dismissed here; dismissLoading is called
                            // only in the empty and failure branches.
                            Collections.sort(dataList, SleepHistoryComparator())
                            // Throws if there is no local device stored.
                            mViewModel.importSleepData(dataList,  UserManager.getLocalDevice()!!.deviceId)
                        }else{
                            dismissLoading()
                            // An empty history is reported to the user as sleep shorter than ten
                            // minutes that cannot be analysed.
                            ToastUtil.show(mContext,"无法分析小于10分钟的睡眠数据")
                        }

                    }else{
                        dismissLoading()
                        ToastUtil.show(mContext,"请重试")

                    }
                }

            })
    }
}
