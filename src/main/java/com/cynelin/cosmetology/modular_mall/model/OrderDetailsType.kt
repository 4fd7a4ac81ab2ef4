/*
 * Gson type token supplying OrderBean as the order-details response data type.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_mine_export.bean.OrderBean

internal class OrderDetailsType : TypeToken<OrderBean>()
