/*
 * Loads member card data through the repository and publishes each result to its own LiveData.
 * Every public method starts a coroutine with the base class's launch and posts with postValue, so
 * observers receive values asynchronously. Balance and card failures go to errorLiveData, while
 * goods, projects and the two detail loaders post null when there is nothing to show. The surplus
 * call splits one response into two lists by product type. getAllSurplusMeal and
 * getAllSurplusProgramme take lists of the same element type, fetch details for each entry in
 * parallel and write those details into the given beans.
 */
package com.cynelin.cosmetology.modular_salon.model

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_salon.bean.FuckingBalanceBean
import com.cynelin.cosmetology.modular_salon.bean.FuckingCardBean
import com.cynelin.cosmetology.modular_salon.bean.FuckingGoodBean
import com.cynelin.cosmetology.modular_salon.bean.MealDetailBean
import com.cynelin.cosmetology.modular_salon.bean.MealDetailWarpBean
import com.cynelin.cosmetology.modular_salon.bean.ProgrammeDetailBean
import com.cynelin.cosmetology.modular_salon.bean.SurplusProgrammeBean
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class MemberCardViewModel(val appointmentRepository: AppointmentRepository) : BaseViewModel() {

    val cardLiveData = MutableLiveData<List<FuckingCardBean>>()
    val balanceLiveData = MutableLiveData<FuckingBalanceBean>()
    val goodLiveData = MutableLiveData<List<FuckingGoodBean>>()
    val projectLiveData = MutableLiveData<List<FuckingGoodBean>>()
    /**
     * First holds entries with productType 2 and second those with productType 3. Either side is
     * null when the response data is null. Values only arrive through postValue.
     */
    val surplusLiveData =
        MediatorLiveData<Pair<List<SurplusProgrammeBean>?, List<SurplusProgrammeBean>?>>()
    val mealLiveData = MutableLiveData<List<SurplusProgrammeBean>>()
    val programmeLiveData = MutableLiveData<List<SurplusProgrammeBean>>()

    fun getBalance(cardId: Int) {
        launch {
            val result = appointmentRepository.getBalance(cardId)
            // A successful response with null data is still treated as an error, and its message
            // is posted.
            if (result.success && result.data != null)
                balanceLiveData.postValue(result.data)
            else
                errorLiveData.postValue(ErrorUiModel(result.message))
        }
    }

    fun getCard(customerIdsList: Int) {
        launch {
            // The int is sent as a string. On success the data is posted even if it is null.
            val result = appointmentRepository.getCard(customerIdsList.toString())
            if (result.success)
                cardLiveData.postValue(result.data)
            else
                errorLiveData.postValue(ErrorUiModel(result.message))
        }
    }

    fun getGood(cardId: Int) {
        launch {
            val result = appointmentRepository.getGood(cardId)
            // Failure and an empty list both post null rather than an error, so observers must
            // handle null.
            if (result.success && !result.data.isNullOrEmpty())
                goodLiveData.postValue(result.data)
            else
                goodLiveData.postValue(null)
        }
    }

    fun getProject(cardId: Int) {
        launch {
            val result = appointmentRepository.getProject(cardId)
            if (result.success && !result.data.isNullOrEmpty())
                projectLiveData.postValue(result.data)
            else
                projectLiveData.postValue(null)
        }
    }

    fun getSurplusMealAndProgramme(cardId: Int) {
        launch {
            val result = appointmentRepository.getSurplusMealAndProgramme(cardId)
            // On failure nothing is posted, not even an error.
            if (result.success) {
                surplusLiveData.postValue(
                    Pair(
                        result.data?.filter { it.productType == 2 },
                        result.data?.filter { it.productType == 3 }
                    )
                )
            }
        }
    }

    fun getAllSurplusMeal(cardId: Int, list: List<SurplusProgrammeBean>) {
        launch {
            // Each entry gets its own async request. awaitAll returns results in input order, so
            // result i belongs to list[i]. If any request throws, awaitAll rethrows and nothing is
            // posted.
            val deferredList = list.map {
                async { getSurplusMeal(cardId, it) }
            }.awaitAll()
            val surplusList = arrayListOf<SurplusProgrammeBean>()
            deferredList.forEachIndexed { index, result ->
                if (result.success && result.data != null) {
                    val mealDetailList = arrayListOf<MealDetailWarpBean>()
                    // product type 0 uses its own unit (default "件"), others are counted in "次"
                    result.data?.forEach {
                        // Zero counts get no row. For example, a count of 3 with productType 0 and
                        // an empty unit gives "3件", while productType 1 gives "3次".
                        if (it.surplusbuycount != 0) {
                            mealDetailList.add(
                                MealDetailWarpBean(
                                    it.name, it.surplusbuycount.toString() + if (it.productType == 0) (if (it.unit.isNullOrEmpty()) "件" else it.unit) else "次",
                                    it.productType
                                )
                            )
                        }
                        // The gifted remainder gets its own row, with the suffix appended to the
                        // name, so one item can produce two rows.
                        if (it.surplusgivecount != 0) {
                            val name: String = it.name + "（赠送）"
                            mealDetailList.add(
                                MealDetailWarpBean(
                                    name, it.surplusgivecount.toString() + if (it.productType == 0) (if (it.unit.isNullOrEmpty()) "件" else it.unit) else "次",
                                    it.productType
                                )
                            )
                        }
                    }
                    // This mutates the caller's bean in place. Beans whose request failed are
                    // dropped from the output but keep their old detail list.
                    list[index].mealDetailList = mealDetailList
                    surplusList.add(list[index])
                }
            }
            // An empty input list and all requests failing both end up posting null.
            if (surplusList.isEmpty()) mealLiveData.postValue(null)
            else mealLiveData.postValue(surplusList)
        }
    }

    private suspend fun getSurplusMeal(
        cardId: Int,
        surplusProgrammeBean: SurplusProgrammeBean
    ): BaseResponse<List<MealDetailBean>> {
        return appointmentRepository.getSurplusMeal(cardId, surplusProgrammeBean)
    }

    fun getAllSurplusProgramme(cardId: Int, list: List<SurplusProgrammeBean>) {
        launch {
            val deferredList = list.map {
                async { getSurplusProgramme(cardId, it) }
            }.awaitAll()
            val surplusList = arrayListOf<SurplusProgrammeBean>()
            deferredList.forEachIndexed { index, result ->
                if (result.success && result.data != null) {
                    // The caller's bean is mutated in place here too, and failed entries are
                    // omitted in the same way.
                    list[index].programmeDetail = result.data
                    surplusList.add(list[index])
                }
            }
            if (surplusList.isEmpty()) programmeLiveData.postValue(null)
            else programmeLiveData.postValue(surplusList)
        }
    }

    private suspend fun getSurplusProgramme(
        cardId: Int,
        surplusProgrammeBean: SurplusProgrammeBean
    ): BaseResponse<ProgrammeDetailBean> {
        return appointmentRepository.getSurplusProgramme(cardId, surplusProgrammeBean)
    }
}
