/*
 * Gson type token giving Any as the receive-goods response data type.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken

internal class ReceiveGoodsResultType : TypeToken<Any>()
