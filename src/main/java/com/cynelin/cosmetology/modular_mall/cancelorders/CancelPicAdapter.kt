/*
 * Binds each evidence picture cell. An add-button item (type 1) shows its local drawable resource
 * and hides the close icon. Any other type loads its url center-cropped, with the close icon
 * visible.
 */
package com.cynelin.cosmetology.modular_mall.cancelorders

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean
import com.cynelin.cosmetology.modular_mall.R

/**
 * 售后凭证图片：type 0 为已选图片（可删除），type 1 为添加按钮
 */
class CancelPicAdapter(data: MutableList<EditorPostBean>) :
    BaseQuickAdapter<EditorPostBean, BaseViewHolder>(R.layout.modular_mall_item_apply_cancel_pic, data) {
    override fun convert(holder: BaseViewHolder, item: EditorPostBean) {
        val pictureIv = holder.getView<ImageView>(R.id.pictureIv)
        if (item.type == 1) {
            pictureIv.setImageResource(item.resId)
        } else {
            ImageLoader.loadCenterCropImage(pictureIv, item.url)
        }
        // Passing true hides the close icon, so the add button can never be removed like a picked
        // picture.
        holder.setGone(R.id.closeIv, item.type == 1)
    }
}
