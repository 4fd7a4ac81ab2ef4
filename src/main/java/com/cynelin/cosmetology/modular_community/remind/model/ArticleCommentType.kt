/*
 * Gson type token that captures ArticleCommentBean so comment-detail replies can be parsed.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean

class ArticleCommentType : TypeToken<ArticleCommentBean>() {
}
