/*
 * Captures the full generic type RefreshBaseBean<CollectArticleBean> at runtime, so Gson can parse
 * pages of gauging articles.
 */
package com.cynelin.cosmetology.modular_hardware.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_mine_export.bean.CollectArticleBean

class GaugingArticleTypeToken : TypeToken<RefreshBaseBean<CollectArticleBean>>()
