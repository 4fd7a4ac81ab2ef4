/*
 * Extends the discover-feed adapter for search results by registering three extra view types (6, 7
 * and 8) with their layouts. Each row is bound by the parent first, and then by a when block for
 * these types. Type 6 rows carry a title and a conditional more link, type 7 rows topic content,
 * and type 8 rows a user with a follow icon. A second convert handles partial refreshes: payload 2
 * redraws only the follow icon of type-8 rows, so a follow change needs no full rebind.
 */
package com.cynelin.cosmetology.modular_community.search.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.discover.adapter.DiscoverChildAdapter
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_community_export.CertificateHelper

class SearchAllAdapter(data: MutableList<DiscoverChildBean>) : DiscoverChildAdapter(data) {
    /**
     * addItemType maps each view type value to the layout inflated for it.
     */
    init {
        this.addItemType(6, R.layout.modular_community_item_discover_child_six)
        this.addItemType(7, R.layout.modular_community_item_discover_child_seven)
        this.addItemType(8, R.layout.modular_community_item_discover_child_eight)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DiscoverChildBean) {
        // Other listType values get only the parent's binding, because the when block has no else
        // branch.
        super.convert(holder, item)
        when (item.listType) {
            6 -> {
                holder.setText(R.id.title_Tv, item.title)
                // The more link appears only when number exceeds 3. For example, 4 shows it and 3
                // does not, and setVisible(false) keeps its space in the layout.
                holder.setVisible(R.id.more_tv, item.number > 3)
            }
            7 -> {
                holder.setText(R.id.tv_topic_content, item.content)
                // Every type-7 row shows tv_index and tv_jing regardless of the item's data.
                holder.setGone(R.id.tv_index, false)
                holder.setVisible(R.id.tv_jing, true)
            }
            8 -> {
                holder.setText(R.id.tv_user_name, RandomUtils.toText(item.nick))
                holder.setText(R.id.tv_user_age, item.age.toString() + "岁")
                // Null or empty cities are hidden. Unlike the other two adapters, no rounded
                // background is built here, so the layout's own background applies.
                if (!TextUtils.isEmpty(item.city)) {
                    holder.setText(R.id.tv_user_location, item.city)
                    holder.setGone(R.id.tv_user_location, false)
                } else {
                    holder.setGone(R.id.tv_user_location, true)
                }
                if (item.sex == 1) {
                    ImageLoader.loadResourceImage(holder.getView(R.id.im_sex),
                        R.drawable.modular_community_ic_grey_man)
                } else {
                    ImageLoader.loadResourceImage(holder.getView(R.id.im_sex),
                        R.drawable.modular_community_ic_grey_wumen)
                }
                ImageLoader.loadCircleImage(holder.getView(R.id.item_head), item.picture, R.drawable.user_icon)
                CertificateHelper.applyBadge(holder.getView(R.id.item_level), item.baseUserCertificates)
                ViewEffectUtils.setFollowIcon(holder.getView<ImageView>(R.id.tv_follow), item.relationStatus, 1)
                // The follow icon is made invisible, with its space kept, on the signed-in user's
                // own row.
                holder.setVisible(R.id.tv_follow, item.userId != UserInfoStore.getUserId())
            }
        }
    }

    /**
     * This runs for partial updates and does not call super, so only what it redraws changes.
     * Every payload must be an Int, or the cast throws. Only payload 2 is handled, and only for
     * type-8 rows.
     */
    override fun convert(holder: BaseViewHolder, item: DiscoverChildBean, payloads: List<Any>) {
        for (payload in payloads) {
            when(payload as Int){
                2 ->{
                    if (item.listType==8)   ViewEffectUtils.setFollowIcon(holder.getView<ImageView>(R.id.tv_follow), item.relationStatus, 1)
                }
            }
        }
    }
}
