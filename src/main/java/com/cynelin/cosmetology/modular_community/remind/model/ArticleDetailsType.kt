/*
 * Gson type token describing ArticleDetailsBean, used when parsing article-detail replies.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean

class ArticleDetailsType : TypeToken<ArticleDetailsBean>() {
}
