/*
 * Exposes skin scan reports and related records to the UI through LiveData fields, each filled by
 * a method that starts a coroutine, calls SkinReportRepository or OtherTestRepository, and checks
 * the response's success flag. Most methods switch to provider.dispatcher before writing with
 * setValue, while createOtherInformation posts from whatever thread it runs on. Both detail
 * methods write reportDetailLiveData, so whichever request finishes last decides what observers
 * see. Only createOtherInformation reports failures through errorLiveData; the other loaders leave
 * their field unchanged on failure.
 */
package com.cynelin.cosmetology.modular_hardware.skin.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_hardware.bean.CollectReportRequestBean
import com.cynelin.cosmetology.modular_hardware.bean.OtherInformationBean
import com.cynelin.cosmetology.modular_hardware.model.OtherTestRepository
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinDateBean
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinReportDateBean
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinReportDetailBean
import kotlinx.coroutines.withContext

//皮肤扫描 viewmodel
class SkinReportViewModel(
    private val skinScanRepository: SkinReportRepository,
    private val otherTestRepository: OtherTestRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    val reportDateList = MutableLiveData<List<SkinReportDateBean>>()
    val reportDetailLiveData = MutableLiveData<SkinReportDetailBean>()
    val updateSkinRecord = MutableLiveData<Boolean>()
    val skinDates = MutableLiveData<List<SkinDateBean>>()
    /**
     * Receives the OtherInformationBean returned when addInformation succeeds.
     */
    val recordOthersID = MutableLiveData<OtherInformationBean>()
    fun createOtherInformation(sex: Int, birthday: String, type: Int, height: String? = null) {
        launch {
            val response = otherTestRepository.addInformation(sex, birthday, type, height)
            if (response.success) {
                // postValue can be called from any thread, so this write does not depend on which
                // dispatcher launch uses.
                recordOthersID.postValue(response.data)
            } else {
                errorLiveData.postValue(ErrorUiModel(response.message))
            }
        }
    }

    fun getReportDatDetail(reportId: Int) {
        launch {
            val result = skinScanRepository.getSkinReportDetail(reportId)
            withContext(provider.dispatcher) {
                if (result.success) {
                    // Assigning value is only allowed on the main thread, so this relies on
                    // provider.dispatcher being that thread.
                    reportDetailLiveData.value = result.data
                }
            }
        }
    }

    /**
     * 查看他人本身 detail
     * */
    fun getReportDatDetailForOther(recordOthersId: Int, analysisId: String) {
        launch {
            // This writes the same LiveData as getReportDatDetail, so observers cannot tell which
            // of the two produced the current value.
            val result = skinScanRepository.getSkinReportDetailForOther(recordOthersId, analysisId)
            withContext(provider.dispatcher) {
                if (result.success) {
                    reportDetailLiveData.value = result.data
                }
            }
        }
    }

    fun requestReportDates(startDate: String = "", endDate: String = "") {
        launch {
            val result = skinScanRepository.getSkinReportList(startDate, endDate)
            withContext(provider.dispatcher) {
                if (result.success) {
                    reportDateList.value = result.data
                }
            }
        }
    }

    fun loadSkinDates(startTime: String = "", endTime: String = "") {
        launch {
            val result = skinScanRepository.getSkinCalendarList(startTime, endTime)
            withContext(provider.dispatcher) {
                if (result.success) {
                    skinDates.value = result.data
                }
            }
        }
    }

    fun collectReport(bean: CollectReportRequestBean) {
        launch {
            val result = skinScanRepository.updateSkinRecord(bean)
            withContext(provider.dispatcher) {
                // The flag is written on both success and failure, so observers receive false
                // instead of nothing, unlike the loaders above.
                updateSkinRecord.value = result.success
            }
        }
    }

    fun deleteReport(id: Int) {
        launch {
            // The response is not read and no LiveData changes, so the UI gets no signal when this
            // completes.
            skinScanRepository.deleteRecord(id)
        }
    }
}
