/*
 * Gson type token giving Any as the close-order response data type.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken

internal class CloseOrderResultType : TypeToken<Any>()
