/*
 * Gson type token that captures String as the add-to-cart response type.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken

internal class AddUserCartResultType : TypeToken<String>()
