/*
 * Binds JoinNewsBean rows for circle-join notices, showing the avatar, the nickname and a second
 * line chosen by the constructor's type. Type 0 shows the join time; any other value shows a
 * request to join the named circle followed by the remark.
 */
package com.cynelin.cosmetology.modular_community.remind.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.widget.imageview.RoundImageView
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.JoinNewsBean

class OverNewsAdapter(data: MutableList<JoinNewsBean>, type: Int) :
    BaseQuickAdapter<JoinNewsBean, BaseViewHolder>(R.layout.modular_community_over_review_item, data) {
    /**
     * Public and mutable. convert reads it for each row, so changing it affects only rows bound
     * afterwards.
     */
    var type: Int

    init {
        this.type = type
    }

    override fun convert(holder: BaseViewHolder, item: JoinNewsBean) {
        ImageLoader.loadCircleImage(holder.getView<View>(R.id.item_head_image) as RoundImageView, item.picture, R.drawable.user_icon)
        holder.setText(R.id.join_user_name, item.nick)
        if (type == 0) {
            holder.setText(R.id.join_time, "加入时间：" + item.createTime)
        } else {
            holder.setText(
                R.id.join_time,
                "请求加入“" + item.circleName + "”" + item.remark
            )
        }
    }
}
