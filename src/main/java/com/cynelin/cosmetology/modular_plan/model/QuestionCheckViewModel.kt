/*
 * Sends the body measurements and the answers of the questionnaire to QuestionCheckRepository in
 * one request. The reply goes to exactly one of two LiveData, set on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_plan.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_plan.bean.PlanProgrammeBean
import kotlinx.coroutines.withContext

/**
 * Sends the questionnaire: the recommended programme arrives in [programmeLiveData], a refusal's
 * reason in [failLiveData].
 */
class QuestionCheckViewModel(
    private val questionCheckRepository: QuestionCheckRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * Nullable, because a success without data sets null here, so observers must handle a null
     * programme.
     */
    val programmeLiveData = MutableLiveData<PlanProgrammeBean?>()
    val failLiveData = MutableLiveData<String>()

    /**
     * waistline is the only optional measurement. content carries the answers as a single string
     * that the caller builds.
     */
    fun generatePlan(
        birthday: String,
        sex: Int,
        height: Float,
        weight: Float,
        weightLossGoal: Float,
        waistline: Float?,
        content: String
    ) = launch {
        // Arguments are positional, and height, weight and weightLossGoal are all Float, so
        // swapping them still compiles.
        val result = questionCheckRepository.addQuestionCheck(birthday, sex, height, weight, weightLossGoal, waistline, content)
        withContext(provider.main) {
            if (result.success) {
                programmeLiveData.value = result.data
            } else {
                failLiveData.value = result.message
            }
        }
    }
}
