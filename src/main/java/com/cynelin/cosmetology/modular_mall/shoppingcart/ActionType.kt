/*
 * Shows a bottom sheet for changing a cart item's spec and quantity. CreateParams.show builds it
 * from the cart item and the spec currently chosen. The user picks a spec in a tag layout and a
 * count in a CountClickView, and confirming returns the choice through ProductSpecListener. A
 * local bind function redraws stock, purchase limit, price and image each time the selected spec
 * changes.
 */
package com.cynelin.cosmetology.modular_mall.shoppingcart

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_base.widget.tag.TagFlowLayout
import com.cynelin.cosmetology.modular_function.uikit.TagFlowAdapter
import com.cynelin.cosmetology.modular_mall.CountClickView
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean
import com.cynelin.cosmetology.modular_mall.listener.ProductSpecListener

/**
 * 购物车修改规格与数量
 */
class ActionType {
    object CreateParams {
        /**
         * 确定后以 type 1 回调所选规格，number 为所选数量；selectType 在重新选择（isSwitchMode）时为 1，否则为 0
         */
        fun show(
            context: Activity,
            data: ShoppingCartBean,
            specData: ShopDetailBean.ProductSpecListBean?,
            listener: ProductSpecListener,
            isSwitchMode: Boolean
        ) {
            // A missing spec list gives an empty tag layout, so only a passed-in spec can then be
            // confirmed.
            val specList = data.productSpecList ?: listOf()
            // Holds the spec that confirming returns; a tag selection replaces it, and clearing
            // every tag sets it to null.
            var model = specData
            // Not cancelable, so the sheet closes only through the confirm or close buttons.
            val dialog = BottomDialog(context).apply { setCancelable(false) }
            val content = View.inflate(context, R.layout.modular_mall_market_pop_goods_specification, null)
            val ivGoodsImg: ImageView = content.findViewById(R.id.iv_goods_img)
            val tvPrice: TextView = content.findViewById(R.id.tv_price)
            val tvGoodsNo: TextView = content.findViewById(R.id.tv_goods_no)
            val tvBuyNow: TextView = content.findViewById(R.id.tv_buy_now)
            val tvConfirm: TextView = content.findViewById(R.id.tv_add_cart)
            val countView: CountClickView = content.findViewById(R.id.countview)
            val ivClose: ImageView = content.findViewById(R.id.iv_close)
            val tagFlowLayout: TagFlowLayout = content.findViewById(R.id.tagFlow)
            val limitNumTv: TextView = content.findViewById(R.id.limitNumTv)
            tvBuyNow.gone()
            tvConfirm.visible()
            tvConfirm.text = "确定"

            // 限购时数量上限取库存与限购的较小值
            fun bind(spec: ShopDetailBean.ProductSpecListBean?) {
                // With no spec selected, the stock is 0, so the count's maximum is also 0.
                val stock = spec?.perreserveQuantity ?: 0
                if (data.ifLimit != 0 && data.limitNum > 0) {
                    // Example: a stock of 8 with a limit of 3 caps the count at 3, and a stock of
                    // 2 with the same limit caps it at 2.
                    countView.maxCount = Math.min(stock, data.limitNum)
                    limitNumTv.text = "（限购" + data.limitNum + "件）"
                    limitNumTv.visible()
                } else {
                    countView.maxCount = stock
                    limitNumTv.gone()
                }
                // The spec's price and picture are used when a spec is selected; otherwise the
                // cart item's own values fill in.
                tvPrice.text = PriceFormatter.formatPrice("${spec?.sellPrice ?: data.sellPrice}")
                tvGoodsNo.text = "剩余 $stock 件"
                ImageLoader.loadImageAutoGif(ivGoodsImg, spec?.picture ?: data.picture, R.drawable.ic_placeholder)
            }

            tagFlowLayout.adapter = TagFlowAdapter(context, specList.toMutableList(), tagFlowLayout, TagFlowAdapter.TYPE_SPEC)
            tagFlowLayout.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
                override fun onSelected(selectPosSet: Set<Int>) {
                    // Takes the last position in the set's iteration order, and an empty set
                    // clears the selection.
                    model = selectPosSet.lastOrNull()?.let { specList[it] }
                    bind(model)
                }
            })
            // Pre-checks the tag whose id matches the passed-in spec; with no match every tag
            // stays unchecked, but model still holds that spec.
            val index = specList.indexOfFirst { it.id == model?.id }
            if (index != -1) {
                tagFlowLayout.adapter.setCheckedPositions(index)
            }
            bind(model)
            countView.minCount = 1
            // Keeps the cart's quantity only when a spec is known; otherwise the count restarts at
            // 1.
            countView.currCount = if (model != null) data.quantity else 1

            tvConfirm.click {
                val spec = model
                if (spec == null) {
                    ToastUtils.showToast(context, "请选择商品规格")
                    return@click
                }
                // Writes type and number into the chosen spec object itself, which is either the
                // caller's specData or an element of the cart item's list.
                spec.type = 1
                spec.number = countView.getCount()
                listener.onSpecSelected(spec, if (isSwitchMode) 1 else 0)
                dialog.dismiss()
            }
            ivClose.click {
                dialog.dismiss()
            }
            dialog.setContentView(content)
            // The lookup runs after setContentView so it can find the sheet container, and the
            // safe calls skip it if the window or the container is missing.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundColor(Color.TRANSPARENT)
            dialog.show()
        }
    }
}
