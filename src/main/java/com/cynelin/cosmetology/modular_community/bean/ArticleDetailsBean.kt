/*
 * Holds one article or dynamic with its author, counters and the user's own like, collect and
 * follow state. DynamicDetailsActivity binds it, copying likeId, likeNum and relationStatus into
 * its own fields and using the first of globalImages as the share picture. Nested classes carry an
 * attached product and its picture URLs.
 */
package com.cynelin.cosmetology.modular_community.bean

import com.cynelin.cosmetology.modular_base.bean.BaseUserCertificatesBean

/**
 * Article or dynamic (type 1) as returned by the details endpoint.
 */
class ArticleDetailsBean {
    var articleId = 0
    var userId = 0
    var type = 0 // 0 文章 1 动态
    var title: String = ""
    var content: String = ""
    var cover: String = ""
    var articleSummary: String = ""
    var status = 0 // 0 正常，其他值为审核中/未通过/已删除
    var source = 0 // 0 原创
    var city: String? = null
    var topicContent: String? = null
    var pubHotTopicId = 0
    var relationStatus = 0 //0未关注1已关注2互相关注
    var commentsNum: Long = 0
    var likeNum: Long = 0
    var likeId = 0 // 0 未点赞
    var collectionId = 0 // 0 未收藏
    var nick: String? = null
    var picture: String? = null
    var publishTime: Long = 0
    var baseUserCertificates: List<BaseUserCertificatesBean>? = null
    var globalImages: List<GlobalImage> = ArrayList()
    var referralArticles: List<ReferralArticle> = ArrayList()
    /**
     * Unlike the fields above, sdProductItem and the product's members are val, so nothing here
     * reassigns them.
     */
    val sdProductItem: SdProductItem? = null

    class SdProductItem {
        val id = 0
        val productName: String? = null
        val sellPrice: String? = null
        val pictureUrlList: List<PictureUrl>? = null
    }

    class PictureUrl {
        var pictureUrl: String? = null
    }
}
