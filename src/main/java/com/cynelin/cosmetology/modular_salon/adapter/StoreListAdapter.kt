/*
 * Binds one store row with its name, its address, an optional distance with a location icon, and a
 * tag line. Stores marked offten show a recently-frequented tag. Otherwise the first row bound
 * while isNearestPos is -1 claims the nearest tag and records its position, and after that only
 * that position shows it.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.StoreBean

class StoreListAdapter :
    BaseQuickAdapter<StoreBean, BaseViewHolder>(R.layout.modular_salon_store_list_item) {
    /**
     * -1 means no row has claimed the nearest tag yet. Nothing in this adapter resets it.
     */
    var isNearestPos: Int = -1
    override fun convert(holder: BaseViewHolder, item: StoreBean) {
        if (null == item.distance) {
            holder.setGone(R.id.distanceTv, true)
                .setGone(R.id.locationIv, true)
        } else {
            // Distances over 1000 show in km to one decimal, so 1530 gives "1.5km". Up to 1000 the
            // value is truncated to whole metres, so 999.7 gives "999m".
            val str = if (item.distance!! > 1000) {
                String.format("%.1f", item.distance!! / 1000F) + "km"
            } else {
                item.distance!!.toInt().toString() + "m"
            }
            holder.setText(R.id.distanceTv, str)
                .setGone(R.id.distanceTv, false)
                .setGone(R.id.locationIv, false)
        }
        holder.setText(R.id.nameTv, item.name)
            .setText(R.id.addressDetailTv, item.address)

        val markTv = holder.getView<TextView>(R.id.markTv)
        when {
            //常去
            item.offten -> {
                markTv.show()
                markTv.text = "最近常去"
            }
            isNearestPos == -1 -> {
                markTv.show()
                markTv.text = "离我最近"
                isNearestPos = holder.adapterPosition
            }
            holder.adapterPosition == isNearestPos -> {
                markTv.show()
                markTv.text = "离我最近"
            }
            else -> {
                markTv.hide()
            }
        }
    }
}
