/*
 * Binds each item of the list to one of two layouts: a default placeholder showing a count prompt,
 * or a local image cropped to fill its view. The prompt reads the adapter's whole data list, so it
 * depends on how many items are present.
 */
package com.cynelin.cosmetology.modular_mine.auth.adapter

import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.auth.bean.AuthProveBean

class AuthProveAdapter : BaseQuickAdapter<AuthProveBean, BaseViewHolder>(R.layout.modular_mine_item_auth_prove) {

    override fun convert(holder: BaseViewHolder, item: AuthProveBean) {
        val defaultLayout = holder.getView<FrameLayout>(R.id.defaultLayout)
        val imageLayout = holder.getView<FrameLayout>(R.id.imageLayout)

        // When the placeholder is the only item, no images have been added yet, so a fixed limit
        // prompt is shown instead of a count.
        if (item.isDefault && data.size == 1) {
            gone(imageLayout)
            visible(defaultLayout)
            holder.setText(R.id.numTv, "最多3张")
        } else if (item.isDefault && data.size > 1) {
            gone(imageLayout)
            visible(defaultLayout)
            holder.setText(R.id.numTv, "${data.size - 1}/3")
        } else {
            visible(imageLayout)
            gone(defaultLayout)
            ImageLoader.loadCenterCropImage(holder.getView(R.id.profileIv), item.localUrl)
        }
    }
}
