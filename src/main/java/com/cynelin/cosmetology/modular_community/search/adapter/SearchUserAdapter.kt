/*
 * Binds user search results to the same user-list layout the fans list uses, one row per
 * DiscoverChildBean. Each bind fills the name, age, city pill, sex icon, avatar, certificate badge
 * and follow icon from the item, and reads the follow state from relationStatus. The follow button
 * is hidden on the signed-in user's own row, and nothing is shared between binds.
 */
package com.cynelin.cosmetology.modular_community.search.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.noober.background.drawable.DrawableCreator

class SearchUserAdapter(data: MutableList<DiscoverChildBean>) : BaseQuickAdapter<DiscoverChildBean, BaseViewHolder>(
    R.layout.modular_community_item_user_list,
    data) {
    override fun convert(helper: BaseViewHolder, item: DiscoverChildBean) {
        helper.setText(R.id.tv_user_name, RandomUtils.toText(item.nick))
        // Comparing with UserInfoStore.getUserId() makes the button invisible on the user's own
        // row, while keeping its space.
        helper.setVisible(R.id.tv_follow, item.userId != UserInfoStore.getUserId())
        helper.setText(R.id.tv_user_age, item.age.toString() + "岁")
        // A null or empty city hides the pill with setGone. Otherwise, a rounded background with a
        // solid fill and a radius of 30 is rebuilt on each bind.
        if (!TextUtils.isEmpty(item.city)) {
            val drawable = DrawableCreator.Builder()
                .setGradientAngle(0)
                .setSolidColor(Color.parseColor("#F5F6F8"))
                .setCornersRadius((30).toFloat())
                .build()
            helper.getView<TextView>(R.id.tv_user_location).setBackground(drawable)
            helper.setText(R.id.tv_user_location, item.city)
            helper.setGone(R.id.tv_user_location, false)
        } else {
            helper.setGone(R.id.tv_user_location, true)
        }
        // Only sex 1 picks the man icon, and every other value shows the other icon.
        if (item.sex == 1) {
            ImageLoader.loadResourceImage(helper.getView<ImageView>(R.id.im_sex),
                R.drawable.modular_community_ic_grey_man)
        } else {
            ImageLoader.loadResourceImage(helper.getView<ImageView>(R.id.im_sex),
                R.drawable.modular_community_ic_grey_wumen)
        }
        ImageLoader.loadCircleImage(helper.getView<ImageView>(R.id.item_head), item.picture, R.drawable.user_icon)
        CertificateHelper.applyBadge(helper.getView<ImageView>(R.id.item_level), item.baseUserCertificates)
        // The follow icon takes relationStatus here, whereas FansListAdapter passes status.
        val relationStatus = item.relationStatus
        ViewEffectUtils.setFollowIcon(helper.getView<ImageView>(R.id.tv_follow), relationStatus, 1)
    }

}
