/*
 * Gson type token giving Any as the delete-order response data type.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken

internal class DeleteOrderResultType : TypeToken<Any>()
