/*
 * Fetches home data for the model's cityId and pageSize, then passes the response to
 * CircleHomeResultHandler inside the model.dispatcher context.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.withContext

/**
 * 首页数据加载器
 */
internal class HomeDataLoader(private val model: CircleActionModel) {

    suspend fun load() {
        val result = model.repository.getHomeData(model.cityId, model.pageSize)
        withContext(model.dispatcher) {
            CircleHomeResultHandler(this@HomeDataLoader, result).handle()
        }
    }
}
