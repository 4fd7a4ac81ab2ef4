/*
 * Gson type token for parsing a single ArticleCommentBean when fetching comment details.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean

class CommentDetailsType : TypeToken<ArticleCommentBean>()
