/*
 * Binds the picture tiles of a post editor. Type 1 shows a drawable resource with the close button
 * hidden. Every other type shows the image at url, centre-cropped, with the close button visible.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean

/**
 * Picked pictures (type 0, removable with closeIv) followed by the add button (type 1).
 */
class EditorPostAdapter(data: MutableList<EditorPostBean>) :
    BaseQuickAdapter<EditorPostBean, BaseViewHolder>(R.layout.modular_community_item_editor_post, data) {

    override fun convert(holder: BaseViewHolder, item: EditorPostBean) {
        val imageView = holder.getView<ImageView>(R.id.item_image)
        // Only type 1 is the add tile; any other value, unknown ones included, is treated as a
        // picture.
        if (item.type == 1) {
            ImageLoader.loadResourceImage(imageView, item.resId)
            holder.setGone(R.id.closeIv, true)
        } else {
            ImageLoader.loadCenterCropImage(imageView, item.url)
            holder.setGone(R.id.closeIv, false)
        }
    }
}
