/*
 * Runs the order-confirmation screen: it decodes the goods from the intent, loads the user's
 * addresses, asks the server to check the goods, fetches freight and shows the payable total. The
 * chain runs initData, then addressLiveData, then setAddress or confirmGoods, then
 * confirmOrderLiveData, then loadFreight, then logisticsPriceLiveData. Each step ends in
 * showAmount, which reads the shared fields data, freight and couponDiscount. Submitting posts
 * orderJson, and the created order's id goes to PayOrderViewModel for Alipay or WeChat parameters,
 * which PayHelper then launches. Pay-result events from LiveEventBus finish the screen into
 * OrderListActivity.
 */
package com.cynelin.cosmetology.modular_mall.order

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_function.pay.PayHelper
import com.cynelin.cosmetology.modular_mall.CouponDialog
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.adapter.ConfirmOrderAdapter
import com.cynelin.cosmetology.modular_mall.adapter.InvalidGoodAdapter
import com.cynelin.cosmetology.modular_mall.bean.CommitOrderBean
import com.cynelin.cosmetology.modular_mall.bean.ConfirmOrderRequest
import com.cynelin.cosmetology.modular_mall.listener.CouponSelectListener
import com.cynelin.cosmetology.modular_mall.model.ComfirmOrderModel
import com.cynelin.cosmetology.modular_mall.model.PayOrderViewModel
import com.cynelin.cosmetology.modular_mall.orderlist.OrderListActivity
import com.cynelin.cosmetology.modular_mall_export.bean.CouponBean
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean
import com.sankuai.waimai.router.common.DefaultUriRequest
import kotlinx.android.synthetic.main.modular_mall_activity_confirm_order.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Confirms the goods handed over as JSON (from the goods detail or the cart), lets the user pick an
 * address, a coupon and a payment way, then submits the order and pays it.
 */
