/*
 * Turns weight-scale readings into JSON records and uploads them through the repository, either
 * assigning them to a family member or marking them as ignored; it also loads the processed-data
 * list and the member list. Each public method runs inside launch and reports through a LiveData.
 * The two loaders post the response data, or null on failure. The two upload methods start one
 * async request per reading, wait for all of them, and post whether any succeeded. Every reading
 * goes through getWeightData, which builds a full body-composition record when impedance is
 * positive and a weight-only record otherwise; both builders fill a RerordDetails and serialize it
 * with Gson.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_hardware.fat.bean.DistributionUserBean
import com.cynelin.cosmetology.modular_hardware.fat.bean.ProcessedDataBean
import com.cynelin.cosmetology.modular_hardware_export.FatDataCalculator
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails
import com.calrovia.ble.bean.WeightData_A3
import com.calrovia.formula.LSWeightCalcuateData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Every network call goes through the injected repository, and each method posts its outcome to
 * one of the LiveData fields below instead of returning it.
 */
class FatDistributionViewModel(private val fatDistributionRepository: FatDistributionRepository) : BaseViewModel() {
    /**
     * Filled by handleUserList; holds null after a failed response.
     */
    val distributionUserList = MutableLiveData<List<DistributionUserBean>>()
    /**
     * Filled by getHandledDataList; holds null after a failed response.
     */
    val processedList = MutableLiveData<List<ProcessedDataBean>>()
    /**
     * True when at least one reading in the last distributeTargetUser call got a successful
     * response.
     */
    val distributionResult = MutableLiveData<Boolean>()
    /**
     * Same any-success rule as distributionResult, for ignoreTargetUser.
     */
    val ignoreResult = MutableLiveData<Boolean>()

    /**
     * Sends one concurrent request per reading. The data status is 1 when familyId equals the id
     * from UserInfoStore and 2 for any other member.
     */
    fun distributeTargetUser(
        wDataList: List<WeightData_A3>,
        familyId: Int,
        age: Int,
        height: Double,
        sex: Int
    ) {
        launch {
            val list = ArrayList<Deferred<BaseResponse<Void>>>()
            wDataList.forEach {
                list.add(async {
                    val params = getWeightData(
                        if (familyId == UserInfoStore.getUserId()) 1 else 2,
                        familyId,
                        it,
                        age,
                        height,
                        sex
                    )
                    fatDistributionRepository.distributionTargetUser(params)
                })
            }
            // awaitAll suspends until every request finishes; if any request throws, awaitAll
            // rethrows and no result is posted.
            val awaitAll = list.awaitAll()
            // find stops at the first successful response. With three readings where only the
            // second succeeds, the result is still true; an empty wDataList gives false.
            val findLast = awaitAll.find {
                it.success
            }
            distributionResult.postValue(findLast != null)
        }
    }

    fun getHandledDataList() {
        launch {
            val response = fatDistributionRepository.getHandledDataList()
            // On failure null is posted rather than keeping the old list, so observers must handle
            // null.
            if (response.success)
                processedList.postValue(response.data)
            else processedList.postValue(null)
        }
    }

    fun handleUserList() {
        launch {
            val response = fatDistributionRepository.handleUserList()
            if (response.success)
                distributionUserList.postValue(response.data)
            else distributionUserList.postValue(null)
        }
    }

    /**
     * Marks each reading ignored with status 3 and zeroed family id, age, height and sex, using
     * the same repository call as distribution; the result follows the same any-success rule.
     */
    fun ignoreTargetUser(wDataList: List<WeightData_A3>) {
        launch {
            val list = ArrayList<Deferred<BaseResponse<Void>>>()
            wDataList.forEach {
                list.add(async {
                    val params = getWeightData(3, 0, it, 0, 0.0, 0)
                    fatDistributionRepository.distributionTargetUser(params)
                })
            }
            val awaitAll = list.awaitAll()
            val findLast = awaitAll.find {
                it.success
            }
            ignoreResult.postValue(findLast != null)
        }
    }

