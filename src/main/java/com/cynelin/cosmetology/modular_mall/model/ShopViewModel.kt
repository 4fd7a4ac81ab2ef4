/*
 * Drives the shop home, product list and product detail screens. Each public call launches a
 * coroutine that either calls ShopRepository directly and posts the outcome on the main
 * dispatcher, or hands this whole view model to a request or launch object such as
 * GoodDetailRequest, ShopListRequest or AddCartLaunch. Paging state sits in the public page field
 * rather than being passed as an argument. Several getters, such as goodDetail or shopList, only
 * return an existing LiveData under a second name, so both names observe the same stream.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mall.bean.ShopCategoryBean
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import kotlinx.coroutines.withContext

/**
 * 商城首页、商品列表、商品详情与加购
 */
class ShopViewModel(
    val shopRepository: ShopRepository,
    val dispatchers: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * Changed before each list request is launched: reset to 1 by loadList and incremented by
     * loadMore. For example, loadList followed by two loadMore calls leaves it at 3.
     */
    var page = 1
    val pageSize = 10

    // 商品详情，null 表示获取失败
    val detailData = MutableLiveData<ShopDetailBean?>()
    /**
     * Alias of detailData; observing either name receives the same values.
     */
    val goodDetail get() = detailData

    // 收藏成功后的收藏id
    val addCollectionData = MutableLiveData<Int?>()

    // 取消收藏的结果
    val cancelCollectionData = MutableLiveData<String?>()
    /**
     * The remaining get() aliases work the same way, each returning the field declared just above
     * it.
     */
    val collectionResult get() = cancelCollectionData

    // 购物车列表（角标数量）
    val cartListLiveData = MutableLiveData<List<ShoppingCartBean>?>()
    val shoppingList get() = cartListLiveData

    // 加入购物车成功的数量
    val addCartLiveData = MutableLiveData<Int>()
    val cartQuantity get() = addCartLiveData

    // 商品分页列表
    val shopListResult = MutableLiveData<RefreshBaseBean<ShopBean>>()
    val shopList get() = shopListResult

    val bannerData = MutableLiveData<List<BannerBean>?>()
    val smallBanner = MutableLiveData<List<BannerBean>?>()
    val seckillListLiveData = MutableLiveData<List<ShopBean>?>()
    val shopCategoryLiveData = MutableLiveData<List<ShopCategoryBean>?>()

    fun getDetailByCode(code: String) {
        launch { GoodDetailRequest(this@ShopViewModel, code).execute() }
    }

    fun getDetailById(id: Int) {
        launch { GoodDetailByIdRequest(this@ShopViewModel, id).execute() }
    }

    /**
     * On failure nothing is posted to addCollectionData; the message goes to the shared
     * errorLiveData instead.
     */
    fun addCollection(id: Int) {
        launch {
            val result = shopRepository.addCollection(id)
            withContext(dispatchers.main) {
                if (result.success) {
                    addCollectionData.value = result.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun cancelCollection(id: Int) {
        launch { DeleteCollectionLaunch(this@ShopViewModel, id).run() }
    }

    fun addToCart(specId: Int, number: Int) {
        launch { AddCartLaunch(this@ShopViewModel, specId, number).run() }
    }

    fun loadCartCount() {
        launch { ShoppingListRequest(this@ShopViewModel).execute() }
    }

    /**
     * 第一页
     */
    fun loadList(content: String?, couponId: Int?, ifReferral: Int) {
        // The reset happens synchronously, before the coroutine starts, so anything the launched
        // request reads from page already sees 1.
        page = 1
        launch { ShopListRequest(this@ShopViewModel, content, couponId, ifReferral).execute() }
    }

    /**
     * 下一页
     */
    fun loadMore(content: String?, couponId: Int?, ifReferral: Int) {
        // Incremented even if the previous page failed. For example, after page 1 loads, this call
        // makes page 2 before the request runs.
        page++
        launch { ShopListRequest(this@ShopViewModel, content, couponId, ifReferral).execute() }
    }

    /**
     * Same behaviour as loadList under a second name, just as loadMoreShopList forwards to
     * loadMore.
     */
    fun refreshShopList(content: String?, couponId: Int?, ifReferral: Int) = loadList(content, couponId, ifReferral)

    fun loadMoreShopList(content: String?, couponId: Int?, ifReferral: Int) = loadMore(content, couponId, ifReferral)

    fun getBanner() {
        launch { GetBannerLaunch(this@ShopViewModel).run() }
    }

    fun getSmallBanner() {
        // The fetcher is invoked as a function with the coroutine scope passed in, unlike the
        // other helpers, which use run or execute.
        launch { SmallBannerFetcher(this@ShopViewModel)(this) }
    }

    fun loadSeckillList() {
        launch {
            val result = shopRepository.getSeckillList()
            withContext(dispatchers.main) {
                // Posts null on failure; the category list below follows the same pattern.
                seckillListLiveData.value = if (result.success) result.data else null
            }
        }
    }

    fun loadShopCategoryList() {
        launch {
            val result = shopRepository.getProductCategory()
            withContext(dispatchers.main) {
                shopCategoryLiveData.value = if (result.success) result.data else null
            }
        }
    }
}
