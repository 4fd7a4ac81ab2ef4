package com.cynelin.cosmetology.modular_plan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.adapter.DietitianAdapter
import com.cynelin.cosmetology.modular_plan.bean.DietitianBean
import com.cynelin.cosmetology.modular_plan.model.PlanDietitianViewModel
import com.scwang.smartrefresh.layout.b.j_2
import com.scwang.smartrefresh.layout.c.b
import com.scwang.smartrefresh.layout.c.d
import kotlinx.android.synthetic.main.modular_plan_activity_recommend_fail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecommendFailActivity : BaseVMActivity<PlanDietitianViewModel>(){

    var dietitianList: MutableList<DietitianBean> = ArrayList<DietitianBean>()
    var dietitianAdapter: DietitianAdapter? = null

    override fun initData() {
        mViewModel.dietitianList.observe(this) {
            smartRefreshLayout.h()
            smartRefreshLayout.b()
            // Each emission replaces the list rather than appending to it. The adapter holds this
            // same list instance, so the list is changed in place and never reassigned.
            dietitianList.clear()
            dietitianList.addAll(it)
            dietitianAdapter?.setList(dietitianList)
        }

        mViewModel.last.observe(this) {
            smartRefreshLayout.s(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_plan_activity_recommend_fail
    }

    override fun initView() {
        buildToolBar {
            title = "推荐方案"
        }

        failDescTv.text = intent.getStringExtra("desc")
        var gradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.TR_BL, intArrayOf(Color.parseColor("#FF620AFB"), Color.parseColor("#FF4D65DC")))
        gradientDrawable.cornerRadius =
            DensityUtils.dp2px(mContext, 8).toFloat()
        contentPanel.background = gradientDrawable
        dietitianRl.layoutManager = LinearLayoutManager(this)
        // The adapter is built over dietitianList itself, so the clear and addAll in the observer
        // are what it sees.
        dietitianAdapter = DietitianAdapter(dietitianList)
        dietitianRl.adapter = dietitianAdapter
        dietitianRl.itemPadding(0, 15, 0, 0)

        smartRefreshLayout.a(object : d {

            override fun a(it: j_2) {
                // The list empties at once, and the adapter is told of it straight away.
                dietitianList.clear()
                dietitianAdapter?.notifyDataSetChanged()

                mViewModel.refresh()
            }
        })
        smartRefreshLayout.a(object : b {
            override fun b(it: j_2) {
                mViewModel.getDietitianList()
            }
        })
    }

    override fun startObserve() {
        // The first page goes through the same loadNextPage path as later pages.
        mViewModel.getDietitianList()
    }

    override fun initVM(): PlanDietitianViewModel {
        return getViewModel(PlanDietitianViewModel::class, null, null)
    }
}
