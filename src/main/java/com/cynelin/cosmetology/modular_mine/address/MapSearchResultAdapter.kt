/*
 * Binds each found place to its title and to one address line made from the province, city, area
 * and snippet fields, where a missing part becomes an empty string instead of the text null.
 */
package com.cynelin.cosmetology.modular_mine.address

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mine.R

/**
 * Places found around a location: name and address.
 */
class MapSearchResultAdapter :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.modular_mine_item_map_search) {
    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        holder.setText(R.id.titleTv, item.title)
            .setText(R.id.addressTv, "${item.provinceName ?: ""}${item.cityName ?: ""}${item.adName ?: ""}${item.snippet ?: ""}")
    }
}
