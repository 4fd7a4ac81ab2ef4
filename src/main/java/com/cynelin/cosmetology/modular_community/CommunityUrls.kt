/*
 * Collects the relative endpoint paths the community module calls. They cover articles, comments,
 * messages, collections, circles and their activities, hot topics, user pages and follow
 * relations. The path prefixes are interactionMessage, community, circleApp, pub/comment,
 * pub/hotTopic, userCenter, baseUser and record. Each path is a const val in the companion object,
 * so callers read it as CommunityUrls.name without creating an instance. Paths carry no leading
 * slash and no host, so whatever code receives them must join them to a base address. Two names,
 * hotTopicAppList and hotTopicList, hold the same path string.
 */
package com.cynelin.cosmetology.modular_community

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

/**
 * Extends BaseUrl, yet every member in this file sits in the companion object, so nothing here
 * reads or needs an instance of the class.
 */
class CommunityUrls : BaseUrl() {
    /**
     * Each const val is inlined at every compile-time use, so changing a path reaches only code
     * recompiled against this file. Because hotTopicAppList and hotTopicList are separate
     * constants with equal values, editing one of them leaves callers of the other on the old
     * path. Adding an endpoint means adding another const val here, with the same relative form
     * and no leading slash.
     */
    companion object {
        //接收消息列表
        const val receiveMessage = "app/interactionMessage/getReceiveMessage"

        //热门话题列表
        const val hotTopicAppList = "app/pub/hotTopic/getAppList"

        //新增文章
        const val addArticle = "app/community/addCommunityArticle"

        //修改文章
        const val updateArticle = "app/community/updateCommunityArticle"

        //文章详情
        const val articleDetail = "app/community/getCommunityArticleDetailByArticleId"

        //删除消息
        const val deleteMessage = "app/interactionMessage/deleteMessage"

        //修改消息状态
        const val updateMessageStatus = "app/interactionMessage/updateStatus"

        //收藏文章列表
        const val collectionByParams = "app/community/getCollectionByParams"

        //收藏文章
        const val addCollection = "app/community/addCollection"

        //圈子类型列表
        const val allCircleTypeList = "app/circleApp/getAllCircleTypeList"

        //创建圈子
        const val createCircle = "app/circleApp/createCircle"

        //我的圈子列表
        const val myCircleList = "app/circleApp/getMyCircleList"

        //建立圈子活动
        const val createCircleActivity = "app/circleApp/createCircleActivity"

        //热门活动列表
        const val hotCircleActivityList = "app/circleApp/getHotCircleActivityList"

        //热门圈子列表
        const val hotCircleList = "app/circleApp/getHotCircleList"

        //申请加入圈子
        const val applyAddCircle = "app/circleApp/applyAddCircle"

        //申请加入活动
        const val applyAddCircleActivity = "app/circleApp/applyAddCircleActivity"

        //我参加的活动列表
        const val myAddCircleActivityList = "app/circleApp/getMyAddCircleActivityList"

        //圈子首页
        const val circleHome = "app/circleApp/circleHome"

        //活动详情
        const val circleActivityInfo = "app/circleApp/getCircleActivityInfo"

        //圈子详情
        const val circleInfo = "app/circleApp/getCircleInfo"

        //圈子成员列表
        const val circleMemberList = "app/circleApp/getCircleMemberList"

        //申请退出圈子
        const val applyQuitCircle = "app/circleApp/applyQuitCircle"

        //申请退出圈子活动
        const val applyQuitCircleActivity = "app/circleApp/applyQuitCircleActivity"

        //更新圈子活动
        const val updateCircleActivity = "app/circleApp/updateCircleActivity"

        //上传活动照片
        const val updateCircleActivityImage = "app/circleApp/updateCircleActivitySouvenirImage"

        //获取待审核的圈成员信息列表
        const val verifyCircleMembers = "app/circleApp/getVerifyCircleMembers"

        //需要审核的圈成员审核
        const val verifyCircleMember = "app/circleApp/verifyCircleMember"

        //推荐圈子
        const val circleRecommendList = "app/circleApp/recommendList"

        //一级评论
        const val articleReplyDetails = "app/pub/comment/articleReplyDetais"

        //二级评论
        const val articleSecondReplyDetails = "app/pub/comment/articleReplySecondDetais"

        //评论详情
        const val commentDetails = "app/pub/comment/getDetails"

        //文章点赞
        const val addUserLike = "app/userCenter/addUserLike"

        //发表评论
        const val insertComment = "app/pub/comment/insertAppComment"

        //删除评论
        const val deleteComment = "app/pub/comment/deleteAppComment"

        //删除文章
        const val deleteArticle = "app/community/deleteCommunityArticle"

        //删除收藏
        const val deleteCollection = "app/community/deleteCollection"

        //社区头部
        const val headBanner = "app/community/getCommunityHeadBanner"

        //个人中心
        const val userHomepage = "app/baseUser/getUserHomepage"

        //关注列表
        const val userFollowList = "app/userCenter/getUserFollowList"

        //粉丝列表
        const val userFansList = "app/userCenter/getUserFansList"

        //热门话题列表
        const val hotTopicList = "app/pub/hotTopic/getAppList"

        //搜索
        const val searchArticles = "app/community/search"

        //关注
        const val addUserRelation = "app/userCenter/addUserRelation"

        //获取热门话题详情
        const val hotTopicDetail = "app/pub/hotTopic/getDetails"

        //分类查询文章
        const val articleListByType = "app/community/getCommunityArticleListByType"

        //推荐文章
        const val referralArticle = "app/record/referralArticle"

        //获取消息列表数量
        const val receiveMessageCount = "app/interactionMessage/getReceiveMessageCount"

    }
}
