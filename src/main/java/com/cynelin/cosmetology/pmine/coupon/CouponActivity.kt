/*
 * Shows the user's coupons in a vertical list. initView binds an adapter to couponList, and
 * initData shows a loading state and asks CouponViewModel to fetch coupons. startObserve reacts to
 * each emission of the view model's couponList: it copies a non-empty result into the activity's
 * own list and refreshes the adapter. The adapter and activity share one list object, so updates
 * must change that list in place.
 */
package com.cynelin.cosmetology.pmine.coupon

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.mine.CouponBean
import com.cynelin.cosmetology.model.CouponViewModel
import kotlinx.android.synthetic.main.activity_coupon.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CouponActivity : BaseVMActivity<CouponViewModel>() {
    var couponList: MutableList<CouponBean> =ArrayList()
    private var couponAdapter: CouponAdapter? = null
    override fun initView() {
        mTitleTv?.text = "优惠券"
        // The adapter receives couponList itself, so the later clear and addAll change what it
        // shows; assigning a new list to the field would leave the adapter showing the old one.
        couponAdapter = CouponAdapter(couponList)
        val layoutManager = LinearLayoutManager(mContext)
        recycle_view.layoutManager = layoutManager
        recycle_view.adapter = couponAdapter
        }

    override fun initData() {
        showContentLoading()
        mViewModel.getCoupon()
    }

    override fun startObserve() {
        mViewModel.couponList.observe(this, Observer <List<CouponBean>?>{ list ->
            dismissContentLoading()
            // On a null or empty emission, couponList keeps its previous items and only the empty
            // view is shown.
            if (!list.isNullOrEmpty()){
                couponList.clear()
                couponList.addAll(list)
                couponAdapter?.notifyDataSetChanged()
            } else {
                showEmptyView()
            }
        })
    }

    override fun initVM(): CouponViewModel {
        return getViewModel<CouponViewModel>(CouponViewModel::class)
    }

    override fun getLayoutId(): Int{
        return R.layout.activity_coupon
    }
}
