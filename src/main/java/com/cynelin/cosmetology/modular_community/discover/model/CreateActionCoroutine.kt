/*
 * Submits a CreateActionBean through model.actionRepository.createAction, then hands the response
 * to CreateActionResultCoroutine on model.dispatchers.main so that it can update the model.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_community.bean.CreateActionBean
import kotlinx.coroutines.withContext

class CreateActionCoroutine(
    private val model: CircleActionModel,
    private val bean: CreateActionBean
) {

    suspend fun run() {
        val result = model.actionRepository.createAction(bean)
        withContext(model.dispatchers.main){
            CreateActionResultCoroutine(model,result).run()
        }
    }
}
