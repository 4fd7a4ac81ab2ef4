/*
 * Shows a paged list of a circle's members with a header count and two tabs that choose the sort
 * order. Both tabs set circleOrder and ask the shared RefreshViewBlock to reload. That block calls
 * the view model's first-page or next-page fetch with the current circleOrder and circleId. The
 * observer in startObserve hands each result page back to the block and updates the total.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleMemberBean
import com.cynelin.cosmetology.modular_community.discover.adapter.CircleMemberAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CircleMemberActivity : BaseVMActivity<CircleActionModel>() {

    /**
     * Adapter and refresh block share this list, so the block's page updates appear in the
     * RecyclerView.
     */
    private var circleMemberList: MutableList<CircleMemberBean> = mutableListOf()
    private lateinit var circleMemberAdapter: CircleMemberAdapter
    /**
     * Stays null until initView creates it, so the earlier safe calls to refresh do nothing before
     * then.
     */
    private var refreshViewBlock: RefreshViewBlock<CircleMemberBean>? = null
    private var circleId: Int = 0
    /**
     * Four sort codes: 0 and 1 for the new and active tabs with a real circleId, 2 and 3 for the
     * same tabs when circleId is 0.
     */
    private var circleOrder: Int = 0

    override fun startObserve() {

        mViewModel.circleMemberData.observe(this) {
            dismissLoading()
            // A response without pageInfo only hides the spinner and leaves the count and list
            // unchanged.
            if (null == it.pageInfo) return@observe
            findViewById<TextView>(R.id.circle_member_num).text = "粉丝人数：${it.pageInfo.total}个"
            // Passes the page back so the block can fill the shared list and end the refresh or
            // load-more state.
            refreshViewBlock?.onResult(it.pageInfo) {}
        }

    }

    override fun getLayoutId(): Int = R.layout.modular_community_activity_circle_member

    override fun initView() {
        val textView = TextView(this)
        buildToolBar {
            title = "所有粉丝"
            addLeft(textView) { }
        }
        if (intent != null) {
            circleId = intent.getIntExtra("circleId", 0)
        }
        // With no circleId extra, the default new tab uses code 2 instead of 0.
        if (circleId == 0) {
            circleOrder = 2
        }
        findViewById<TextView>(R.id.member_new).onClick {
            // Tapping the tab that is already selected does nothing, so no extra reload runs; for
            // circleId 5 with order 0, only an active-tab tap changes anything.
            if (circleOrder == 0 || circleOrder == 2) {
                return@onClick
            }
            if (circleId == 0) {
                circleOrder = 2
            } else {
                circleOrder = 0
            }
            findViewById<TextView>(R.id.member_new).background =
                resources.getDrawable(R.drawable.modular_community_circle_hot_sel_bg)
            findViewById<TextView>(R.id.member_new).setTextColor(resources.getColor(R.color.color_1C1C1F))
            findViewById<TextView>(R.id.member_active).background =
                resources.getDrawable(R.drawable.modular_community_circle_hot_no_bg)
            findViewById<TextView>(R.id.member_active).setTextColor(resources.getColor(R.color.color_A6A6A6))
            showLoading()
            refreshViewBlock?.refresh()
        }
        findViewById<TextView>(R.id.member_active).onClick {
            // Mirrors the new-tab handler: for circleId 0 it sets code 3, for any other id code 1.
            if (circleOrder == 1 || circleOrder == 3) {
                return@onClick
            }
            if (circleId == 0) {
                circleOrder = 3
            } else {
                circleOrder = 1
            }
            findViewById<TextView>(R.id.member_active).background =
                resources.getDrawable(R.drawable.modular_community_circle_hot_sel_bg)
            findViewById<TextView>(R.id.member_active).setTextColor(resources.getColor(R.color.color_1C1C1F))
            findViewById<TextView>(R.id.member_new).background =
                resources.getDrawable(R.drawable.modular_community_circle_hot_no_bg)
            findViewById<TextView>(R.id.member_new).setTextColor(resources.getColor(R.color.color_A6A6A6))
            showLoading()
            refreshViewBlock?.refresh()
        }
        circleMemberAdapter = CircleMemberAdapter(circleMemberList)

        findViewById<RecyclerView>(R.id.circle_member_recycler).adapter = circleMemberAdapter
        findViewById<RecyclerView>(R.id.circle_member_recycler).layoutManager = LinearLayoutManager(this)

        refreshViewBlock = RefreshViewBlock.create(
            this,
            findViewById<SmartRefreshLayout>(R.id.circle_member_smart),
            circleMemberList,
            circleMemberAdapter,
            {
                // Reads circleOrder when the refresh runs, so a tab change applies to the next
                // request.
                mViewModel.getCircleInfo(circleOrder, circleId)
            },
            {
                // Load-more uses the same order and id as the current first page.
                mViewModel.getMoreCircleInfo(circleOrder, circleId)
            })

    }


    override fun initData() {
        // Loads the first page with the initial order from initView.
        refreshViewBlock?.refresh()
    }

    override fun initVM(): CircleActionModel = getViewModel()

}
