/*
 * Binds hot activities: the name, start time, member limit and sign-up count go into their text
 * views.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean

/**
 * 热门活动；hot_action_status 为报名按钮
 */
class HotActionAdapter(data: MutableList<CircleActionBean>) :
    BaseQuickAdapter<CircleActionBean, BaseViewHolder>(R.layout.modular_community_hot_action_item, data) {

    override fun convert(holder: BaseViewHolder, item: CircleActionBean) {
        // A null numbering shows as 0, a maxNumber of -1 hides the limit line, and startTime is
        // shown as received.
        holder.setText(R.id.hot_action_title, item.activityName)
            .setText(R.id.hot_action_time, item.startTime)
            .setText(R.id.hot_action_limit, "限额：" + item.maxNumber + "人")
            .setText(R.id.hot_action_enter, "已报名：" + (item.numbering ?: 0) + "人")
            .setGone(R.id.hot_action_limit, item.maxNumber == -1)
    }
}
