/*
 * Type token for parsing the ArticleCommentBean returned after posting a new comment.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean

class InsertCommentType : TypeToken<ArticleCommentBean>()
