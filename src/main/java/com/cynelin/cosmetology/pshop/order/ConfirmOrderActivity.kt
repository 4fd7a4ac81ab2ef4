package com.cynelin.cosmetology.pshop.order

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.bean.mine.AddressBean
import com.cynelin.cosmetology.bean.mine.CouponBean
import com.cynelin.cosmetology.bean.shop.MakeOrderBean
import com.cynelin.cosmetology.bean.shop.OrderListBean
import com.cynelin.cosmetology.bean.shop.PostOrderBean
import com.cynelin.cosmetology.ktx.ext.listener.CouponListener
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.isVisible
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.pmine.address.ReceivingAddressActivity
import com.cynelin.cosmetology.pshop.adapter.ConfirmOrderAdapter
import com.cynelin.cosmetology.repository.AddressRepository
import com.cynelin.cosmetology.repository.CouponRepository
import com.cynelin.cosmetology.repository.PayRepository
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.CouponDialog
import com.cynelin.cosmetology.util.NumUtil
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.view.NumTextView
import kotlinx.android.synthetic.main.market_item_of_order_infometion.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * Confirms a one-product order built from intent extras, lets the user pick an address and a
 * coupon, then submits it and opens PayOrderActivity.
 */
class ConfirmOrderActivity : BaseActivity() , CouponListener{
    var sell: String? = null
    var value = 0
    var salesell: String? = null
    var addressList: AddressBean? = null
    var addressId: Int ?= null
    var couponUserId:Int ?= null
    val data: MutableList<OrderListBean> = mutableListOf()
    override fun getLayoutId(): Int {
        return R.layout.market_item_of_order_infometion
    }



    override fun initView() {
        titleView?.text = "确认订单"
        value = intent.getIntExtra("value",0)
        val imgUrl = intent.getStringExtra("imgUrl")
        sell = intent.getStringExtra("sell")
        val productName = intent.getStringExtra("productName")
        val id = intent.getIntExtra("id",0)
        // The order always holds exactly this one line. The extras sell, imgUrl and productName
        // must be present or the !! throws; a missing value or id becomes 0.
        data.add(OrderListBean(value,sell!!,imgUrl!!,productName!!,id))
        val orderAmount = findViewById<NumTextView>(R.id.tv_orderAmount)
        // Sell must parse as a double. For example, sell "12.5" with value 2 gives 25.0 before
        // formatting.
        orderAmount.setText(NumUtil.formatPrice(sell!!.toDouble() * value.toDouble()))
        salesell = sell
        val adapter = ConfirmOrderAdapter(R.layout.market_item_of_confirm_list,data)
        recycle_view.layoutManager = LinearLayoutManager(this)
        recycle_view.adapter = adapter
       address_rl.clickWithTrigger {
           ReceivingAddressActivity.getAddressList(this)
       }

        commit_order.clickWithTrigger {
            if (addressId == null){
                ToastUtil.showToast("请添加收货地址")
                return@clickWithTrigger
            }
            GlobalScope.launch{
                // The posted total is the undiscounted sell × value; a chosen coupon travels only
                // as couponUserId, which stays null when none is picked.
                val order = PostOrderBean(data,addressId!!,value,sell!!.toDouble() * value.toDouble(),couponUserId)
                val json    = Gson().toJson(order)
                val insertOrder = PayRepository().insertOrder(json)
                withContext(Dispatchers.Main){
                    dismissLoading()
                    if (insertOrder.success){
                        val data = insertOrder.data as MakeOrderBean
                        val orderId = data.id
                        val bundle = HashMap<String,Any>()
                        bundle.put("id",orderId)
                        bundle.put("createTime",data.createTime)
                        // The amount handed to the payment screen is also the undiscounted total.
                        bundle.put("sell",sell!!.toDouble() * value.toDouble())
                        ActivityNavigator.navigate(mContext,PayOrderActivity::class.java,bundle)
                        finish()
                    }else{
                        ToastUtil.showToast(mContext,insertOrder.message)
                    }
                }
            }
        }

        market_coupon_rl.clickWithTrigger {
            // The loading shown here is dismissed once the coupon request returns, whether or not
            // it succeeded.
            showLoading()
            postOrder()
        }

        getAddress()
    }


