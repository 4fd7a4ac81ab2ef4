/*
 * Creates a circle by passing the brand name, content, member limit, member nickname, image id and
 * type ids unchanged to model.actionRepository.createCircle, then publishes the response through
 * CreateCircleResultCoroutine.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.withContext

class CreateCircleCoroutine(

    private val model: CircleActionModel,
    private val brandName: String?,
    private val content: String?,
    private val circleLimit: Int?,
    private val circleMemberNickname: String?,
    private val imageId: Int?,
    private val circleTypeIds: List<Int>?
) {

    suspend fun run() {
        val result =
            model.actionRepository.createCircle(
                brandName, content, circleLimit, circleMemberNickname, imageId, circleTypeIds
            )
        // Result delivery runs on the main dispatcher.
        withContext(model.dispatchers.main){
            CreateCircleResultCoroutine(model,result).run()
        }
    }
}
