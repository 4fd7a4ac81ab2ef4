/*
 * Shows the details of one pick-up or delivery record. initView reads the record id and delivery
 * type from the launching intent and switches the logistics views on or off. initData shows a
 * loading indicator and asks the view model for the record by that id. The observer set up in
 * startObserve hides the indicator and fills the labels and image from the result. goodsId must be
 * set before requestDeliveryDetail is called, or the request goes out with 0.
 */
package com.cynelin.cosmetology.modular_mine.invite

import android.content.Intent
import android.net.Uri
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.model.DeliveryGoodsModel
import kotlinx.android.synthetic.main.modular_mine_activity_delivery_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeliveryDetailActivity : BaseVMActivity<DeliveryGoodsModel>() {
    var goodsId = 0
    var Deliverytype = 0
    override fun initVM(): DeliveryGoodsModel = getViewModel()

    override fun startObserve() {
        // The loading indicator is dismissed on every emission, including null, so a null result
        // leaves the labels as the layout defines them.
        mViewModel.deliveryDetail.observe(this, { result ->
            dismissContentLoading()
            if (result != null) {
                val data = result
                // Only status 1 gets the first label; any other value, such as 0 or 2, falls
                // through to the second.
                if (data.status == 1) {
                    orderStatusTv.text = "待发货"
                } else {
                    orderStatusTv.text = "已发货"
                }
                logisticsDescTv.text = "物流：${PriceFormatter.carryTypeName(data.carryType)}"
                // City, area and street are joined with no separator between them.
                addressDetailTv.text = "${data.cityName}${data.areaName}${data.detailAddress}"
                addressNameTv.text = data.receiver
                addressPhoneTv.text = "${data.receiverMobile}"
                priceTv.text = "${data.price}"
                tv_market_confirm_tilte.text = "${data.itemName}  （${data.itemNum}盒）"
                payTimeTv.text = data.pickTime
                freightTv.text = "￥${data.freight}"
                sendTimeTv.text = data.sendTime
                tv_market_confirm_pirce.text = "￥${data.freight}"
                ImageLoader.loadRoundedImage(market_goods_icon, data.itemImage, 20)
                logisticsTypeTv.text = "物流单号：${data.carryContext}"
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_delivery_detail
    }


    override fun initView() {
        buildToolBar { title = "提货详情" }
        // Both extras default to 0 when missing, so a missing goodsId still sends a request, with
        // id 0.
        goodsId = intent.getIntExtra("goodsId", 0)
        Deliverytype = intent.getIntExtra("type", 0)

        //类型（1.物流）
        if (Deliverytype == 1) {
            // Type 1 shows the logistics block and the send-time row; for any other type only the
            // spacer is hidden, and the other views keep their layout visibility.
            logisticsLayout.visible()
            sendTimeDescTv.visible()
            sendTimeTv.visible()
        } else {
            logisticsSpace.gone()
        }

        // ACTION_DIAL only opens the dialer with the number filled in; the user must still place
        // the call.
        serviceLayout.setOnClick {
            startActivity(Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:4000000000")
            })
        }
    }

    override fun initData() {
        showContentLoading()
        mViewModel.requestDeliveryDetail(goodsId)
    }
}
