/*
 * Runs pillow-device repository calls on the io dispatcher and publishes their results to LiveData
 * on the main dispatcher. Binding a device posts the response's success flag, and fetching the
 * latest sleep time posts its data or null. Importing history uploads every record concurrently.
 * Each record is first flattened into a SleepDetailBean, with its arrays joined into
 * comma-separated strings and score deductions attached. The outcomes are then tallied into the
 * upload flag and the inherited uiModel message.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.base.SuccessUiModel
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.bean.sleep.SleepDetailBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.ppillow.util.SleepScoreCalculator
import com.cynelin.cosmetology.repository.PillowLinkRepository
import com.cynelin.cosmetology.util.UserManager
import com.pelrerex.sdk.p200a.domain.Analysis
import com.pelrerex.sdk.p200a.domain.Detail
import com.pelrerex.sdk.p200a.domain.HistoryData
import com.pelrerex.sdk.p200a.domain.Summary
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both dependencies are injected, and the dispatcher provider decides which threads the repository
 * calls and LiveData writes run on.
 */
class PillowLinkViewModel(private val pillowLinkRepository: PillowLinkRepository, private val provider: CoroutinesDispatcherProvider) :
    BaseViewModel() {

    /**
     * Holds the success flag of the most recent bind request, so observers see false when the
     * server rejects the bind.
     */
    val deviceBind = MutableLiveData<Boolean>()
    /**
     * Only ever set to true, and only when at least one record of an import succeeded; nothing
     * here resets it to false.
     */
    val upload = MutableLiveData<Boolean>()
    /**
     * Null means the last request failed, so observers cannot tell a failure from a missing value.
     */
    val startTime = MutableLiveData<String?>()

    /**
     * The battery level is converted to a string before it reaches the repository.
     */
    fun deviceBind(userId: String, deviceType: String, deviceName: String, deviceVersion: String, deviceElectric: Int, deviceCode: String) {
        viewModelScope.launch(provider.io) {
            val result = pillowLinkRepository.deviceBind(userId, deviceType, deviceName, deviceVersion, deviceElectric.toString(), deviceCode)
            // LiveData.value must be assigned on the main thread, so the result is handed back
            // there after the io work.
            withContext(provider.main) {
                deviceBind.value = result.success
            }
        }
    }

    fun getNewSleepTime() {
        viewModelScope.launch(provider.io) {
            val response = pillowLinkRepository.getNewSleepTime()
            withContext(provider.main) {
                if (response.success) {
                    startTime.value = response.data
                } else {
                    startTime.value = null
                }
            }
        }
    }

    /**
     * Uploads each history record and reports the totals through uiModel, with no per-record
     * feedback.
     */
    fun importSleepData(list: List<HistoryData>, deviceId: String) {
        viewModelScope.launch(provider.io) {
            val deferred = mutableListOf<Deferred<BaseResponse<UserInfo?>>>()
            for (index in list.indices) {
                val historyData: HistoryData = list[index]
                // The async blocks inherit the io dispatcher from the enclosing launch, so the
                // records upload in parallel, one coroutine per record.
                deferred.add(async {
                    val analysis: Analysis = historyData.analysis
                    val detail: Detail = historyData.detail
                    val summary: Summary = historyData.summary

                    importSleepData(analysis, detail, summary, deviceId)
                })
            }

            // awaitAll returns results in the order the deferreds were added. It throws if any
            // upload throws, which ends the import without posting a count.
            val resultList = deferred.awaitAll()
            var successCount = 0
            var failCount = 0
            // Only the response's success flag is counted; the returned UserInfo payload is
            // ignored.
            for (index in resultList.indices) {
                if (resultList[index].success) {
                    successCount++
                } else {
                    failCount++
                }
            }

            withContext(provider.main) {
                // Example: with 3 records and 1 success, upload becomes true and a success message
                // shows 1 and 2. With no successes, including an empty list that gives 0 and 0, an
                // error message with the counts is posted instead.
                if (successCount != 0) {
                    upload.value = true
                    uiModel.value = SuccessUiModel("上传成功${successCount}个,失败${failCount}个")
                } else {
                    uiModel.value = (ErrorUiModel("上传成功${successCount}个,失败${failCount}个"))
                }
            }
        }
    }

    /** Builds a SleepDetailBean from one history record (arrays joined with commas) and uploads it. */
    private suspend fun importSleepData(analysis: Analysis, detail: Detail, summary: Summary, deviceId: String): BaseResponse<UserInfo?> {
        // Each joining loop adds a comma after every element except the last, so [3,5,7] becomes
        // "3,5,7" and an empty array becomes an empty string.
        val sleepCurveBuilder = StringBuilder()
        for (i in analysis.sleepCurveArray.indices) {
            sleepCurveBuilder.append(analysis.sleepCurveArray[i].toString())
            if (i != analysis.sleepCurveArray.size - 1) {
                sleepCurveBuilder.append(",")
            }
        }
        val sleepCurveStatusBuilder = StringBuilder()
        for (i in analysis.sleepCurveStatusArray.indices) {
            sleepCurveStatusBuilder.append(analysis.sleepCurveStatusArray[i].toString())
            if (i != analysis.sleepCurveStatusArray.size - 1) {
                sleepCurveStatusBuilder.append(",")
            }
        }
        val breathBuilder = StringBuilder()
        for (i in analysis.breathRateStatusAry.indices) {
            breathBuilder.append(analysis.breathRateStatusAry[i].toString())
            if (i != analysis.breathRateStatusAry.size - 1) {
                breathBuilder.append(",")
            }
        }
        val heartBuilder = StringBuilder()
        for (i in analysis.heartRateStatusAry.indices) {
            heartBuilder.append(analysis.heartRateStatusAry[i].toString())
            if (i != analysis.heartRateStatusAry.size - 1) {
                heartBuilder.append(",")
            }
        }
        val bedStatusBuilder = StringBuilder()
        for (i in analysis.leftBedStatusAry.indices) {
            bedStatusBuilder.append(analysis.leftBedStatusAry[i].toString())
            if (i != analysis.leftBedStatusAry.size - 1) {
                bedStatusBuilder.append(",")
            }
        }
        val turnBuilder = StringBuilder()
        for (i in analysis.turnOverStatusAry.indices) {
            turnBuilder.append(analysis.turnOverStatusAry[i].toString())
            if (i != analysis.turnOverStatusAry.size - 1) {
                turnBuilder.append(",")
            }
        }
        val scaBuilder = StringBuilder()
        for (i in analysis.scaArray.indices) {
            scaBuilder.append(analysis.scaArray[i].toString())
            if (i != analysis.scaArray.size - 1) {
                scaBuilder.append(",")
            }
        }
        val heartRateBuilder = StringBuilder()
        for (i in analysis.heartRateStatusAry.indices) {
            heartRateBuilder.append(analysis.heartRateStatusAry[i].toString())
            if (i != analysis.heartRateStatusAry.size - 1) {
                heartRateBuilder.append(",")
            }
        }
        // The per-sample breath and heart rates come from detail, while the status arrays above
        // come from analysis.
        val breathRateBuilder = StringBuilder()
        for (i in detail.breathRate.indices) {
            breathRateBuilder.append(detail.breathRate[i].toString())
            if (i != detail.breathRate.size - 1) {
                breathRateBuilder.append(",")
            }
        }
        val heartRateBuilder1 = StringBuilder()
        for (j in detail.heartRate.indices) {
            heartRateBuilder1.append(detail.heartRate[j].toString())
            if (j != detail.heartRate.size - 1) {
                heartRateBuilder1.append(",")
            }
        }
        // The arguments are positional and must follow SleepDetailBean's constructor order
        // exactly. Nulls fill the fields this record does not supply, and the user id is read from
        // UserManager at the moment of the upload.
        val sleepRecordBean =
            SleepDetailBean(analysis.algorithmVer, analysis.avgBreathRate,
                    analysis.avgHeartRate, UserManager.userInfo.id, analysis.bodyMovementTimes, analysis.breathPauseAllTime,
                analysis.breathPauseTimes, null, null, breathBuilder.toString(),
                breathRateBuilder.toString(),
                    null, null,
                analysis.deepSleepAllTime, analysis.deepSleepPerc, deviceId, null, analysis.duration,
                    analysis.fallAlseepAllTime, analysis.fallsleepTimeStamp,
                    analysis.heartBeatPauseAllTime, analysis.heartBeatPauseTimes, null, null, heartRateBuilder1.toString(),
                heartBuilder.toString(), null, analysis.inSleepAllTime, analysis.inSleepPerc, null, null, null,
                    analysis.outOfBedDuration, analysis.leaveBedTimes, bedStatusBuilder.toString(), analysis.lightSleepAllTime,
                    analysis.lightSleepPerc,
                analysis.maxBreathRate, analysis.maxHeartBeatRate, analysis.minBreathRate, analysis.minHeartBeatRate, null,
                    null, null, summary.recordCount, analysis.reportFlag, null, sleepCurveBuilder.toString(),
                    sleepCurveStatusBuilder.toString(), null, analysis.sleepScore, scaBuilder.toString(), null,
                    summary.startTime + 3, summary.stopMode, turnBuilder.toString(), analysis.trunOverTimes,
                    analysis.wakeTimes, analysis.wakeAndLeaveBedBeforeAllTime, analysis.wakeSleepPerc, analysis.wakeTimes,
                    analysis.wakeupTimeStamp)
        // Deductions are computed after the bean exists because the calculator reads both the
        // analysis and the bean. They are assigned before the upload so they are sent with it.
        sleepRecordBean.scoreDeductionAry = SleepScoreCalculator.calculateScoreDeductions(analysis,sleepRecordBean)
        // The response is returned, not inspected, so the caller decides success by counting the
        // flags.
        return pillowLinkRepository.importSleepData(sleepRecordBean)
    }
}
