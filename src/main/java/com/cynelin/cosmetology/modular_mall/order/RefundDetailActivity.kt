/*
 * Shows one after-sale record, fetched by id through RefundModel, and lets the user fill in return
 * logistics or withdraw the request. The record id and refund type arrive as intent extras written
 * by start and read in initView. initData requests the detail, and the observer set in
 * startObserve binds it through loadDetail. Filling in logistics opens FillLogisticsActivity for a
 * result. That result, like a successful withdraw, runs initData again to reload the record in
 * place.
 */
package com.cynelin.cosmetology.modular_mall.order

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.RefundDetailBean
import com.cynelin.cosmetology.modular_mall.model.RefundModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 售后详情：状态、金额、原因；退货退款待寄回时填写物流，处理中可撤销申请
 */
class RefundDetailActivity : BaseVMActivity<RefundModel>() {

    /**
     * start is how other screens open this page; a null id or type is stored as 0.
     */
    companion object {
        // 退货退款
        const val TYPE_RETURN = 1

        fun start(context: Context?, returnOrderId: Int?, refundType: Int?) {
            val intent = Intent(context, RefundDetailActivity::class.java)
            // These extra keys must match the ones read back in initView.
            intent.putExtra("returnOrderId", returnOrderId ?: 0)
            intent.putExtra("refundType", refundType ?: 0)
            // With a null context the intent is still built, but nothing is started.
            context?.startActivity(intent)
        }
    }

    /**
     * Filled from the intent in initView and then reused for the detail request, the withdraw call
     * and the logistics page.
     */
    private var returnOrderId = 0
    private var refundType = 0

    override fun getLayoutId(): Int = R.layout.modular_mall_activity_refund_detail

    override fun initView() {
        buildToolBar { title = "售后详情" }
        returnOrderId = intent.getIntExtra("returnOrderId", 0)
        refundType = intent.getIntExtra("refundType", 0)
        findViewById<TextView>(R.id.fillLogisticsTv).click {
            val intent = Intent(this, FillLogisticsActivity::class.java)
            intent.putExtra("refundId", returnOrderId)
            // Request code 1001 is the one onActivityResult checks for.
            startActivityForResult(intent, 1001)
        }
        findViewById<TextView>(R.id.cancelApplyTv).click {
            // The loader is shown only after the user confirms; the cancelResult observer
            // dismisses it.
            NormalDialogFragment.show(
                content = "确定撤销售后申请？",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    showLoading()
                    mViewModel.cancelApply(returnOrderId)
                }
            )
        }
    }

    override fun initData() {
        // Also called after a withdraw and after a logistics result, so it doubles as the reload
        // path.
        showContentLoading()
        mViewModel.refundDetail(returnOrderId)
    }

    override fun startObserve() {
        mViewModel.refundDetail.observe(this, Observer {
            dismissContentLoading()
            it?.let { bean -> loadDetail(bean) }
        })
        // Any emitted value counts as success: the page shows a toast, posts REFRESH_ORDER_DETAIL
        // on the event bus for other screens, and reloads itself.
        mViewModel.cancelResult.observe(this, Observer {
            dismissLoading()
            showToast("已撤销申请")
            EventBusUtil.postEvent("REFRESH_ORDER_DETAIL")
            initData()
        })
    }

    private fun loadDetail(bean: RefundDetailBean) {
        // Status 0 reads as in progress and 1 as succeeded; any other value, null included, reads
        // as closed.
        findViewById<TextView>(R.id.statusTv).text = when (bean.status) {
            0 -> "退款中"
            1 -> "退款成功"
            else -> "退款关闭"
        }
        ImageLoader.loadCenterCropImage(findViewById<ImageView>(R.id.goodsIv), bean.specImage)
        findViewById<TextView>(R.id.goodsNameTv).text = bean.productName
        findViewById<TextView>(R.id.specTv).text = "规格：" + bean.specName
        findViewById<TextView>(R.id.numTv).text = "x" + bean.itemCount
        // The amount is formatted by PriceFormatter before the currency sign is prepended.
        findViewById<TextView>(R.id.amountTv).text = "￥" + PriceFormatter.formatPrice(bean.amount)
        findViewById<TextView>(R.id.reasonTv).text = bean.reason
        findViewById<TextView>(R.id.descTv).text = bean.describtion
        findViewById<TextView>(R.id.createTimeTv).text = bean.createTime
        val logisticsTv = findViewById<TextView>(R.id.logisticsTv)
        val fillLogisticsTv = findViewById<TextView>(R.id.fillLogisticsTv)
        // A return in progress needs the parcel's tracking number once.
        if (bean.logisticsCode.isNullOrEmpty()) {
            logisticsTv.gone()
            // For example, refundType 1 with status 0 and no code shows the fill button. A record
            // of any other type never shows it.
            if (refundType == TYPE_RETURN && bean.status == 0) fillLogisticsTv.visible() else fillLogisticsTv.gone()
        } else {
            fillLogisticsTv.gone()
            logisticsTv.visible()
            logisticsTv.text = "物流单号：${bean.logisticsCode}"
        }
        // Withdraw is offered only while status is 0, the same rule CancelOrdersActivity uses for
        // its withdraw dialog.
        if (bean.status == 0) findViewById<TextView>(R.id.cancelApplyTv).visible()
        else findViewById<TextView>(R.id.cancelApplyTv).gone()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 1001. If the logistics page closes
        // with any other result, the detail stays as it is.
        if (requestCode == 1001 && resultCode == 1001) {
            initData()
        }
    }

    override fun initVM(): RefundModel = getViewModel()
}
