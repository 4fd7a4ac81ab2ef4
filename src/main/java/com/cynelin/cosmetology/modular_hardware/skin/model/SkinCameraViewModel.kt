/*
 * Uploads a skin photo with the user's age and the image size, fetches the report five seconds
 * later and, if that fetch fails, polls for it once a second. Each outcome is posted to
 * analysisResult as one of the three int codes. The field timer stays null until polling starts,
 * and getSkinReport relies on that to run only one poll at a time. reAnalysisTime and requestTime
 * keep their counts across ticks and across polling rounds.
 */
package com.cynelin.cosmetology.modular_hardware.skin.model

import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class SkinCameraViewModel(private val skinCameraRepository: SkinCameraRepository, private val provider: CoroutinesDispatcherProvider) :
    BaseViewModel() {

    val analysisResult = MutableLiveData<Int>() // 测肤分析结果的统一返回
    val ANALYSIS_IMAGE_FAIL = 1 //测肤图片分析失败
    val ANALYSIS_REPORT_FAIL = 2 //生成报告失败
    val ANALYSIS_SUCCESS = 3 //生成报告成功

    var timer: Timer? = null
    var timerTask: TimerTask? = null
    var reAnalysisTime: Int = 0
    var analysisId: String? = null
    /**
     * Counts exhausted polling rounds: from -1, the first and second rounds post
     * ANALYSIS_REPORT_FAIL (moving it to 0, then 1), and the third posts ANALYSIS_IMAGE_FAIL and
     * resets it to -1.
     */
    var requestTime = -1 //判断是报告生成失败还是请求失败

    /**
     *分析测肤照片
     */
    fun analysis(file: File, recordOthersId: Int? = null) {
        launch {

            //分析图片
            val requestFile =
                file.asRequestBody("image/jpg".toMediaTypeOrNull())

            val body =
                MultipartBody.Part.createFormData("image", file.name, requestFile)

            val bitmap = BitmapFactory.decodeFile(file.path)

            val result = skinCameraRepository.analysis(
                body,
                UserInfoStore.getUserInfo().age,
                bitmap.width,
                bitmap.height,
                recordOthersId
            )
            if (result.data != null && result.success) {
                analysisId = result.data!!.analysisId
                //开启延迟五秒的定时器
                val timer = Timer("Delay", false)
                // The local timer shadows the field, so the field stays null and the first failed
                // report fetch can start polling.
                val delayTimerTask = object : TimerTask() {
                    override fun run() {
                        // Cancelling the Timer after its single run ends its non-daemon thread.
                        timer.cancel()
                        getSkinReport(result.data!!.analysisId)
                    }

                    // Overridden so that onCleared, which cancels only timerTask, also stops this
                    // task's Timer.
                    override fun cancel(): Boolean {
                        timer.cancel()
                        return super.cancel()
                    }
                }
                timer.schedule(delayTimerTask, 5000)
                timerTask = delayTimerTask
            } else {
                // LiveData.value may only be set on the main thread.
                withContext(provider.main) {
                    analysisResult.value = ANALYSIS_IMAGE_FAIL
                }
            }
        }

    }

    /**
     * 获取测肤报告
     */
    fun getSkinReport(analysisId: String) {
        launch {
            val result = skinCameraRepository.getSkinReport(analysisId)

            if (result.success) {
                timer?.cancel()
                timer = null
                reAnalysisTime = 0
                analysisResult.postValue(ANALYSIS_SUCCESS)
            } else {
                // These two reasons end the attempt as an image failure instead of being retried.
                if (result.reason == "200028" || result.reason == "200020") {
                    timer?.cancel()
                    timer = null
                    reAnalysisTime = 0
                    analysisResult.postValue(ANALYSIS_IMAGE_FAIL)
                } else if (timer == null) {
                    beginRetry(analysisId)
                }
            }
        }
    }

    /**
     * 反复请求测肤报告
     */
    private fun beginRetry(analysisId: String) {
        // The first tick comes after one second; ticks one to seven each raise reAnalysisTime and
        // fetch again, and the eighth sees 7 and stops.
        timer = kotlin.concurrent.timer("reRequest", false, 1000, 1000) {
            if (reAnalysisTime == 7) {
                viewModelScope.launch(provider.main) {
                    if (requestTime == 1) {
                        requestTime = -1
                        analysisResult.value = ANALYSIS_IMAGE_FAIL
                    } else {
                        requestTime++
                        analysisResult.value = ANALYSIS_REPORT_FAIL
                    }
                }
                reAnalysisTime = 0
                // Inside the timer block this cancels the TimerTask; the next line stops the
                // Timer's thread.
                cancel()
                timer?.cancel()
                timer = null
            } else {
                reAnalysisTime++
                getSkinReport(analysisId)
            }
        }
    }

    override fun onCleared() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        super.onCleared()
    }
}
