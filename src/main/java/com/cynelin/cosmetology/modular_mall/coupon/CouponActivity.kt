/*
 * Lists coupons vertically and lets the user open the goods a coupon applies to. startObserve
 * shows the loading view and calls CouponViewModel.loadCouponList. The couponListResult observer
 * in initData then either shows the no-coupon empty state or replaces couponList and refreshes the
 * adapter. The toolbar's right-hand text opens ExchangeDialogFragment, whose end callback reruns
 * startObserve so the list reloads.
 */
package com.cynelin.cosmetology.modular_mall.coupon

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.adapter.CouponAdapter
import com.cynelin.cosmetology.modular_mall.model.CouponViewModel
import com.cynelin.cosmetology.modular_mall_export.bean.CouponBean
import com.sankuai.waimai.router.annotation.RouterUri
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *  优惠券
 */
@RouterUri(path = ["/ModuleMallRouteConstCouponActivity"])
class CouponActivity : BaseVMActivity<CouponViewModel>() {
    private var couponAdapter: CouponAdapter? = null
    var couponList = mutableListOf<CouponBean>()
    override fun getLayoutId() = R.layout.modular_mall_activity_coupon
    override fun initView() {
        buildToolBar {
            title = "优惠券"
            addRightText("兑换码") {
                val exchangeDialogFragment = ExchangeDialogFragment()
                exchangeDialogFragment.show(supportFragmentManager, "ExchangeDialogFragment")
                // When the dialog invokes end, the coupons reload through startObserve, so the
                // loading view appears again.
                exchangeDialogFragment.end = {
                    startObserve()
                }
            }

        }

        couponAdapter = CouponAdapter(couponList)
        val linearLayoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycle_view).also {
            it.layoutManager = linearLayoutManager
            it.adapter = couponAdapter
            it.itemPadding(bottom = 20)
        }

        // The tapped coupon's id is sent as the "id" extra, which AvailableCouponActivity reads
        // with getIntExtra.
        couponAdapter?.setOnItemClickListener { _, _, position ->
            val extras = HashMap<String,Any>()
            extras["id"] = couponList[position].id
            IntentHelper.startActivity(mContext, AvailableCouponActivity::class.java,extras)
        }
    }

    override fun initData() {
        mViewModel.couponListResult.observe(this){
            dismissContentLoading()
            // A null or empty result leaves couponList and the adapter as they were and shows the
            // NO_COUPON empty view instead.
            if (it.isNullOrEmpty()){
                showEmptyView(loadingEnum = LoadingEnum.NO_COUPON)
            }else{
                // Clearing before addAll makes each emission replace the list, so a reload after
                // redeeming a code does not duplicate entries. couponList is the same instance the
                // adapter holds, so notifyDataSetChanged is enough.
                couponList.clear()
                couponList.addAll(it)
                couponAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun startObserve() {
        showContentLoading()
        mViewModel.loadCouponList()
    }

    override fun initVM() = getViewModel<CouponViewModel>()
}
