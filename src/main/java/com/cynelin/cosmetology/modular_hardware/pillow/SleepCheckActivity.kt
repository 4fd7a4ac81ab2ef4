/*
 * Shows live pillow sensor readings as two scrolling graphs and two numeric labels.
 * registerCallbacks starts two SDK streams, both with a 1000 argument. The raw-data callback turns
 * samples into graph points. The real-time callback updates the labels and sets outOfBed, which
 * the raw-data callback reads to decide whether to plot real values or zeros. onStart and onStop
 * toggle needAddData to gate plotting, and onDestroy stops the graph threads, releases their
 * surfaces and sends reset and calibrate commands.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.graphics.PointF
import androidx.core.content.ContextCompat
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.util.PillowLinkUtil
import com.pelrerex.sdk.interfs.IResultCallback
import com.pelrerex.sdk.p200a.domain.OriginalData
import com.pelrerex.sdk.p200a.domain.RealTimeData
import kotlinx.android.synthetic.main.modular_hardware_acitivty_realtime_graph.*

/**
 * 枕头实时图像
 */
class SleepCheckActivity : BaseActivity() {
    // X coordinates of the next heart and breath points. Each grows by 5 per plotted sample and is
    // never reset while the activity lives.
    var heartX = 0f
    var breathX = 0f
    // Written by the real-time callback and read by the raw-data callback; while true, raw samples
    // are drawn as y = 0 instead of their values.
    var outOfBed = false
    // Starts true, set true in onStart and false in onStop, so raw data arriving while the screen
    // is stopped is dropped rather than plotted.
    var needAddData = true

    // Points are added directly on whatever thread delivers the callback, without runOnUiThread,
    // unlike the real-time callback.
    private val rawDataCallback = IResultCallback<OriginalData> { callbackData ->
        val what = callbackData.type.toInt()
        when (what) {
            // Type 2010 and any type other than 2012 are ignored.
            2010 -> {}
            2012 -> {
                if (callbackData.isSuccess && needAddData) {
                    val originalData = callbackData.result
                    val heartRateArray = originalData.heartRate
                    // A null heartRate array gives size 0, so nothing is drawn. Example: size 10
                    // plots indexes 1, 3, 5, 7 and 9, which is five points moving x by 25.
                    val size = heartRateArray?.size ?: 0
                    for (i in 0 until size) {
                        // 只绘制奇数下标的采样点
                        if (i % 2 != 0) {
                            // Flat zero points keep both traces advancing while the user is out of
                            // bed.
                            if (outOfBed) {
                                heartView.addPoint(PointF(heartX, 0f))
                                breathView.addPoint(PointF(breathX, 0f))
                            } else {
                                heartView.addPoint(
                                    PointF(
                                        heartX,
                                        originalData.heartRate[i].toFloat()
                                    )
                                )
                                breathView.addPoint(
                                    PointF(
                                        breathX,
                                        originalData.breathRate[i].toFloat()
                                    )
                                )
                            }
                            // Both views advance by the same x step, so the two traces stay in step.
                            heartX += 5f
                            breathX += 5f
                        }
                    }
                }
            }
        }
    }

    /**
     * 实时数据回调
     */
    private val realTimeDataCallback = IResultCallback<RealTimeData> {
        // The callback is moved to the UI thread because it changes TextViews.
        runOnUiThread {
            if (it.isSuccess && it.type.toInt() == 2008) {
                val realTimeData: RealTimeData = it.result
                val sleepStatus = realTimeData.status
                // Only the out_bed result is used here; the other status resources are not
                // displayed.
                val status: Int = getSleepStatus(sleepStatus)
                val heartRate = realTimeData.heartRate
                val breathRate = realTimeData.breathRate

                if (status == R.string.out_bed) {
                    outOfBed = true
                    heartTv.text = "离床"
                    breathTv.text = "离床"
                    heartTv.textSize = 17f
                    breathTv.textSize = 17f
                } else if (heartRate.toInt() == 0 && breathRate.toInt() == 0) {
                    outOfBed = true
                    heartTv.text = "离床"
                    breathTv.text = "离床"
                    heartTv.textSize = 17f
                    breathTv.textSize = 17f
                } else {
                    outOfBed = false
                    heartTv.text = heartRate.toString()
                    breathTv.text = breathRate.toString()
                    // Numbers use size 40, and the out-of-bed label uses 17.
                    heartTv.textSize = 40f
                    breathTv.textSize = 40f
                }

            }
        }
    }

    private fun registerCallbacks() {
        // If p200aHelper is null, neither stream starts and the graphs and labels stay unchanged.
        PillowLinkUtil.getInstance().p200aHelper?.startRealTimeData(1000, realTimeDataCallback)
        PillowLinkUtil.getInstance().p200aHelper?.startOriginalData(1000, rawDataCallback)
    }

    /**
     * 获取睡眠状态描述
     */
    fun getSleepStatus(sleepStatus: Byte): Int {
        // Unknown status codes return 0, which never equals R.string.out_bed, so they fall through
        // to the heart-rate and breath-rate check.
        var resId = 0
        when (sleepStatus.toInt()) {
            0 -> resId = R.string.normal
            1 -> resId = R.string.initialization
            2 -> resId = R.string.respiration_pause
            3 -> resId = R.string.heartbeat_pause
            4 -> resId = R.string.body_movement
            5 -> resId = R.string.out_bed
            6 -> resId = R.string.label_turn_over
            else -> {}
        }
        return resId
    }


    override fun onDestroy() {
        //结束绘制图形
        heartView.stopThread()
        breathView.stopThread()
        //释放
        heartView.holder.surface.release()
        breathView.holder.surface.release()
        // Reset and calibrate are sent with empty callbacks, so their results are ignored.
        PillowLinkUtil.getInstance().p200aHelper?.startReset(1000) {

        }
        PillowLinkUtil.getInstance().p200aHelper?.startCalibrate(1000) {

        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        needAddData = true
    }

    override fun onStop() {
        super.onStop()
        needAddData = false
    }

    override fun config(): BaseConfig =
        BaseConfig.Builder.build {
            barColor = R.color.pillowBarColor
        }

    override fun getLayoutId(): Int = R.layout.modular_hardware_acitivty_realtime_graph

    override fun initView() {
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.init()
        buildToolBar {
            title = "睡眠检测"
            titleTextColor = -1
            toolBarBackgroundColor = ContextCompat.getColor(context, R.color.pillowBarColor)
        }
        heartView.setValueRange(-1f, 1f)
        // The streams are registered last, after the heart value range is set.
        registerCallbacks()
    }
}
