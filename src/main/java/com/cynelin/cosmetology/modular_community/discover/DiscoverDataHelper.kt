/*
 * Turns raw community data into the flat lists the discover screens show, with no view code.
 * Results are ArrayLists of DiscoverChildBean whose listType marks each row's kind, such as a
 * section header, and many inputs are changed in place rather than copied. buildRecommendList
 * calls prependBannerItem to put a local face-space banner ahead of activities. buildSearchResults
 * joins search sections behind headers from createSectionHeader, and countNewItems compares a
 * fresh first page to the shown one by articleId. The rest set list flags, build a popup menu, and
 * turn a repeated-click follow error into a relation status posted on LiveData.
 */
package com.cynelin.cosmetology.modular_community.discover

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.widget.dialog.PickerItem
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.HotTopicBean
import com.cynelin.cosmetology.modular_community.bean.SearchUserBeanBase
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.enums.CommunityType
import com.cynelin.cosmetology.modular_community.enums.RelationType

/**
 * 发现页面纯业务逻辑助手，不触碰UI层
 */
object DiscoverDataHelper {
    /**
     * Of these three, only TYPE_SECOND is read here, as the currentType that marks topic items
     * recommended in applyListParams.
     */
    const val TYPE_FIRST = 1
    const val TYPE_SECOND = 2
    const val TYPE_THIRD = 3

    /**
     * 构建组标题分割项
     */
    private fun createSectionHeader(title: String, count: Int): DiscoverChildBean {
        val bean = DiscoverChildBean()
        // List type 6 marks a header row that carries a section title and a count.
        bean.listType = 6
        bean.title = title
        bean.number = count
        return bean
    }

    /**
     * 建立推荐列表数据结构
     */
    fun buildRecommendList(
        recommendList: List<DiscoverChildBean>?,
        activityList: List<HotTopicBean>,
        showType: Int,
    ): ArrayList<DiscoverChildBean> {
        val result = ArrayList<DiscoverChildBean>()
        // This holder row is added only on the first page, and it carries the banner list in
        // hotTopicList.
        val temp = DiscoverChildBean()
        // The first page (showType 1) starts with the banner: the face-space entry, then the
        // activities.
        if (showType == 1) {
            // toMutableList gives prependBannerItem a copy, so the caller's activity list itself
            // is not changed.
            temp.hotTopicList = prependBannerItem(activityList.toMutableList())
            result.add(temp)
        }
        // Null or empty input yields no posts; otherwise every item is flagged as recommended
        // in place, so the caller's objects change too.
        if (recommendList == null || recommendList.isEmpty()) return result

        for (i in recommendList.indices) {
            recommendList[i].isRecommend = true
        }
        result.addAll(recommendList)
        return result
    }

    /**
     * 组装搜索聚合结果（话题/用户/动态/文章）
     */
    fun buildSearchResults(bean: SearchUserBeanBase?, bannerType: Int): ArrayList<DiscoverChildBean> {
        val result = ArrayList<DiscoverChildBean>()
        if (bean == null) return result

        // 相关话题
        bean.topicList?.list?.let {
            // The header count comes from the section's total, not from the size of the list that
            // follows.
            result.add(createSectionHeader("相关话题", bean.topicList.total))
            it.forEach { item ->
                item.listType = 7
                item.articleId = RandomUtils.getRandom620(6).toInt()
            }
            result.addAll(it)
        }
        // 相关用户
        bean.baseUserList?.list?.let {
            result.add(createSectionHeader("相关用户", bean.baseUserList.total))
            it.forEach { item ->
                item.listType = 8
                item.articleId = RandomUtils.getRandom620(6).toInt()
            }
            result.addAll(it)
        }
        // 相关动态
        bean.trendsList?.list?.let {
            // Trend rows keep their own listType and articleId.
            result.add(createSectionHeader("相关动态", bean.trendsList.total))
            result.addAll(it)
        }
        // 相关文章
        bean.articleList?.list?.let {
            // Articles get a header only when bannerType is 1; otherwise they follow the trends
            // with no divider row.
            if (bannerType == 1) {
                result.add(createSectionHeader("相关文章", bean.articleList.total))
            }
            result.addAll(it)
        }
        return result
    }

