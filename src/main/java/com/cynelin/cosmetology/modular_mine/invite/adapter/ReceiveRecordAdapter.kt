/*
 * Renders one flat list in which date header rows and reward rows are interleaved. The view type
 * comes from whether a row's Date is set, the layout follows that type, and convert binds the
 * matching fields.
 */
package com.cynelin.cosmetology.modular_mine.invite.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean

/**
 * Claimed rewards grouped by day: a row carrying only a date heads the rewards of that day.
 */
class ReceiveRecordAdapter(data: MutableList<RewardPoolBean?>) :
    BaseQuickAdapter<RewardPoolBean?, BaseViewHolder>(0, data) {

    /**
     * A null item, or one with a null Date, counts as a reward row.
     */
    override fun getDefItemViewType(position: Int): Int =
        if (data[position]?.Date != null) DATE else REWARD

    /**
     * Because this override builds each holder, the constructor can pass layout 0: the real layout
     * comes from the view type.
     */
    override fun onCreateDefViewHolder(parent: android.view.ViewGroup, viewType: Int): BaseViewHolder =
        createBaseViewHolder(
            parent,
            if (viewType == DATE) R.layout.modular_mine_item_receive_date else R.layout.modular_mine_item_receive_record
        )

    override fun convert(holder: BaseViewHolder, item: RewardPoolBean?) {
        // A null item gets the reward layout but nothing is bound to it.
        item ?: return
        if (item.Date != null) {
            holder.setText(R.id.dateTv, item.Date)
        } else {
            holder.setText(R.id.goodNameTv, item.itemName)
                .setText(R.id.goodNumbTv, "x${item.itemNum}")
                .setText(R.id.contentTv, item.content)
            ImageLoader.loadRoundedImage(holder.getView(R.id.goodsIv), item.itemImage, 20)
        }
    }

    companion object {
        private const val DATE = 1
        private const val REWARD = 2
    }
}
