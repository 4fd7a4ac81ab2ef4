package com.cynelin.cosmetology.modular_hardware_export

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails
import com.cynelin.cosmetology.modular_main_export.bean.PointBean
import com.calrovia.ble.bean.WeightData_A3
import com.calrovia.formula.LSWeightCalcuateData
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * 体脂秤数据保存: keeps the weighings nobody has claimed yet (MMKV, key "FatUnclaimedData", oldest
 * first) and uploads a weighing as the signed-in user's own record.
 */
class FatDataSaver : KoinComponent {

    private val uploadRepository: FatUploadRepository by inject()

    /** The unclaimed weighings, a fresh copy on every call. */
    fun load(): MutableList<WeightData_A3> {
        val json = MMKV.defaultMMKV().decodeString(KEY) ?: return mutableListOf()
        return Gson().fromJson(json, object : TypeToken<MutableList<WeightData_A3>>() {}.type) ?: mutableListOf()
    }

    /** Keeps a weighing for claiming; the same weighing (time and weight) is kept once. */
    fun save(data: WeightData_A3) {
        val list = load()
        if (list.none { same(it, data) }) {
            list.add(data)
            store(list)
        }
    }

    /** Forgets the weighings that were claimed, given away or ignored. */
    fun remove(handled: List<WeightData_A3>) {
        val list = load()
        list.removeAll { kept -> handled.any { same(it, kept) } }
        store(list)
    }

    fun clear() {
        MMKV.defaultMMKV().removeValueForKey(KEY)
    }

    /**
     * Uploads the weighing as the signed-in user's record: the full body composition when the scale
     * measured an impedance, the weight alone otherwise. done runs on the main thread with the new
     * report, or null when the upload failed.
     */
    fun upload(data: WeightData_A3, deviceCode: String?, done: (PointBean?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val point = try {
                val response = uploadRepository.uploadBodyData(record(data, deviceCode))
                if (response?.success == true) response.data else null
            } catch (e: Exception) {
                null
            }
            withContext(Dispatchers.Main) { done(point) }
        }
    }

    private fun record(data: WeightData_A3, deviceCode: String?): String {
        val details = RerordDetails()
        details.dataStatus = 1
        details.familyId = UserInfoStore.getUserId()
        details.deviceCode = deviceCode
        if (data.impedance > 0) {
            val calculated = FatDataCalculator.calculate(data.impedance, data.weight) as LSWeightCalcuateData
            details.age = UserInfoStore.getUserInfo().age
            details.water = calculated.bodyWaterRatio.toString()
            details.weight = calculated.weight
            details.bfm = calculated.j.toString()
            details.bmi = calculated.bmi
            details.bodyScore = calculated.r
            details.bodyType = calculated.q
            details.bodyAge = calculated.n.toString()
            details.muscleMassRatio = calculated.l
            details.muscle = (calculated.l * calculated.weight / 100).toString()
            details.visceralFat = calculated.o
            details.protein = calculated.p
            details.bone = calculated.bone
            details.ffm = calculated.i
            details.imp = calculated.h
            details.basalMetabolism = calculated.basalMetabolism
            details.bodyFatratio = calculated.bodyFatRatio
            details.skeletonMuscle = calculated.m.toString()
            details.isWeightReport = false
        } else {
            details.weight = data.weight
            details.isWeightReport = true
        }
        return Gson().toJson(details)
    }

    private fun store(list: List<WeightData_A3>) {
        MMKV.defaultMMKV().encode(KEY, Gson().toJson(list))
    }

    private fun same(a: WeightData_A3, b: WeightData_A3) = a.utc == b.utc && a.weight == b.weight && a.impedance == b.impedance

    companion object {
        private const val KEY = "FatUnclaimedData"
    }
}
