/*
 * Gson type token that keeps the List<OrderLogisticsBean> element type available at runtime.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_mine_export.bean.OrderLogisticsBean

internal class LogisticsListType : TypeToken<List<OrderLogisticsBean>>()
