/*
 * Reads the prize's id from the intent and requests its details in initData. It shows the content
 * loading state until the observer registered in startObserve receives the item. The observer then
 * fills in the name, send rule, price and image. A missing extra requests id 0.
 */
package com.cynelin.cosmetology.modular_mine.invite

import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.model.InviteViewModel
import kotlinx.android.synthetic.main.modular_mine_activity_goods_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 奖品详情: a prize of the reward pool (extra "id" = its item id).
 */
class ActivityGoodsDetailActivity : BaseVMActivity<InviteViewModel>() {

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_goods_detail

    override fun initView() {
        buildToolBar { title = "奖品详情" }
    }

    override fun initData() {
        showContentLoading()
        mViewModel.getItemDetails(intent.getIntExtra("id", 0))
    }

    override fun startObserve() {
        mViewModel.getItemDetailBean.observe(this, Observer {
            dismissContentLoading()
            goodNameTv.text = it.itemName
            sendRuleTv.text = it.sendRule
            // The price is shown as the raw Double after a yuan sign; for example, 9.9 shows as
            // ￥9.9.
            priceTv.text = "￥${it.price}"
            ImageLoader.loadCenterCropImage(goodsIv, it.itemImage)
        })
    }

    override fun initVM(): InviteViewModel = getViewModel()
}
