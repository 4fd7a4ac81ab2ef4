/*
 * Captures the same paged comment type as ArticleReplyPageType, for parsing second-level reply
 * pages.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean

class ArticleReplySecondPageType : TypeToken<RefreshBaseBean<ArticleCommentBean>>()
