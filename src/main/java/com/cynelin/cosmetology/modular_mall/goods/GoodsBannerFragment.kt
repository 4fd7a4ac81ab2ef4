/*
 * Turns the product's picture list into the banner at the top of the details page and opens a
 * full-screen image viewer at the tapped picture. All the work happens in setData. It maps each
 * ProductUrl to its pictureUrl string, hands that list to BannerHelper and attaches a click
 * listener that passes the same list to MojitoUtil.
 */
package com.cynelin.cosmetology.modular_mall.goods

import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.common.ProductUrl
import com.cynelin.cosmetology.modular_base.util2.BannerHelper
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import kotlinx.android.synthetic.main.modular_mall_fragment_goods_details_banner.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

//商品详情顶部轮播图
class GoodsBannerFragment : BaseVMFragment<ShopViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.modular_mall_fragment_goods_details_banner
    }

    override fun initData() {
    }

    override fun initView() {

    }

    override fun startObserve() {

    }

    override fun initVM(): ShopViewModel = getViewModel()

    override fun setData(data: Any?) {
        super.setData(data)
        data as  List<ProductUrl>
        val imgs = arrayListOf<String>()
        // A missing pictureUrl becomes an empty string rather than being dropped, so banner
        // positions keep matching indexes in imgs; with three entries whose second is null,
        // tapping position 2 still opens the third picture.
        for (it in data) {
            imgs.add(it.pictureUrl ?: "")
        }
        BannerHelper.initShareBanner(
            banner,
            imgs as List<Any>,
            object : OnItemClickListener {
                // position indexes the same imgs list the banner was built from, so the viewer
                // starts on the tapped picture.
                override fun onItemClick(position: Int) {
                    MojitoUtil.startWithoutView(context!!,imgs, position)
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
