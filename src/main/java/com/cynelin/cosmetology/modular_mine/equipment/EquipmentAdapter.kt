package com.cynelin.cosmetology.modular_mine.equipment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.EquipmentInfoBean

/**
 * The devices the user logged in on, with their login time; the one in use is marked.
 */
class EquipmentAdapter(data: MutableList<EquipmentInfoBean>) :
    BaseQuickAdapter<EquipmentInfoBean, BaseViewHolder>(R.layout.modular_mine_item_equipment, data) {
    override fun convert(holder: BaseViewHolder, item: EquipmentInfoBean) {
        holder.setText(R.id.deviceNameTv, item.deviceName)
            .setText(R.id.timeTv, item.createTime)
            .setGone(R.id.statusTv, item.useStatus != 0)
    }
}
