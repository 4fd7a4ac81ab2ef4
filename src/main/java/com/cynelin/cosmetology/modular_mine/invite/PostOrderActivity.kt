/*
 * Keeps three values in step: the chosen addressId, the freight for that address, and
 * freightReady. Changing the address clears freightReady, and only a freight response sets it
 * again. The address comes from loadAddress at start or from AddressListActivity with result 666,
 * and both routes go through showAddress, which requests the freight. Submit checks the address
 * and the freight, then starts either the free pick-up or the Alipay payment. A successful
 * pick-up, a pay-success event and a pay-no event all finish the screen with RESULT_OK.
 */
package com.cynelin.cosmetology.modular_mine.invite

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_function.pay.PayHelper
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.address.AddressListActivity
import com.cynelin.cosmetology.modular_mine.model.InvitePayModel
import com.cynelin.cosmetology.modular_mine.model.PostOrderModel
import com.cynelin.cosmetology.modular_mine.model.getPickUpItem
import com.cynelin.cosmetology.modular_mine.model.getcalculateFreight
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean
import kotlinx.android.synthetic.main.modular_mine_activity_post_order.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 提货: sends prizes of the reward pool (extras itemId, itemImage, itemName, itemNum) to an
 * address. The default address is taken first; the freight is shown for the address chosen. A
 * free pick-up is sent at once; with freight, the freight is paid first (Alipay, by InvitePayModel).
 */
class PostOrderActivity : BaseVMActivity<PostOrderModel>() {

    var itemId = 0
    var itemNum = 0
    /**
     * Null until an address is shown, and submit refuses to go on while it is null.
     */
    var addressId: Int? = null
    var freight = 0.0
    /**
     * Keeps submit from using the freight of a previous address while the new address's freight is
     * still being calculated.
     */
    private var freightReady = false
    /**
     * Lazy, so the pay model is created on first access, which happens when startObserve registers
     * the pay observers.
     */
    private val payModel: InvitePayModel by lazy { getViewModel<InvitePayModel>() }
    private val payHelper = PayHelper()

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_post_order

    override fun initView() {
        buildToolBar { title = "提货" }
        itemId = intent.getIntExtra("itemId", 0)
        itemNum = intent.getIntExtra("itemNum", 0)
        goodNameTv.text = intent.getStringExtra("itemName")
        goodNumbTv.text = "x$itemNum"
        ImageLoader.loadRoundedImage(goodsIv, intent.getStringExtra("itemImage"), 20)
        addressLayout.click {
            // Request code 666, whose result is read in onActivityResult.
            startActivityForResult(Intent(this, AddressListActivity::class.java).apply {
                putExtra("isChoose", true)
                putExtra("addressId", addressId ?: 0)
            }, 666)
        }
        submitTv.click {
            val id = addressId
            if (id == null) {
                ToastUtils.show(this, "请选择收货地址")
                return@click
            }
            // A tap before the freight arrives asks for it again and tells the user to wait,
            // instead of submitting with the wrong freight.
            if (!freightReady) {
                ToastUtils.show(this, "运费计算中，请稍候")
                mViewModel.getcalculateFreight(id, itemId, itemNum)
                return@click
            }
            showLoading()
            // Example: a freight of 0.0 sends the pick-up at once, while a freight of 5.0 first
            // asks for Alipay order info.
            if (freight > 0) payModel.aliPay(id, itemId, itemNum) else mViewModel.getPickUpItem(id, itemId, itemNum)
        }
    }

    override fun initData() {
        mViewModel.loadAddress()
    }

    override fun startObserve() {
        mViewModel.addressLiveData.observe(this, Observer { list ->
            if (addressId == null) {
                // Prefers the first address with isApprove set, then the first address of any
                // kind; an empty list leaves no address chosen.
                val address = list.firstOrNull { it.isApprove } ?: list.firstOrNull() ?: return@Observer
                showAddress(address.id, address.receiver, address.receiverMobile,
                    "${address.provinceName}${address.cityName}${address.areaName}${address.detailAddress}")
            }
        })
        mViewModel.freightLiveData.observe(this, Observer {
            freight = it.freight
            freightReady = true
            // Example: a freight of 5.0 shows as ￥5.0, and submit is allowed from now on.
            freightTv.text = "￥${it.freight}"
        })
        mViewModel.pickUpLiveData.observe(this, Observer {
            dismissLoading()
            ToastUtils.show(this, "提货成功")
            setResult(Activity.RESULT_OK)
            finish()
        })
        mViewModel.errorLiveData.observe(this, Observer {
            // An error only hides the loading, and the screen stays open so the user can try
            // again.
            dismissLoading()
        })
        payModel.aliLiveData.observe(this, Observer {
            dismissLoading()
            // Hands the order info to PayHelper, and the outcome is awaited through the pay events
            // observed below.
            payHelper.payAlipay(this, it.orderInfo)
        })
        payModel.errorLiveData.observe(this, Observer { dismissLoading() })
        // paid or not, the prize has left the pool: the pick-up waits in the records
        for (event in listOf("EVENT_PAY_SUCCESS", "EVENT_PAY_NO")) {
            // Both events set RESULT_OK and close this screen, the same way a successful free
            // pick-up does.
            LiveEventBus.get<Any>(event).observe(this, Observer<Any> { setResult(Activity.RESULT_OK); finish() })
        }
    }

    private fun showAddress(id: Int, receiver: String?, mobile: String?, detail: String) {
        addressId = id
        // Cleared before the new request, so submit waits for this address's freight.
        freightReady = false
        addressNameTv.text = receiver
        addressPhoneTv.text = mobile
        addressDetailTv.text = detail
        mViewModel.getcalculateFreight(id, itemId, itemNum)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 666 with an address extra that has an id is used; anything else keeps
        // the current address and freight.
        if (requestCode == 666 && resultCode == 666) {
            val address = data?.getParcelableExtra<AddressBean>("address") ?: return
            showAddress(address.id ?: return, address.receiver, address.receiverMobile,
                "${address.provinceName}${address.cityName}${address.areaName}${address.detailAddress}")
        }
    }

    override fun initVM(): PostOrderModel = getViewModel()
}
