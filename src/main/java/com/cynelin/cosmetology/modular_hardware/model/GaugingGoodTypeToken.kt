/*
 * Captures RefreshBaseBean<ShopBean> at runtime, so Gson can parse pages of gauging goods.
 */
package com.cynelin.cosmetology.modular_hardware.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean

class GaugingGoodTypeToken : TypeToken<RefreshBaseBean<ShopBean>>()
