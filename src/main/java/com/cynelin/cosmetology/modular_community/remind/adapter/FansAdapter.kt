/*
 * Binds ReceiveBean rows for follow, mention and like notifications, using a mode set through
 * setType to decide which parts of the shared row layout appear. Name, avatar, badge, relative
 * creation time and a default "followed you" title are set first. The when block on itemType then
 * overrides them: 1 shows a mention with a content preview, 3 shows a like with a preview and no
 * title, and 4 shows a follow with a follow-state button. Any other mode, null included, leaves
 * only the common fields set.
 */
package com.cynelin.cosmetology.modular_community.remind.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.cynelin.cosmetology.modular_mine_export.bean.ReceiveBean

class FansAdapter(data: MutableList<ReceiveBean?>) :
    BaseQuickAdapter<ReceiveBean?, BaseViewHolder>(R.layout.modular_community_item_fans_list, data) {
    fun setType(type: Int) {
        this.itemType = type;
    }

    /**
     * Changed only through setType; convert reads it at bind time, so a new value applies to rows
     * bound afterwards.
     */
    private var itemType: Int? = null;
    override fun convert(holder: BaseViewHolder, bean: ReceiveBean?) {

        holder.setText(R.id.tv_fans_name, RandomUtils.toText(bean?.nick))
        holder.setText(R.id.tv_type_title, "关注了你")
        // bean?.createTime!! throws if either the bean or its createTime is null. Past this point
        // bean is smart-cast to non-null, which is why the calls below use it without safe calls.
        holder.setText(R.id.tv_time, DateUtil.timeAgo(  DateUtil.parseDateTimeToMillis( bean?.createTime!!)))
        ImageLoader.loadCircleImage(holder.getView(R.id.tv_comment_pic), bean.headImage, R.drawable.user_icon)
        CertificateHelper.applyBadge(
            holder.getView(R.id.item_level),
            bean.baseUserCertificates
        )


        when (itemType) {
            1 -> {
                holder.setText(R.id.tv_type_title, "提到了你")
                holder.setGone(R.id.tv_follow, true)
                holder.setVisible(R.id.rl_comment, true)
                // Both preview views are hidden first and then one is shown. A showContent
                // containing https is taken as an image URL; anything else, including null, goes
                // to the text view.
                holder.setGone(R.id.im_comment_pic, true)
                holder.setGone(R.id.tv_comment_content, true)
                if(bean.showContent != null) {
                    if (bean.showContent!!.contains("https")) {
                        holder.setVisible(R.id.im_comment_pic, true)
                        ImageLoader.loadRoundedImage(
                            holder.getView(R.id.im_comment_pic),
                            bean.showContent,
                            10
                        )

                    } else {
                        holder.setVisible(R.id.tv_comment_content, true)
                        holder.setText(R.id.tv_comment_content, bean.showContent)
                    }
                }else{
                    holder.setVisible(R.id.tv_comment_content, true)
                    holder.setText(R.id.tv_comment_content, bean.showContent)
                }
            }
            3 -> {
                // Like mode hides the title and the follow button, shows the like icon, and reuses
                // the same image-or-text preview rule as mode 1.
                holder.setGone(R.id.tv_type_title, true)
                holder.setGone(R.id.tv_follow, true)

                holder.setVisible(R.id.iv_fans_like, true)
                holder.setVisible(R.id.rl_comment, true)
                holder.setGone(R.id.im_comment_pic, true)
                holder.setGone(R.id.tv_comment_content, true)
                if(bean.showContent != null) {
                    if (bean.showContent!!.contains("https")) {
                        holder.setVisible(R.id.im_comment_pic, true)
                        ImageLoader.loadRoundedImage(
                            holder.getView(R.id.im_comment_pic),
                            bean.showContent,
                            10
                        )

                    } else {
                        holder.setVisible(R.id.tv_comment_content, true)
                        holder.setText(R.id.tv_comment_content, bean.showContent)
                    }
                }
                else{
                    holder.setVisible(R.id.tv_comment_content, true)
                    holder.setText(R.id.tv_comment_content, bean.showContent)
                }
            }
            4 -> {
                // Follow mode puts back the "followed you" title, shows the follow button and
                // hides the whole preview area.
                holder.setVisible(R.id.tv_type_title, true)
                holder.setText(R.id.tv_type_title, "关注了你")
                holder.setVisible(R.id.tv_follow, true)
                holder.setGone(R.id.rl_comment, true)
                // isAttention 0 and 1 each select their own follow-button drawable; any other
                // value falls through to the third drawable.
                when (bean.isAttention) {
                    0 -> holder.getView<ImageView>(R.id.tv_follow)
                        .setBackgroundResource(R.drawable.modular_community_icon_follow_middle_0)
                    1 -> holder.getView<ImageView>(R.id.tv_follow)
                        .setBackgroundResource(R.drawable.modular_community_icon_follow_middle_1)
                    else -> holder.getView<ImageView>(R.id.tv_follow)
                        .setBackgroundResource(R.drawable.modular_community_icon_follow_middle_2)
                }
            }
        }
    }
}
