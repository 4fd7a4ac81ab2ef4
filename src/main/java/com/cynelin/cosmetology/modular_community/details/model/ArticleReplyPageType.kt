/*
 * Captures RefreshBaseBean<ArticleCommentBean> as a runtime type, so Gson can parse a generic
 * paged reply list despite erasure.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean

class ArticleReplyPageType : TypeToken<RefreshBaseBean<ArticleCommentBean>>()
