package com.cynelin.cosmetology.modular_community.bean

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cynelin.cosmetology.modular_base.bean.BaseUserCertificatesBean
import com.cynelin.cosmetology.modular_base.util2.RandomUtils

open class DiscoverChildBean : MultiItemEntity {

    var articleId = 0  // 文章id

    var userByid = 0
    var articlePictureUrl: String? = null
    var level = "0"

    var id = 0 // 文章id
    var title: String? = null // 文章标题
    var content: String? = null // 文章內容
    var publishTime: Long = 0 // 发布时间
    var publishDate: String? = null // 发布时间
    var articleSummary = "" // 文章摘要（图文文章时）
    var source = 0 // 来源
    var name: String? = null // 发布人名称
    var commentsNum: Long = 0 // 评论数量
    var likeNum: Long = 0 //点赞数量
    var uv = 0
    var pv = 0

    var userId = 0 // 发布人用户Id

    var nick: String? = null // 用户昵称
    var isAttention: Any? = null // 是否关注
    var number = 0 // 关注粉丝数量
    var pictureType = 2
    var paramType = 0 // 0,优质内容，1 热门内容
    var collectionStatus = 0 //0 未收藏 1 收藏
    var cover: String? = null // 文章封面图片
    var likeId = 0  // 是否点赞 传点赞id or否传0
    var type = 0 // 展示类型 0：文章（文章+卡片），1：视频（视频+专题）
    var status = 0//帖子状态1草稿2审核通过3审核不通过4审核中5已删除
    var isRecommend = false // 是否推荐
    var relationStatus = 0 //0未关注1已关注2互相关注
    var collectionId = 0 //收藏id
    var pubHotTopicId = 0

    var globalImages: List<GlobalImagesBean> = ArrayList()

    var listType = 0 // 1热门话题 2文章单图 3文章多图 4视频 5兴趣（仅UI展示类型的区分）

    class GlobalImagesBean {
        var aliOssPath: String? = null
        var createTime: String? = null
        var id = 0
        var md5: String? = null
        var num = 0
    }

    var hotTopicList: List<HotTopicBean> = ArrayList()

    var topicContent: String? = null  // 话题名称

//--------单图轮播---------------

    var picture: String = ""// 图片相对路径

//----------------------同城界面动态生成的字段--------------------------------------------------------------------------------------

    var sex = 0 // 1男 0女

    var city: String? = null // 所在城市

    var age = 0 // 年龄

//-------------------------关注界面-----------------------------------------------------------------------------------

    var followNick: String = "" //推荐关注 昵称

    var auditReason: String = "" // 上传失败的原因
//-------------------我的评审---------------------------------------------------------------------------------

    var certNameDetailList: Any? = null //: 证件名称  动态生成
    var certNameList: Any? = null
    var isLike: Any? = null

    //----------------------美业达人首页-------------------------------
    var sender = 0//来源，0为APP，1为代表运营后台

    var isShowFollow = true

    var baseUserCertificates: List<BaseUserCertificatesBean>? = null  //证书名称列表

    override val itemType: Int
        get() = itemTypeT

    /**
     * Computed once, then cached in listType, so later changes to type, cover, pictureType or
     * hotTopicList don't change the view type unless listType is reset to 0.
     */
    val itemTypeT: Int
        get() {
            // 0 means not yet decided. Any other value already set is returned as is.
            if (listType != 0) return listType

            //公共类型：热门话题
            if (hotTopicList.size > 0) {
                listType = 1
                return listType
            }

            //没有封面的文章 -> 兴趣
            if (type == 0 && TextUtils.isEmpty(cover)) {
                listType = 5

                //判断 type=0 和 pictureType=0 -> 文章单图
            } else if (type == 0 && pictureType == 0) {
                // Recommended items whose parsed level is 1 show as 5 instead of single image.
                listType = if (RandomUtils.parseLevel(level) == 1 && isRecommend) 5 else 2

                //判断 type=0 和 pictureType=1 -> 文章多图
            } else if (type == 0 && pictureType == 1) {
                listType = if (RandomUtils.parseLevel(level) == 1 && isRecommend) 5 else 3
            } else if (type == 1) {

                //判断 type ==1 ->视频
                listType = 4
            } else {
                // The default pictureType 2, or any type other than 0 or 1, ends up here as 5.
                listType = 5
            }
            return listType
        }

}
