/*
 * Turns a weighing made for another person into an OtherBodyRecord and uploads it. With impedance
 * data the record gets the computed body composition and isWeightReport false. With weight only it
 * gets isWeightReport true. Both paths end in upload, which posts the response data to pointResult
 * on success, or the server message to errorLiveData otherwise.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_hardware.bean.OtherBodyRecord
import com.cynelin.cosmetology.modular_main_export.bean.PointBean
import com.calrovia.formula.LSWeightCalcuateData

/**
 * Uploads a weighing made for another person; pointResult carries the new report's id.
 */
class FatForOtherViewModel(private val repository: FatForOtherRepository) : BaseViewModel() {

    /**
     * Holds the server's data after a successful upload; that data may itself be null.
     */
    val pointResult = MutableLiveData<PointBean?>()

    /** A weighing with impedance: the full body composition computed for that person. */
    fun submitCompleteData(age: Int, recordOthersId: Int, data: LSWeightCalcuateData, deviceCode: String) {
        val record = OtherBodyRecord()
        record.recordOthersId = recordOthersId
        record.age = age
        record.water = data.bodyWaterRatio.toString()
        record.weight = data.weight
        record.bfm = data.j.toString()
        record.bmi = data.bmi
        record.bodyScore = data.r
        record.bodyType = data.q
        record.bodyAge = data.n.toString()
        record.muscleMassRatio = data.l
        // Muscle is derived rather than read: l times weight divided by 100, e.g. l 40 and weight
        // 60 give "24.0".
        record.muscle = (data.l * data.weight / 100).toString()
        record.visceralFat = data.o
        record.protein = data.p
        record.bone = data.bone
        record.ffm = data.i
        record.imp = data.h
        record.basalMetabolism = data.basalMetabolism
        record.bodyFatratio = data.bodyFatRatio
        record.skeletonMuscle = data.m.toString()
        record.isWeightReport = false
        record.deviceCode = deviceCode
        upload(record)
    }

    /** A weighing without impedance: weight only. */
    fun submitIncompleteData(recordOthersId: Int, weight: Double, deviceCode: String) {
        // Only the id, weight, flag and device code are set; every other field keeps the default
        // of a new OtherBodyRecord.
        val record = OtherBodyRecord()
        record.recordOthersId = recordOthersId
        record.weight = weight
        record.isWeightReport = true
        record.deviceCode = deviceCode
        upload(record)
    }

    private fun upload(record: OtherBodyRecord) {
        launch {
            val response = repository.uploadBodyData(record)
            if (response.success) {
                pointResult.postValue(response.data)
            } else {
                errorLiveData.postValue(ErrorUiModel(response.message))
            }
        }
    }
}
