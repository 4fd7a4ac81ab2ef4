/*
 * Loads the cart list from the model's repository and puts its data into the model's shopping list
 * LiveData; a failed result leaves that unchanged.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.withContext

class GetShoppingListCoroutine(private val model: ShoppingCartModel) {
    suspend fun invoke() {
        val result = model.cartRepository.shoppingCartList()
        withContext(model.dispatchers.main) {

            if (result.success) {
                (model.shoppingListLiveData as MutableLiveData<Any?>).value = result.data
            }
        }
    }
}
