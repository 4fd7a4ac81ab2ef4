/*
 * Binds each PlanProductBean to a card showing its name, its price and its picture.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.PlanProductBean

/**
 * The products that go with a programme, two a row.
 */
class PlanProductAdapter(data: MutableList<PlanProductBean>) :
    BaseQuickAdapter<PlanProductBean, BaseViewHolder>(R.layout.modular_plan_item_product, data) {
    override fun convert(holder: BaseViewHolder, item: PlanProductBean) {
        // The Double is printed in its default form after a yuan sign, so 39.0 shows as "￥39.0".
        holder.setText(R.id.nameTv, item.productName)
            .setText(R.id.priceTv, "￥${item.sellPrice}")
        // The picture address is handed to ImageLoader together with the row's product image view.
        ImageLoader.loadCenterCropImage(holder.getView(R.id.productIv), item.picture)
    }
}
