/*
 * Binds each followed user to a row. The row shows the nickname and the picture, loaded into a
 * circular image through ImageLoader with R.drawable.user_icon passed as the default drawable.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.EditorAtUserBean

/**
 * Followed users offered for @.
 */
class AtUserAdapter(data: MutableList<EditorAtUserBean>) :
    BaseQuickAdapter<EditorAtUserBean, BaseViewHolder>(R.layout.modular_community_item_at_user, data) {

    /**
     * Called for each bound row; the adapter keeps no state between rows.
     */
    override fun convert(holder: BaseViewHolder, item: EditorAtUserBean) {
        holder.setText(R.id.user_name_tv, item.followNick)
        ImageLoader.loadCircleImage(holder.getView<ImageView>(R.id.user_head_iv), item.picture, R.drawable.user_icon)
    }
}
