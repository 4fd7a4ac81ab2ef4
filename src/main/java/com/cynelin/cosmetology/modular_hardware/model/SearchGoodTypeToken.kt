package com.cynelin.cosmetology.modular_hardware.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean

/**
 * Captures RefreshBaseBean<ShopBean> for parsing goods search pages, which is the same type as
 * GaugingGoodTypeToken.
 */
class SearchGoodTypeToken : TypeToken<RefreshBaseBean<ShopBean>>()