    /*获取体重秤数据*/
    private fun getWeightData(
        dataStatus: Int,
        familyId: Int? = null,
        wData: WeightData_A3,
        age: Int,
        height: Double,
        sex: Int
    ): String {
        // Only a positive impedance yields the full body-composition record. Otherwise only the weight is
        // sent.
        return if (wData.impedance > 0) {
            // Any sex value other than 1, including the 0 passed by ignoreTargetUser, is
            // calculated as not male.
            val isMale = sex == 1
            val clculateData =
                FatDataCalculator.calculate(wData.impedance, wData.weight, age, height, isMale) as LSWeightCalcuateData
            getCompleteData(dataStatus, familyId, clculateData, age)
        } else getShortData(dataStatus, familyId, wData)
    }

    /**
     * Weight-only record: the body-composition fields keep RerordDetails' defaults, and
     * isWeightReport true marks this kind of record.
     */
    private fun getShortData(
        dataStatus: Int,
        familyId: Int? = null,
        wData: WeightData_A3
    ): String {
        val rerordDetails = RerordDetails()
        rerordDetails.dataStatus = dataStatus
        // A null familyId is stored as 0, the same value ignoreTargetUser passes.
        rerordDetails.familyId = familyId ?: 0
        rerordDetails.weight = wData.weight
        rerordDetails.deviceCode =FatDeviceStorage.load()?.c.toString()  //记录秤的信息
        rerordDetails.isWeightReport = true
        // The JSON string is what the repository call receives as its parameter.
        return Gson().toJson(rerordDetails)
    }

    /**
     * The stored weight is taken from the calculated data, not from the raw reading.
     */
    private fun getCompleteData(
        dataStatus: Int,
        familyId: Int? = null,
        clculateData: LSWeightCalcuateData,
        age: Int
    ): String {
        val rerordDetails = RerordDetails()
        rerordDetails.dataStatus = dataStatus
        rerordDetails.familyId = familyId ?: 0

        // Age is the one used in the calculation for the target member.
        rerordDetails.age = age   //记录年龄
        rerordDetails.water = clculateData.bodyWaterRatio.toString()             //水分
        rerordDetails.weight = clculateData.weight                                 //体重
        rerordDetails.bfm = clculateData.j.toString()                                   //脂肪量
        // BMI is formatted as text and parsed back, so the stored value keeps only
        // two decimals.
        rerordDetails.bmi = java.lang.Double.valueOf(PriceFormatter.formatTwoDecimals(clculateData.bmi))                               //BMI
        rerordDetails.bodyScore = clculateData.r                            //身体评分
        rerordDetails.bodyType = clculateData.q                              //身体类型
        rerordDetails.bodyAge = clculateData.n.toString()                               //身体年龄
        rerordDetails.muscleMassRatio = clculateData.l                      //肌肉比率
        // Muscle mass is the ratio times weight over 100; a ratio of 40 and a weight of 60.0 give
        // 24.0, stored as text.
        rerordDetails.muscle = (clculateData.l * clculateData.weight / 100).toString()//肌肉量
        rerordDetails.visceralFat = clculateData.o                          //内脏脂肪
        rerordDetails.protein = clculateData.p                              //蛋白质
        rerordDetails.bone = clculateData.bone                                  //骨量
        rerordDetails.ffm = clculateData.i                                     //去脂体重
        rerordDetails.imp = clculateData.h                                     //阻抗
        rerordDetails.basalMetabolism = clculateData.basalMetabolism                       //基础代谢
        rerordDetails.bodyFatratio = clculateData.bodyFatRatio                         //体脂率
        rerordDetails.skeletonMuscle = clculateData.m.toString()                        //骨骼肌量
        // false marks a full report, the opposite of getShortData.
        rerordDetails.isWeightReport = false
        rerordDetails.deviceCode =FatDeviceStorage.load()?.c.toString()  //记录秤的信息
        return Gson().toJson(rerordDetails)
    }
}
