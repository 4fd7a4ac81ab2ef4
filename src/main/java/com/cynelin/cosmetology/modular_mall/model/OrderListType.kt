/*
 * Gson type token that preserves the nested generic RefreshBaseBean<OrderBean> for runtime
 * parsing.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_mine_export.bean.OrderBean

internal class OrderListType : TypeToken<RefreshBaseBean<OrderBean>>()
