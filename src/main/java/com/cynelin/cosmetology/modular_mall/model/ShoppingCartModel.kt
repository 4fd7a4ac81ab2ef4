/*
 * Backs the shopping cart screen. Most actions launch a coroutine that hands this model to a
 * helper object: fetch, delete one, delete many, batch collect, uncollect or update. Collecting a
 * single product instead calls CartRepository itself and posts on the main dispatcher. Each
 * outcome goes to its own LiveData field, and each field is also exposed under a second getter
 * that returns the same instance.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean
import kotlinx.coroutines.withContext

/**
 * 购物车
 */
class ShoppingCartModel(
    val cartRepository: CartRepository,
    dispatcherProvider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * These expose the constructor values, so any code holding this model can reach the repository
     * and the dispatcher provider.
     */
    val repository get() = cartRepository
    val dispatchers = dispatcherProvider

    // 购物车列表
    val shoppingListLiveData = MutableLiveData<List<ShoppingCartBean>>()
    val shoppingListData get() = shoppingListLiveData

    // 单个商品收藏成功，值为收藏id
    val collectStatusData = MutableLiveData<Int>()

    // 取消收藏
    val deleteCollectionResult = MutableLiveData<String?>()
    val deleteCollectData get() = deleteCollectionResult

    // 删除一个商品
    val deleteStateResult = MutableLiveData<Int?>()
    /**
     * The alias names do not follow the field comments. cartChangedData returns the single-delete
     * result, specChangedData the selected-delete result, deleteResultData the batch-collect
     * result and refreshListData the update result.
     */
    val cartChangedData get() = deleteStateResult

    // 删除选中的商品
    val deleteState = MutableLiveData<Int?>()
    val specChangedData get() = deleteState

    // 批量收藏选中的商品
    val addCollectionResult = MutableLiveData<Int?>()
    val deleteResultData get() = addCollectionResult

    // 修改数量或规格
    val updateLiveData = MutableLiveData<Int?>()
    val refreshListData get() = updateLiveData

    fun refreshCart() {
        launch { GetShoppingListCoroutine(this@ShoppingCartModel).invoke() }
    }

    /**
     * Cart ids are passed as strings. deleteCartItems and collectSelected carry several items in
     * one string, in whatever format their helper objects expect.
     */
    fun deleteCartItem(id: String) {
        launch { DeleteOneShoppingCartCoroutine(this@ShoppingCartModel, id).run() }
    }

    fun deleteCartItems(ids: String) {
        launch { DeleteShoppingCartCoroutine(this@ShoppingCartModel, ids).invoke() }
    }

    fun collectSelected(ids: String) {
        launch { AddCollectionMoreCoroutine(this@ShoppingCartModel, ids).run() }
    }

    fun addCollection(productId: Int) {
        launch {
            val result = cartRepository.addCollection(productId)
            withContext(dispatchers.main) {
                if (result.success) {
                    collectStatusData.value = result.data
                } else {
                    // A failed single collect posts nothing to collectStatusData; only the shared
                    // error stream is updated.
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun cancelCollection(collectionId: Int) {
        launch { DeleteCollectionCoroutine(this@ShoppingCartModel, collectionId).run() }
    }

    /**
     * All four arguments are nullable and are forwarded unchanged, so the same call serves both
     * quantity changes and spec changes.
     */
    fun updateCart(id: Int?, specId: Int?, quantity: Int?, type: Int?) {
        launch { UpdateShoppingCartCoroutine(this@ShoppingCartModel, id, specId, quantity, type).invoke() }
    }
}