    fun getAddress() {
        showLoading()
        GlobalScope.launch {
            val addressList = AddressRepository().getAddress()
            withContext(Dispatchers.Main) {
                dismissLoading()
                if (addressList.success) {
                    val data = addressList.data as List<AddressBean>
                    if (data.isNotEmpty()) {
                        // Each entry overwrites the previous one, so the last address in the list
                        // is the one shown and used, whatever its isApprove flag.
                        for (info in data) {
                            //收货地址
                            if (info.isApprove){
                                addressId = info.id
                                tv_order_username.text = info.receiver
                                tv_user_phone.text = info.receiverMobile
                                tv_order_location.text = info.provinceName + info.cityName + info.areaName + info.detailAddress
                            }else{
                                addressId = info.id
                                tv_order_username.text = info.receiver
                                tv_user_phone.text = info.receiverMobile
                                tv_order_location.text = info.provinceName + info.cityName + info.areaName + info.detailAddress

                            }

                        }
                    }else{
                        // With no address, addressId stays null, so submitting is refused until
                        // one is picked.
                        tv_order_username.text = "请添加收货地址"
                        tv_user_phone.hide()
                        tv_order_location.hide()
                    }

                }else{
                    ToastUtil.showToast(mContext,addressList.message)
                }

            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 666 means an address was chosen. The "address" extra must then be present,
        // or the !! below throws.
        if (resultCode == 666) {
            if (resultCode == 666) {
                addressList = data?.getParcelableExtra<AddressBean>("address")
                // Shows the lines again that were hidden when the address list came back empty.
                if (!tv_user_phone.isVisible()) {
                    tv_user_phone.show()
                    tv_order_location.show()
                }
                addressId = addressList!!.id
                tv_order_username.text = addressList!!.receiver
                tv_user_phone.text = addressList!!.receiverMobile
                tv_order_location.text = addressList!!.provinceName + addressList!!.cityName + addressList!!.areaName + addressList!!.detailAddress
            }
        }

    }

    // Loads the coupons usable for this order and shows the coupon dialog
    private fun postOrder() {
        // AddressId may still be null here. The coupon query sends the same order body as the
        // submit.
        val order = PostOrderBean(data,addressId,value,sell!!.toDouble() * value.toDouble(),couponUserId)
        val json    = Gson().toJson(order)
        GlobalScope.launch {
            val response = CouponRepository().useableCouponList(json)
            withContext(Dispatchers.Main) {
                dismissLoading()
                if (response.success) {
                    val data = response.data as List<CouponBean>
                    // An empty list gives a toast and no dialog.
                    if (data.isEmpty()){
                        ToastUtil.showToast(mContext,"暂无优惠券")
                        return@withContext
                    }
                    CouponDialog.show(this@ConfirmOrderActivity,data,this@ConfirmOrderActivity)
                }
            }
        }
    }

    override fun onclick(bean: CouponBean?,position:Int?) {
        // Both arguments null means the coupon was cleared, so the discount line is emptied and
        // the full amount restored.
        if (bean == null && position == null){
            couponUserId = null
            tv_order_phone.setText("")
            tv_orderAmount.setText(NumUtil.formatPrice(sell!!.toDouble() * value.toDouble()))
            salesell = NumUtil.formatPrice(sell!!.toDouble() * value.toDouble())
        }else{
            couponUserId = bean?.id
            tv_order_phone.setText("-￥${NumUtil.formatDiscount("${bean?.orderDisCount}")}")
            // For example, sell "12.5", value 2 and orderDisCount 5.0 show 20.0 formatted. The
            // result is not clamped at zero.
            tv_orderAmount.setText(NumUtil.formatPrice(sell!!.toDouble() * value.toDouble() - bean!!.orderDisCount))
            salesell = NumUtil.formatPrice(sell!!.toDouble() * value.toDouble() - bean!!.orderDisCount)
        }


    }


}
