/*
 * Drives the bottom action bar of a product detail page. setData takes either a ShopDetailBean,
 * which sets button labels and visibility from OperationUtil.resolveOperation, or a Boolean that
 * starts sharing. The add-cart and buy buttons either add to the cart through ShopViewModel or
 * open GoodBottomDialog with a GoodsButtonStrategy picked from product status and operation type.
 * The dialog reports back through onSpecConfirmed, which either adds to the cart or forwards to
 * the outer listener. ViewModel LiveData then refreshes the cart badge, closes loading and reports
 * errors.
 */
package com.cynelin.cosmetology.modular_mall.goods

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.invisible
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean
import com.cynelin.cosmetology.modular_mall.goods.factory.CartAndBuyStrategy
import com.cynelin.cosmetology.modular_mall.goods.factory.CartOnlyStrategy
import com.cynelin.cosmetology.modular_mall.goods.factory.CartWithBuyHiddenStrategy
import com.cynelin.cosmetology.modular_mall.goods.factory.CouponStrategy
import com.cynelin.cosmetology.modular_mall.goods.factory.GoodBottomDialog
import com.cynelin.cosmetology.modular_mall.goods.factory.GoodsButtonStrategy
import com.cynelin.cosmetology.modular_mall.goods.factory.OffShelfStrategy
import com.cynelin.cosmetology.modular_mall.goods.factory.OperationEnum
import com.cynelin.cosmetology.modular_mall.goods.factory.OperationUtil
import com.cynelin.cosmetology.modular_mall.goods.factory.PreSaleStrategy
import com.cynelin.cosmetology.modular_mall.listener.SpecConfirmListener
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import com.cynelin.cosmetology.modular_mall.shoppingcart.ShoppingCartActivity
import kotlinx.android.synthetic.main.modular_mall_fragment_goods_details_operation.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GoodsOperationFragment : BaseVMFragment<ShopViewModel>(), SpecConfirmListener {
  /**
   * Null until setData delivers a product; the helpers that use !! on it are reached only through
   * updateOperationStatus, after its null check.
   */
  private var shopDetailBean: ShopDetailBean? = null
  /**
   * Current spec selection, written by single-spec auto-selection, showShopDialog and
   * onSpecConfirmed, and read by toShare for prices.
   */
  private var productSpecListBean: ShopDetailBean.ProductSpecListBean? = null
  /**
   * Outer receiver of spec confirmations, set through setOnSelectListener.
   */
  private var listener: SpecConfirmListener? = null

  /**
   * 根据商品的活动类型设置底部按钮状态，只有一个规格时直接选中该规格
   */
  private fun updateOperationStatus() {
    val shop = shopDetailBean ?: return
    when (OperationUtil.resolveOperation(shop)) {
      OperationEnum.BOTH_SECKILL_COUPON -> setBothSeckillCouponStatus()
      OperationEnum.SECKILL -> setOnlySeckillStatus()
      OperationEnum.COUPON -> setOnlyPreferredCouponStatus()
      else -> setNormaStatus()
    }
    // Only a list of exactly one spec is auto-selected and sent to the listener; with two specs
    // nothing is chosen until the dialog confirms one.
    shopDetailBean?.productSpecList?.let {
      if (it.isNotEmpty() && it.size == 1) {
        productSpecListBean = it[0]
        listener?.onSpecConfirmed(productSpecListBean)
      }
    }
  }

  private fun setBothSeckillCouponStatus() {
    // The cart entry is hidden for items that are in both a seckill and a coupon activity.
    shopCardRl.gone()
    val shopDetailBean = this.shopDetailBean!!
    val skillStatus = shopDetailBean.skillStatus
    if (skillStatus != null && skillStatus == GoodsInfoFragment.SeckillStatus.SECKILL_START.type) {
      // 秒杀未开始
      addCartTv.text = "即将开抢"
      addCartTv.isEnabled = false
      buyTv.gone()
    } else if (skillStatus != null && skillStatus == GoodsInfoFragment.SeckillStatus.SECKILL_END.type) {
      // 秒杀已结束 - 已下架
      addCartTv.text = "已下架"
      addCartTv.isEnabled = false
      buyTv.gone()
    } else {
      // 其他状态按优惠券商品处理
      setOnlyPreferredCouponStatus()
    }
  }

  private fun setNormaStatus() {
    val shopDetailBean = this.shopDetailBean ?: return
    // Any productStatus other than 0 counts as off-shelf: for example, 3 disables add-cart and
    // hides buy.
    if (shopDetailBean.productStatus != 0) {
      addCartTv.text = "已下架"
      addCartTv.isEnabled = false
      buyTv.gone()
    } else {
      addCartTv.text = "加入购物车"
      addCartTv.isEnabled = true
      buyTv.visible()
    }
  }

  private fun setOnlyPreferredCouponStatus() {
    val shopDetailBean = this.shopDetailBean!!
    // For productType 1 only the buy button stays; for other types this method leaves every view
    // unchanged.
    if (shopDetailBean.productType == 1) {
      addCartTv.gone()
      shopCardRl.gone()
      buyTv.visible()
    }
  }

  private fun setOnlySeckillStatus() {
    val shopDetailBean = this.shopDetailBean!!
    val skillStatus = shopDetailBean.skillStatus
    if (skillStatus != null && skillStatus == GoodsInfoFragment.SeckillStatus.SECKILL_START.type) {
      // 秒杀未开始
      setSeckillStartStatus()
    } else if (skillStatus != null && skillStatus == GoodsInfoFragment.SeckillStatus.SECKILL_END.type) {
      // 秒杀已结束
      setSeckillEndStatus()
    } else {
      // A running or unrecognized seckill status falls back to the normal on-shelf/off-shelf
      // handling.
      setNormaStatus()
    }
  }

  private fun setSeckillEndStatus() {
    addCartTv.text = "已下架"
    addCartTv.isEnabled = false
    buyTv.gone()
  }

  /**
   * Add-cart keeps its enabled state here, so pre-adding stays possible while buy is hidden.
   */
  private fun setSeckillStartStatus() {
    addCartTv.text = "提前加购"
    buyTv.gone()
  }

  fun setOnSelectListener(listener: SpecConfirmListener) {
    this.listener = listener
  }

  fun showShopDialog(productSpecListBean: ShopDetailBean.ProductSpecListBean?) {
    // Stored before the null check, so the selection is kept even when no product has arrived yet.
    this.productSpecListBean = productSpecListBean
    val shopDetailInfo = shopDetailBean ?: return

    val operationType = OperationUtil.resolveOperation(shopDetailInfo)
    val isSeckillStart = shopDetailInfo.skillStatus == GoodsInfoFragment.SeckillStatus.SECKILL_START.type
    // The first matching branch wins. productStatus 3 overrides every operation type.
    // BOTH_SECKILL_COUPON gives PreSale before the start and CartOnly otherwise. SECKILL uses
    // CartWithBuyHidden only before the start and otherwise falls through to CartAndBuy.
    val buttonStrategy: GoodsButtonStrategy = when {
      shopDetailInfo.productStatus == 3 -> OffShelfStrategy()
      operationType == OperationEnum.BOTH_SECKILL_COUPON -> {
        if (isSeckillStart) PreSaleStrategy() else CartOnlyStrategy()
      }
      operationType == OperationEnum.SECKILL && isSeckillStart -> CartWithBuyHiddenStrategy()
      operationType == OperationEnum.COUPON -> CouponStrategy()
      else -> CartAndBuyStrategy()
    }
    // Passing this as the listener routes the dialog's confirmation into onSpecConfirmed below.
    GoodBottomDialog.show(
      mContext as Activity, buttonStrategy,
      shopDetailInfo.productType == 1,
      shopDetailInfo, productSpecListBean, this
    )
  }

  override fun getLayoutId(): Int {
    return R.layout.modular_mall_fragment_goods_details_operation
  }

  override fun initData() {
  }

  override fun initView() {
    // A single-spec product is added directly with a loading indicator and no dialog, and the
    // result arrives through addCartLiveData; otherwise the spec dialog opens.
    addCartTv.setOnClick {
      shopDetailBean?.productSpecList?.takeIf { it.isNotEmpty() && it.size == 1 }?.let {
        it[0].let { bean ->
          showLoading()
          mViewModel.addToCart(bean.id!!, bean.number)
        }
        return@setOnClick
      }
      showShopDialog(productSpecListBean)
    }
    buyTv.setOnClick {
      showShopDialog(productSpecListBean)
    }

    shopCardRl.setOnClick {
      startActivity(Intent(mContext, ShoppingCartActivity::class.java))
    }
    callMeIv.setOnClick {
      RouterLaunch.open(context, "/ModuleMineRouteConstCallMeActivity")
    }
  }

  override fun onResume() {
    super.onResume()
    // The count is reloaded on every resume, so the badge reflects changes made on the cart
    // screen.
    mViewModel.loadCartCount()
  }

  /**
   * Number of entries in the last loaded cart list, shown on the badge.
   */
  private var collectNum = 0

  fun setCardNumberTv(number: Int) {
    // Zero makes the badge invisible rather than gone, so it keeps its layout space.
    if (number == 0) {
      cardNumberTv.invisible()
    } else {
      cardNumberTv.visible()
      cardNumberTv.text = "$number"
    }
  }

  /**
   * A Boolean means a share request. Anything else is cast to ShopDetailBean, so null or another
   * type fails at the cast.
   */
  override fun setData(data: Any?) {
    super.setData(data)
    if (data is Boolean) {
      toShare(data)
    } else {
      this.shopDetailBean = data as ShopDetailBean
      updateOperationStatus()
    }
  }

  override fun startObserve() {
    mViewModel.run {
      addCartLiveData.observe(this@GoodsOperationFragment) {
        // Reloading the count after a successful add updates the badge through cartListLiveData.
        mViewModel.loadCartCount()
        dismissLoading()
        showToast("成功加入购物车")
      }

      cartListLiveData.observe(this@GoodsOperationFragment) {
        // A null or empty list counts as 0; otherwise the list size is used, for example 3 entries
        // gives a badge of 3.
        collectNum = if (it.isNullOrEmpty()) 0 else it.size
        setCardNumberTv(collectNum)
      }
      errorLiveData.observe(this@GoodsOperationFragment, Observer {
        dismissLoading()
        // Errors without a showError message are silent apart from closing the loading indicator.
        it.showError?.let { errorMsg ->
          if (TextUtils.equals(errorMsg, "库存不足")) {
            // 规格无库存
            val productSpec = ShopDetailBean.ProductSpecListBean().apply { type = 3 }
            // The out-of-stock message becomes a spec of type 3 so the outer listener can show
            // that state instead of a toast.
            this@GoodsOperationFragment.listener?.onSpecConfirmed(productSpec)
          } else {
            showToast(errorMsg)
          }
        }
      })
    }
  }

  override fun onSpecConfirmed(productSpec: ShopDetailBean.ProductSpecListBean?) {
    productSpecListBean = productSpec
    // A spec of type ADD_CART from the dialog is added to the cart here. Null or any other type,
    // such as a buy, goes to the outer listener, and the selection is updated in both cases.
    if (productSpec != null && productSpec.type == GoodBottomDialog.ADD_CART) {
      showLoading()
      mViewModel.addToCart(productSpec.id!!, productSpec.number)
    } else {
      listener?.onSpecConfirmed(productSpecListBean)
    }
  }

  override fun initVM(): ShopViewModel = getViewModel()


  private fun toShare(isShare: Boolean) {
    // False is a no-op, as is a call made before any product data arrives.
    if (!isShare) return
    val shopDetailInfo = shopDetailBean ?: return
    with(shopDetailInfo) {
      // The share link points at the H5 product page for this product id.
      val url = "${AppConfig.BASE_H5_URL}#/productDetails?id=${id}"
      val shareName = productName
      // 没有描述时用商品名作为分享说明
      val shareTitle = if (TextUtils.isEmpty(description)) {
        productName
      } else {
        description
      }
      var shareIconUrl: String? = null
      // The first product picture, if any, is passed as the share card's icon URL.
      if (!pictureUrlList.isNullOrEmpty()) {
        shareIconUrl = pictureUrlList!![0].pictureUrl
      }

      // 规格价格
      var originalPrice: String? = null
      var sellPrice: String? = null
      if (!shopDetailInfo.productSpecList.isNullOrEmpty()) {
        // The user's selected spec is preferred, otherwise the first spec; string concatenation
        // turns a null price into the text null.
        val spec = productSpecListBean ?: shopDetailInfo.productSpecList?.get(0)
        originalPrice = "" + spec?.standardPrice
        sellPrice = "" + spec?.sellPrice
      }
      // The web-page thumbnail is always the launcher icon, independent of the product picture.
      val image = ShareImage(R.mipmap.ic_launcher)
      val shareParam = ShareParamWebPage(shareName, shareTitle, url)
      shareParam.setThumb(image)
      // The sell price goes through PriceFormatter, while the original price is passed as built
      // above.
      ShareDialogHelper.share(mContext as Activity, shareParam, true,
          shareIconUrl,
          shareName,
          PriceFormatter.formatPrice(sellPrice),
          isShowPrice = true,
          originalPrice = originalPrice
      )
    }
  }
}
