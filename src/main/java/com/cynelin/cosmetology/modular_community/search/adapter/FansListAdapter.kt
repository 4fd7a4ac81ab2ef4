/*
 * Binds follower rows of nullable DiscoverChildBean entries to the user-list item layout, one
 * convert call per visible row. Each call fills the name, age, city pill, sex icon, avatar,
 * certificate badge and follow icon straight from the bean, so no state is kept between rows. A
 * null bean still binds through the fallback branches, and only its follow icon is skipped.
 */
package com.cynelin.cosmetology.modular_community.search.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.noober.background.drawable.DrawableCreator

class FansListAdapter(data: MutableList<DiscoverChildBean?>) : BaseQuickAdapter<DiscoverChildBean?, BaseViewHolder>(
    R.layout.modular_community_item_user_list, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: DiscoverChildBean?) {
        // The nick is preferred. When it is null or empty, the name falls back to followNick.
        if (TextUtils.isEmpty(bean?.nick)) {
            helper.setText(R.id.tv_user_name, RandomUtils.toText(bean?.followNick))
        } else {
            helper.setText(R.id.tv_user_name, RandomUtils.toText(bean?.nick))
        }
        helper.setText(R.id.tv_user_age, bean?.age.toString() + "岁")
        // Only a null city hides the pill. An empty string still gets the rounded background and
        // is shown, whereas SearchUserAdapter hides empty cities too.
        if (bean?.city != null) {
            // The rounded background is rebuilt on every bind, with a solid fill and a corner
            // radius of 30.
            val drawable = DrawableCreator.Builder()
                .setGradientAngle(0)
                .setSolidColor(Color.parseColor("#F5F6F8"))
                .setCornersRadius((30).toFloat())
                .build()
            helper.getView<TextView>(R.id.tv_user_location).setBackground(drawable)
            helper.setText(R.id.tv_user_location, bean.city)
            helper.setGone(R.id.tv_user_location, false)
        } else {
            helper.setGone(R.id.tv_user_location, true)
        }
        // Only sex 1 picks the man icon. Any other value, including null from a null bean, shows
        // the other icon.
        if (bean?.sex == 1) {
            ImageLoader.loadResourceImage(helper.getView<ImageView>(R.id.im_sex),
                R.drawable.modular_community_ic_grey_man)
        } else {
            ImageLoader.loadResourceImage(helper.getView<ImageView>(R.id.im_sex),
                R.drawable.modular_community_ic_grey_wumen)
        }
        ImageLoader.loadCircleImage(helper.getView<ImageView>(R.id.item_head),
            bean?.picture,
            R.drawable.user_icon)
        CertificateHelper.applyBadge(helper.getView(R.id.item_level), bean?.baseUserCertificates)

        // This adapter reads the follow state from status, not relationStatus. For a null bean the
        // follow icon keeps whatever the recycled view last showed.
        if (bean != null) {
            val status = bean.status
            ViewEffectUtils.setFollowIcon(helper.getView<ImageView>(R.id.tv_follow), status, 1)
        }
    }
}