    /**
     * 统计新数据中不与原列表重复的文章数量
     */
    fun countNewItems(
        existingList: List<DiscoverChildBean>?,
        newList: List<DiscoverChildBean>,
        pageIndex: Int,
    ): Int? {
        // Null means nothing to report: the shown list is empty, the page is after the first, or
        // no new item is left once matches are removed.
        if (existingList.isNullOrEmpty() || pageIndex > 1) return null
        var dupCount = 0
        // Every matching pair counts, so an id repeated in either list adds more than once.
        // Example: shown ids 1 and 2 against new ids 2, 3 and 4 give one match and a result of 2.
        for ((_, existing) in existingList.withIndex()) {
            for (neo in newList) {
                if (existing.articleId == neo.articleId) {
                    dupCount++
                }
            }
        }
        val diff = newList.size - dupCount
        return if (diff > 0) diff else null
    }

    /**
     * 给话题列表头部添加Banner Item标记
     */
    private fun prependBannerItem(list: MutableList<HotTopicBean>): List<HotTopicBean> {
        val item = HotTopicBean().apply {
            type = 4
            localPicture = R.drawable.ic_discover_facepace_banner_bg
        }
        // For an empty list the banner goes into the given list itself; otherwise a new list is
        // built with the banner first.
        if (list.isEmpty()) {
            list.add(item)
            return list
        }
        val result = mutableListOf<HotTopicBean>()
        result.add(item)
        for (topic in list) {
            result.add(topic)
        }
        return result
    }

    /**
     * 批量给动态列表Item绑定列表类型和推荐标记
     */
    fun applyListParams(
        discoverList: List<DiscoverChildBean>,
        listType: Int,
        currentType: Int,
    ): List<DiscoverChildBean> {
        // Items are changed in place and the same list is returned.
        for (i in discoverList.indices) {
            discoverList[i].paramType = listType
            // An item is flagged when it is an article in the user articles-and-dynamics list, or
            // when the list is a topic list and currentType is TYPE_SECOND.
            if ((listType == CommunityType.USER_ARTICLE_DYNAMIC.type && discoverList[i].type == CommunityType.LIST_ARTICLE.type)
                || (listType == CommunityType.TOPIC.type && currentType == TYPE_SECOND)
            ) {
                discoverList[i].isRecommend = true
            }
        }
        return discoverList
    }

    /**
     * 构建文章操作弹窗列表
     */
    fun buildActionMenu(position: Int, listType: Int): List<PickerItem> {
        val list = mutableListOf<PickerItem>()
        // Delete is always offered first, in red; the other entries appear only when position
        // equals the article type.
        list.add(PickerItem("删除", 1, "#F34053"))
        if (position == CommunityType.LIST_ARTICLE.type) {
            // Example: listType 4 gives delete and edit, listType 3 gives delete only, and any
            // other value gives all three.
            if (listType != 3) {
                list.add(PickerItem("编辑", 2))
            }
            if (listType != 4 && listType != 3) {
                list.add(PickerItem("分享", 3))
            }
        }
        return list
    }

    /**
     * 处理关注/取关LiveData分发
     * @return true=更新原项角标状态且已拦截，false=继续由外层处理
     */
    fun updateRelationStatus(
        relationBean: MutableLiveData<SuccessStatusBean>,
        errorMsg: String,
        userId: Int,
        newStatus: Int,
    ): Boolean {
        // Only this exact server message is handled: the wanted state is posted as though the
        // request had just succeeded.
        if (TextUtils.equals(errorMsg, "已经操作成功,请不要重复点击!")) {
            val bean = SuccessStatusBean()
            bean.userId = userId
            // Any newStatus other than NO_RELATION is posted as RELATION.
            if (newStatus == RelationType.NO_RELATION.type) {
                bean.status = RelationType.NO_RELATION.type
            } else {
                bean.status = RelationType.RELATION.type
            }
            // Setting value must happen on the main thread, as LiveData requires.
            relationBean.value = bean
            return true
        }
        return false
    }
}
