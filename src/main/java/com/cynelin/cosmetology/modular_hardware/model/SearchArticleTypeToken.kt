package com.cynelin.cosmetology.modular_hardware.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_mine_export.bean.CollectArticleBean

/**
 * Captures RefreshBaseBean<CollectArticleBean> for parsing article search pages, which is the same
 * type as GaugingArticleTypeToken.
 */
class SearchArticleTypeToken : TypeToken<RefreshBaseBean<CollectArticleBean>>()
