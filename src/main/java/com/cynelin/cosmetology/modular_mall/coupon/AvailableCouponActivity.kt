/*
 * Shows a two-column grid of goods usable with one coupon, whose id arrives as the "id" intent
 * extra. startObserve shows the loading view and calls refreshViewBlock.refresh(). The refresh and
 * load-more lambdas ask ShopViewModel for shop lists filtered by couponId. initData passes each
 * shopListResult emission to refreshViewBlock.onResult. Tapping an item opens GoodsDetailActivity
 * with that item's code.
 */
package com.cynelin.cosmetology.modular_mall.coupon

import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.ktx.ext.view.addShopDecoration
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.adapter.ShopRecomedAdapter
import com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**优惠券对应的商品**/
class AvailableCouponActivity : BaseVMActivity<ShopViewModel>() {
    private val shopBeanList = mutableListOf<ShopBean>()
    private var shopRecomedAdapter: ShopRecomedAdapter? = null
    var couponId: Int? = null

    var refreshViewBlock: RefreshViewBlock<ShopBean>? = null
    var shopList = mutableListOf<ShopBean>()
    override fun getLayoutId() = R.layout.modular_mall_activity_shop
    override fun initView() {
        buildToolBar {
            title = "可用商品"
        }
        findViewById<TextView>(R.id.item_title).gone()
        findViewById<View>(R.id.line_view).visible()

        if (intent != null) {
            // If the extra is missing, getIntExtra returns 0, so couponId becomes 0 rather than
            // staying null whenever an intent exists.
            couponId = intent.getIntExtra("id", 0)
        }

        shopRecomedAdapter = ShopRecomedAdapter(shopList)
        findViewById<RecyclerView>(R.id.recommendRl).also {
            it.layoutManager = GridLayoutManager(mContext, 2)
            it.adapter = shopRecomedAdapter
            it.addShopDecoration()
        }

        // The refresh lambda empties shopBeanList before calling refreshShopList. The load-more
        // lambda calls loadMoreShopList with the same empty string, couponId and 0, and leaves the
        // list untouched.
        refreshViewBlock = RefreshViewBlock.create(this,
            findViewById(R.id.smartRefreshLayout),
            shopBeanList,
            shopRecomedAdapter,
            {
                shopBeanList.clear()
                mViewModel.refreshShopList("", couponId, 0)
            },
            {
                mViewModel.loadMoreShopList("", couponId, 0)
            }
        )

        // The tapped item's code is read from shopBeanList at the clicked position.
        shopRecomedAdapter?.setOnItemClickListener { adapter, view, position ->
            GoodsDetailActivity.startByCode(mContext, shopBeanList[position].code)
        }
    }

    override fun initData() {
        // Each emission hides the loading view and goes to refreshViewBlock.onResult, together
        // with a callback that shows the empty view with the no-goods text.
        mViewModel.shopListResult.observe(this) {
            dismissContentLoading()
            refreshViewBlock?.onResult(it) {
                showEmptyView("暂无可用商品")
            }
        }
    }

    override fun startObserve() {
        showContentLoading()
        // Because of the safe call, this does nothing if initView has not yet built
        // refreshViewBlock.
        refreshViewBlock?.refresh()
    }

    override fun initVM() = getViewModel<ShopViewModel>()
}
