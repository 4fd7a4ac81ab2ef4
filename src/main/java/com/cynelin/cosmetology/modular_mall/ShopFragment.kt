/*
 * Builds the mall home screen, with a horizontal banner carousel that snaps one page at a time,
 * seckill and category entry buttons, and a two-column grid of recommended goods that supports
 * pull-to-refresh and load-more. Views are set up in initView, initData shows the loading state
 * and requests the banners and the first page, and startObserve consumes the view model's banner,
 * list and UI-state LiveData. Each list result is appended to shopRecommedList, which accumulates
 * pages until a refresh clears it, and the accumulated list is pushed to the grid adapter. Either
 * a list result or a UI-state event dismisses the loading indicators.
 */
package com.cynelin.cosmetology.modular_mall

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.blankj.utilcode.util.LogUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_mall.adapter.ShopLoopAdapter
import com.cynelin.cosmetology.modular_mall.adapter.ShopRecomedAdapter
import com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import com.cynelin.cosmetology.modular_mall.seckill.SeckillListActivity
import com.cynelin.cosmetology.modular_mall.seckill.ShopCategoryActivity
import com.cynelin.cosmetology.modular_mall_export.FragmentProvider
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import com.sankuai.waimai.router.annotation.RouterService
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.modular_mall_fragment_shop.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 商城首页：轮播图、秒杀与分类入口、推荐商品
 */
@RouterService(
    interfaces = [FragmentProvider::class],
    key = ["/ModuleMallRouteConstShopFragment"],
    singleton = true
)
class ShopFragment : BaseVMFragment<ShopViewModel>(), FragmentProvider {
    private var shopRecomedAdapter: ShopRecomedAdapter? = null
    /**
     * Accumulates every page received since the last refresh. Only the refresh listener clears it,
     * so without that clear a refresh would append the first page again after the old items.
     */
    private val shopRecommedList: MutableList<ShopBean> = arrayListOf()
    private var shopLoopAdapter: ShopLoopAdapter? = null
    /**
     * Kept index-aligned with the carousel's items, so a click position can be read straight from
     * this list.
     */
    private val bannerList: MutableList<BannerBean> = arrayListOf()
    var shopList: MutableList<ShopBean> = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.modular_mall_fragment_shop
    }

    /**
     * The router registers this class as a singleton, and each call here returns a fresh fragment,
     * so every host receives its own instance.
     */
    override fun provideInstance(): Fragment {
        return ShopFragment()
    }

    override fun initView() {
        //轮播图
        val l = arrayListOf<String>()
        shopLoopAdapter = ShopLoopAdapter(l)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        loopRl.layoutManager = manager
        loopRl.adapter = shopLoopAdapter
        shopLoopAdapter?.setOnItemClickListener { _, _, position ->
            // 商品类轮播图的 link 为商品编码
            if (bannerList[position].type == 2) {
                ProductDetailLauncher.launchByCode(mContext, bannerList[position].link)
            }
        }

        //设置RecylerView的onFlingListener为null
        loopRl.onFlingListener = null

        //创建PagerSnapHelper
        val linearPagerSnapHelper = PagerSnapHelper()
        //设置要捕获的RecyclerView
        linearPagerSnapHelper.attachToRecyclerView(loopRl)

        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                shopRecommedList.clear()
                // A previous result may have switched load-more off at the last page, so a refresh
                // turns it back on before requesting the first page again.
                smartRefreshLayout.setEnableLoadMore(true)
                mViewModel.loadList("", null, 0)
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mViewModel.loadMore("", null, 0)
            }
        })

        //推荐
        shopRecomedAdapter = ShopRecomedAdapter(shopList)
        val managerReconed = GridLayoutManager(context, 2)
        recommendRl.layoutManager = managerReconed
        recommendRl.adapter = shopRecomedAdapter
        shopRecomedAdapter?.setOnItemClickListener { _, _, position ->
            // The click position indexes shopList, the list the adapter was built with and
            // currently displays.
            GoodsDetailActivity.startById(mContext, shopList[position].id)
        }
        seckillTv.setOnClickListener {
            startActivity(android.content.Intent(mContext, SeckillListActivity::class.java))
        }
        categoryTv.setOnClickListener {
            startActivity(android.content.Intent(mContext, ShopCategoryActivity::class.java))
        }
    }


    override fun initData() {
        showContentLoading()
        mViewModel.getBanner()
        mViewModel.loadList("", null, 0)

        //搜索
        mEditSearch.setOnClickListener {
            val options = android.os.Bundle()
            options.putInt("type", 1)
            RouterLaunch.openWithExtras(mContext, "/ModuleMallRouteConstSearchActivity", options)
        }

    }

    override fun startObserve() {
        mViewModel.bannerData.observe(viewLifecycleOwner, Observer {
            bannerList.clear()
            // A null banner result leaves the list empty, which clears the carousel.
            it?.let { banners -> bannerList.addAll(banners) }
            // A missing picture maps to an empty string rather than being dropped, so the adapter
            // keeps one item per banner and click positions still match bannerList.
            shopLoopAdapter?.setList(bannerList.map { banner -> banner.picture ?: "" })
        })
        mViewModel.shopListResult.observe(viewLifecycleOwner, Observer {
            dismissContentLoading()
            shopRecommedList.addAll(it.list)
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            // When nothing has been accumulated and the new page is empty, the result is only
            // logged, and the grid and empty view are left unchanged.
            if (shopRecommedList.size == 0 && it.list.isEmpty()) {
                LogUtils.d("${it}")
            } else {
                // Suppose a first page of 10 items and a load-more that returns 0. The total stays
                // at 10, so this branch runs, load-more is disabled and lastTv is hidden, and the
                // grid is reset to the same 10 items.
                if (it.list.isEmpty()) {
                    smartRefreshLayout.setEnableLoadMore(false)
                    lastTv.hide()
                }
                closeEmptyView(null)
                shopRecomedAdapter?.setList(shopRecommedList)
            }
            // The last page switches load-more off.
            if (it.isLastPage) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        })
        // Any error stops the loading indicators, so a failed request does not leave them
        // spinning.
        mViewModel.uiModel().observe(viewLifecycleOwner, Observer {
            dismissContentLoading()
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
        })
    }

    override fun initVM(): ShopViewModel {
        // The view model is obtained through Koin.
        return getViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