class ConfirmOrderActivity : BaseVMActivity<ComfirmOrderModel>(), CouponSelectListener {
    /**
     * Set only by setAddress; loadFreight returns early while it is still null.
     */
    var addressList: AddressBean? = null
    /**
     * Null until an address is set, and submit is refused while it is null; the address picker
     * receives 0 in that case.
     */
    var addressId: Int? = null
    /**
     * Null means no coupon; onCouponSelected sets it and orderJson sends it with both the coupon
     * query and the submit.
     */
    var couponUserId: Int? = null
    /**
     * Subtracted from the total in showAmount and reset to 0.0 when the coupon is cleared.
     */
    var couponDiscount = 0.0
    /**
     * Replaced by each logistics price response, where a null price becomes 0.0; it stays 0.0 for
     * preferred-coupon orders because loadFreight never asks.
     */
    var freight = 0.0
    /**
     * -1 is the default when the extra is missing, and only a different value turns on the stock
     * check at submit.
     */
    var specId = -1
    /**
     * Upper bound for the summed quantities at submit; for example, 3 in stock with quantities 2
     * and 2 gives 4 > 3, and the order is refused.
     */
    var perreserveQuantity = 0
    var isPreferredCoupon = false
    // 是否用支付宝支付，否则用微信
    var payByAlipay = true
    /**
     * The goods that will be ordered, given to ConfirmOrderAdapter and refilled in place after
     * each confirmation; goodsAmount and orderJson read only this list.
     */
    val data: MutableList<CommitOrderBean> = mutableListOf()
    /**
     * Goods the server rejected; they are sent again on every confirmGoods, so they can move back
     * into data.
     */
    private val invalidData: MutableList<CommitOrderBean> = mutableListOf()
    private var adapter: ConfirmOrderAdapter? = null
    private val invalidAdapter = InvalidGoodAdapter()
    private val payHelper = PayHelper()
    /**
     * Created in initView; the observers in startObserve reach it through safe calls.
     */
    private var payOrderViewModel: PayOrderViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.modular_mall_activity_confirm_order
    }

    override fun initVM(): ComfirmOrderModel = getViewModel()

    override fun initView() {
        buildToolBar { title = "确认订单" }
        payOrderViewModel = getViewModel()
        specId = intent.getIntExtra("specId", -1)
        perreserveQuantity = intent.getIntExtra("perreserveQuantity", 0)
        isPreferredCoupon = intent.getBooleanExtra("isPreferredCoupon", false)
        // The goods come as the JSON of a List<CommitOrderBean>, from the spec dialog or the cart.
        val list: List<CommitOrderBean>? = GsonUtils.fromJson(
            intent.getStringExtra("orderBeanList"),
            object : TypeToken<List<CommitOrderBean>>() {}.type
        )
        // A null parse result leaves data empty, so submit then stops with the no-goods toast.
        list?.let { data.addAll(it) }
        adapter = ConfirmOrderAdapter(R.layout.modular_mall_market_item_of_confirm_list, data)
        recycle_view.layoutManager = LinearLayoutManager(this)
        recycle_view.adapter = adapter
        invalid_recycle_view.layoutManager = LinearLayoutManager(this)
        invalid_recycle_view.adapter = invalidAdapter
        // 优选券商品不收运费
        if (isPreferredCoupon) {
            freight_rl.gone()
        }
        // The first total uses the prices carried in the JSON, before the server confirmation
        // replaces them.
        showAmount()

        // Opens the address list in choose mode with the current id; the choice comes back through
        // onActivityResult.
        address_rl.click {
            val request = DefaultUriRequest(this, "/ModuleMineRouteConstAddressListActivity")
                .putExtra("isChoose", true)
                .putExtra("addressId", addressId ?: 0)
                .activityRequestCode(666)
            com.sankuai.waimai.router.Router.startUri(request)
        }

        pay_ali_rl.click { selectPayWay(true) }
        pay_wx_rl.click { selectPayWay(false) }
        selectPayWay(true)

        // The checks run in this order: address, then non-empty goods, then stock. Only after all
        // pass is loading shown; the pay observers or errorLiveData dismiss it.
        commit_order.click {
            if (addressId == null) {
                ToastUtils.showToast(this, "请添加收货地址")
                return@click
            }
            if (data.isEmpty()) {
                ToastUtils.showToast(this, "暂无可购买的商品")
                return@click
            }
            // Buy-now orders are checked against the stock the goods page passed.
            if (specId != -1 && data.sumBy { it.elementQuantity } > perreserveQuantity) {
                ToastUtils.showToast(this, "暂无库存，无法下单")
                return@click
            }
            showLoading()
            // A successful insert emits on insertOrderLiveData, which starts payment.
            mViewModel.getInsertOrder(orderJson())
        }

        market_coupon_rl.click {
            // The loading shown here is dismissed once the coupon request returns.
            showLoading()
            mViewModel.getuseableCouponList(orderJson())
        }
    }

    /**
     * Starts the chain that ends in the goods check and freight.
     */
    override fun initData() {
        showLoading()
        mViewModel.getAddress()
    }

    override fun startObserve() {
        mViewModel.addressLiveData.observe(this, Observer { list ->
            dismissLoading()
            if (list.isNotEmpty()) {
                // The default address is used; without one, the last address in the list.
                setAddress(list.firstOrNull { it.isApprove } ?: list.last())
            } else {
                tv_order_username.text = "请添加收货地址"
                tv_user_phone.hide()
                tv_order_location.hide()
                // Goods are still checked without an address so validity and prices show, while
                // loadFreight then skips because addressList is null.
                confirmGoods()
            }
        })
        mViewModel.confirmOrderLiveData.observe(this, Observer { goods ->
            dismissLoading()
            // Goods the server reports as no longer on sale (status 3) or short of stock (1, 2)
            // move to the invalid list and leave the order.
            val valid = mutableListOf<CommitOrderBean>()
            // Earlier rejected goods are checked again together with the current ones.
            val all = data + invalidData
            invalidData.clear()
            all.forEach { bean ->
                val cart = goods.firstOrNull { it.specId == bean.specId }
                // A spec missing from the response stays valid with its old price; status 0 or 4
                // stays valid and takes the server's sellPrice.
                if (cart == null || cart.status == 0 || cart.status == 4) {
                    // The price is stored as text, and goodsAmount parses it back.
                    cart?.let { bean.elementPrice = it.sellPrice.toString() }
                    valid.add(bean)
                } else {
                    invalidData.add(bean)
                }
            }
            data.clear()
            data.addAll(valid)
            adapter?.notifyDataSetChanged()
            invalidAdapter.setList(invalidData)
            if (invalidData.isEmpty()) invalid_layout.gone() else invalid_layout.visible()
            // Freight depends on the refreshed quantities, so it is requested after data is
            // rebuilt.
            loadFreight()
            showAmount()
        })
        mViewModel.logisticsPriceLiveData.observe(this, Observer {
            freight = it ?: 0.0
            tv_freight.text = "￥" + PriceFormatter.formatPrice(freight.toString())
            showAmount()
        })
        mViewModel.couponListLiveData.observe(this, Observer {
            dismissLoading()
            if (it.isNullOrEmpty()) {
                ToastUtils.showToast(this, "暂无优惠券")
                return@Observer
            }
            // Passes this activity as the listener, so a pick lands in onCouponSelected.
            CouponDialog.show(this, it.toMutableList(), this)
        })
        mViewModel.insertOrderLiveData.observe(this, Observer {
            // The order exists now; payment starts with the chosen way.
            if (payByAlipay) {
                payOrderViewModel?.alipay(it.id)
            } else {
                payOrderViewModel?.weixinsendPay(it.id)
            }
        })
        // Without orderInfo the created order cannot be paid here, so the user goes to the order
        // list at tab 1.
        payOrderViewModel?.aliLiveData?.observe(this, Observer {
            dismissLoading()
            if (it?.orderInfo == null) {
                toOrderList(1)
            } else {
                payHelper.payAlipay(this, it.orderInfo)
            }
        })
        // Same fallback as Alipay: a null response leads to tab 1 of the order list.
        payOrderViewModel?.wxLiveData?.observe(this, Observer {
            dismissLoading()
            if (it == null) {
                toOrderList(1)
            } else {
                payHelper.payWechat(this, it)
            }
        })
        // Errors only dismiss loading; state and the shown total are left as they were.
        mViewModel.errorLiveData.observe(this, Observer { dismissLoading() })
    }

    override fun startLiveBusObserve() {
        // Paid orders wait for delivery; unpaid ones stay in the to-pay tab.
        LiveEventBus.get<Any>("EVENT_PAY_SUCCESS").observe(this, Observer<Any> { toOrderList(2) })
        LiveEventBus.get<Any>("EVENT_PAY_NO").observe(this, Observer<Any> { toOrderList(1) })
    }

    /**
     * finish removes this screen, so going back cannot resubmit the order.
     */
    private fun toOrderList(pos: Int) {
        val intent = Intent(this, OrderListActivity::class.java)
        intent.putExtra("pos", pos)
        startActivity(intent)
        finish()
    }

    /**
     * Keeps the two checkboxes mutually exclusive; payByAlipay is read only when the created order
     * arrives.
     */
    private fun selectPayWay(alipay: Boolean) {
        payByAlipay = alipay
        pay_ali_cb.isChecked = alipay
        pay_wx_cb.isChecked = !alipay
    }

    /**
     * Every new address checks the goods again, and through that chain it also refreshes the
     * province-based freight.
     */
    private fun setAddress(info: AddressBean) {
        addressList = info
        addressId = info.id
        tv_user_phone.show()
        tv_order_location.show()
        tv_order_username.text = info.receiver
        tv_user_phone.text = info.receiverMobile
        tv_order_location.text = info.provinceName + info.cityName + info.areaName + info.detailAddress
        confirmGoods()
    }

    /**
     * The server checks every spec for sale state and stock before the order is built.
     */
    private fun confirmGoods() {
        showLoading()
        // Valid and invalid goods are sent together, which the merge in the confirmation observer
        // relies on.
        mViewModel.confirmOrder(data.map { ConfirmOrderRequest(it.specId, it.elementQuantity, it.cartId) } +
                invalidData.map { ConfirmOrderRequest(it.specId, it.elementQuantity, it.cartId) })
    }

    /**
     * Freight is requested for the address's province and the total quantity; when it skips,
     * freight keeps its previous value. A null province is sent as an empty string.
     */
    private fun loadFreight() {
        val address = addressList ?: return
        if (isPreferredCoupon || data.isEmpty()) return
        mViewModel.getLogisticsPrice(address.provinceName ?: "", data.sumBy { it.elementQuantity })
    }

    /**
     * Unparseable prices count as 0; for example, "12.5" x 2 plus "abc" x 1 gives 25.0.
     */
    private fun goodsAmount(): Double = data.sumByDouble { (it.elementPrice.toDoubleOrNull() ?: 0.0) * it.elementQuantity }

    private fun showAmount() {
        // The coupon discount is subtracted, and the total never goes below zero.
        val total = Math.max(goodsAmount() + freight - couponDiscount, 0.0)
        tv_orderAmount.text = PriceFormatter.formatPrice(total.toString())
    }

    /**
     * The order body sent to the coupon query and to the submit.
     */
    private fun orderJson(): String {
        // Only the valid goods in data are sent, each with its spec, quantity and cart id.
        val goods = data.map {
            hashMapOf<String, Any?>("specId" to it.specId, "quantity" to it.elementQuantity, "cartId" to it.cartId)
        }
        return GsonUtils.toJson(
            hashMapOf<String, Any?>(
                "goodsList" to goods,
                "addressId" to addressId,
                "couponUserId" to couponUserId
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 666 means an address was chosen and comes with the "address" extra.
        if (resultCode == 666) {
            data?.getParcelableExtra<AddressBean>("address")?.let { setAddress(it) }
        }
    }

    /**
     * Both arguments null means the coupon was cleared; otherwise the coupon's id and
     * orderDisCount apply, with a null discount counting as 0.0. For example, 5.0 shows as "-￥"
     * followed by the formatted 5.0, and the total drops by 5.0.
     */
    override fun onCouponSelected(coupon: CouponBean?, position: Int?) {
        if (coupon == null && position == null) {
            couponUserId = null
            couponDiscount = 0.0
            tv_order_phone.text = ""
        } else {
            couponUserId = coupon?.id
            couponDiscount = coupon?.orderDisCount ?: 0.0
            tv_order_phone.text = "-￥${PriceFormatter.formatPrice(couponDiscount.toString())}"
        }
        showAmount()
    }
}
