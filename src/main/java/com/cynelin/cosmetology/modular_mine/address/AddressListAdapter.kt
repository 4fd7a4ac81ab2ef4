/*
 * Binds each AddressBean to an address row, showing a default tag and a check icon that marks the
 * row whose id matches currentAddressId.
 */
package com.cynelin.cosmetology.modular_mine.address

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean

class AddressListAdapter(val currentAddressId: Int) :
    BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.modular_mine_item_address) {
    /**
     * When currentAddressId is 0, the check icon is hidden on every row. Otherwise a row shows the
     * checked box only if its non-null id equals that value, for example 7 and 7.
     */
    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        holder.setGone(R.id.defaultTv, !item.isApprove)//是否是默认地址
            .setText(R.id.nameTv, item.receiver)//收件人
            .setText(R.id.phoneTv, item.receiverMobile)//手机号
            .setGone(R.id.chooseIv,currentAddressId==0)
            .setImageResource(R.id.chooseIv,if (item.id==null||currentAddressId!=item.id)R.drawable.market_icon_checkbox_default else R.drawable.market_icon_checkbox_checked)
            .setText(R.id.detailTv, "${item.provinceName}${item.cityName}${item.areaName}${item.detailAddress}")//地址
    }
}
