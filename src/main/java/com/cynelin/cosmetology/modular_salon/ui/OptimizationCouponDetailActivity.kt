/*
 * Shows the detail of one discount code. initData asks the view model for it by the
 * "discountCodeId" extra, and startObserve stores each delivered result in detail and eventId and
 * then calls loadDetail to draw a QR code, the code text, the event name with a status suffix and
 * the end date. The store-layout click reads the same detail and eventId fields, so a tap before
 * data arrives does nothing.
 */
package com.cynelin.cosmetology.modular_salon.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_function.util.QrCodeUtil
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.OptimizationDetailBean
import com.cynelin.cosmetology.modular_salon.model.AppointmentViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_salon_activity_optimization_coupon_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**优化次数详情
 */
@RouterUri(path = ["/ModuleSalonRouteConst" + "OptimizationCouponDetailActivity"])
class OptimizationCouponDetailActivity : BaseVMActivity<AppointmentViewModel>() {

    /**
     * Null until the live data delivers a value, and reset to null if it delivers null.
     */
    var detail: OptimizationDetailBean? = null

    var eventId: Int? = null


    override fun startObserve() {
        mViewModel.optimizationDetailLiveData.observe(this, Observer {
            this.eventId = it?.id
            this.detail = it
            loadDetail()
        })
    }


    @SuppressLint("SetTextI18n")
    private fun loadDetail() {
        detail?.let {
            // Status 0 gets darker colours for the QR code and text, and every other status uses
            // #A6A6A6 for both.
            val codeColor = if (it.discountCodeStatus == 0) Color.parseColor("#404245") else Color.parseColor("#A6A6A6")
            val colorString = if (it.discountCodeStatus == 0) Color.parseColor("#1C1C1F") else Color.parseColor("#A6A6A6")
            // The 800 by 800 bitmap encodes discountCode, drawn in codeColor on white.
            val bitmap = QrCodeUtil.createQrCode(it.discountCode, 800, 800, "UTF-8", "H", "0",
                codeColor, Color.WHITE)
            pictureIv.setImageBitmap(bitmap)
            codeTv.setTextColor(colorString)
            codeTv.text = it.discountCode
            // Status 1 and 2 each append their own suffix, and any other status appends nothing.
            nameTv.text = it.eventName + if (it.discountCodeStatus == 1) "（已过期）" else if (it.discountCodeStatus == 2) "（已使用）" else ""
            timeTv.setTextColor(colorString)
            timeTv.text = DateUtil.formatTimestamp(it.discountCodeEndTime, "yyyy/MM/dd")
        }
    }

    override fun config(): BaseConfig =
        BaseConfig.Builder.build { barColor = R.color.divider }


    override fun getLayoutId(): Int = R.layout.modular_salon_activity_optimization_coupon_detail

    override fun initView() {


        buildToolBar {
            toolBarBackgroundColor = Color.parseColor("#fff5f6f8")
        }

        // 进入店铺选择页面
        storeLayout.onClick {
            detail?.let {
                // Store selection opens only for status 0, the same status that gets the darker
                // colours.
                if (it.discountCodeStatus != 0) return@let
                Intent(this@OptimizationCouponDetailActivity, StoreListActivity::class.java).let { intent ->
                    intent.putExtra("eventId", eventId)
                    startActivity(intent)
                }
            }
        }


    }

    override fun initData() {
        // If the extra is missing, 0 is requested.
        mViewModel.getOptimizationDetail(intent.getIntExtra("discountCodeId", 0))
    }


    companion object {
        /**
         * Stores discountCodeId under the key that initData reads back.
         */
        fun start(context: Context?,discountCodeId: Int?) {
            Intent(context, OptimizationCouponDetailActivity::class.java).let {
                it.putExtra("discountCodeId", discountCodeId)
                context?.startActivity(it)
            }
        }
    }

    override fun initVM(): AppointmentViewModel = getViewModel()

}
