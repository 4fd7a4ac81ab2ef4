/*
 * Lists the users a fat reading can be assigned to, with a single selection tracked by adapter
 * position. The chosen row shows the check icon and a tinted rounded background, and every other
 * row gets a plain one.
 */
package com.cynelin.cosmetology.modular_hardware.fat.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.bean.DistributionUserBean
import com.noober.background.drawable.DrawableCreator

class FatDistributionAdapter : BaseQuickAdapter<DistributionUserBean, BaseViewHolder>(
    R.layout.modular_hardware_item_fat_distribution) {

    /**
     * Adapter position of the selected row; -1 matches no row because positions start at 0. The
     * adapter never refreshes rows on its own, so whoever changes this value must notify the
     * adapter.
     */
    var choosePos = -1


    override fun convert(holder: BaseViewHolder, item: DistributionUserBean) {
        holder.setVisible(R.id.rightIv, choosePos == holder.adapterPosition)
            .setText(
                R.id.nameTv, if (item.familyId == UserInfoStore.getUserId()){
                    "${item.nick}(自己)"
                } else {
                    item.nick
                }
            )
        ImageLoader.loadImageAutoGif(holder.getView<ImageView>(R.id.profileIv), item.image, R.drawable.user_icon)
        val container: ViewGroup = holder.getView<ConstraintLayout>(R.id.container)
        // Both branches assign a background, so a recycled view never keeps the selection fill of
        // the row it showed before.
        if (choosePos == holder.adapterPosition){
            container.background = DrawableCreator.Builder()
                .setSolidColor(Color.parseColor("#ECECFC"))
                .setCornersRadius(context.dp(4f).toFloat())
                .build()
        } else {
            container.background = DrawableCreator.Builder()
                .setSolidColor(Color.parseColor("#F8F9FA"))
                .setCornersRadius(context.dp(4f).toFloat())
                .build()
        }
    }
}
