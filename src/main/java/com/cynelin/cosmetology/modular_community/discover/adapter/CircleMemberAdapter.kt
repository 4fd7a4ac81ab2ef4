/*
 * Binds circle members: the nick goes into member_name_tv, the join time follows a label, and the
 * avatar is loaded through loadCircleImage with user_icon also passed.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleMemberBean

/**
 * 圈子成员
 */
class CircleMemberAdapter(data: MutableList<CircleMemberBean>) :
    BaseQuickAdapter<CircleMemberBean, BaseViewHolder>(R.layout.modular_community_item_circle_member, data) {

    override fun convert(holder: BaseViewHolder, item: CircleMemberBean) {
        // createTime is shown as received, with no date formatting.
        holder.setText(R.id.member_name_tv, item.nick)
            .setText(R.id.member_time_tv, "加入时间：${item.createTime}")
        ImageLoader.loadCircleImage(holder.getView<ImageView>(R.id.member_head_iv), item.picture, R.drawable.user_icon)
    }
}
