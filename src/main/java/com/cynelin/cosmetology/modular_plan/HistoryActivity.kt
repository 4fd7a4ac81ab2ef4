/*
 * Shows a paged list of past plans, with an edit mode for choosing several entries and deleting
 * them. Edit mode has no flag of its own: it is read from whether beginEditLayout is visible, and
 * the toolbar text switches it on and off. RefreshViewBlock handles pull-to-refresh and load-more;
 * both leave edit mode before asking the view model for data. Results come back through
 * historyLiveData and are handed to the block, which works on the same list the adapter draws.
 * Deletion sends the chosen ids to the view model, and a signal on refreshLiveData triggers a
 * reload.
 */
package com.cynelin.cosmetology.modular_plan

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.adapter.HistoryDetailAdapter
import com.cynelin.cosmetology.modular_plan.bean.PlanHistoryBean
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryViewModel
import kotlinx.android.synthetic.main.modular_plan_activity_plan_history.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HistoryActivity : BaseVMActivity<PlanHistoryViewModel>() {

    private var editTv: TextView? = null

    var historyAdapter: HistoryDetailAdapter? = null

    /**
     * This one list instance is shared by the adapter and the refresh block, so it is changed in
     * place and never reassigned.
     */
    var list: MutableList<PlanHistoryBean> = ArrayList()

    /**
     * Tracks whether every row is chosen; changeIv draws it and changeCheck applies it.
     */
    var isAllChoose = false

    var refreshViewBlock: RefreshViewBlock<PlanHistoryBean>? = null

    override fun getLayoutId() = R.layout.modular_plan_activity_plan_history

    override fun initView() {
        buildToolBar {
            title = "历史计划"
            editTv = addRightText("编辑") {
                // The label shows the action the next tap takes: "编辑" enters edit mode and "取消"
                // leaves it.
                if (isEditState()) {
                    beginEditLayout.hide()
                    editTv?.text = "编辑"
                    historyAdapter?.hideEdit()
                } else {
                    beginEditLayout.show()
                    editTv?.text = "取消"
                    historyAdapter?.beginEdit()
                }
            }.apply {
                setTextColor(Color.BLACK)
            }
        }
        historyAdapter = HistoryDetailAdapter(list)
        historyRl.adapter = historyAdapter
        historyRl.layoutManager = LinearLayoutManager(this)
        historyRl.itemPadding(
                top = 20,
                bottom = 20
        )
        historyAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // In edit mode a tap flips that row's choice, redraws only that row and recomputes
                // the select-all state.
                if (isEditState()) {
                    list[position].choose = !list[position].choose
                    historyAdapter?.notifyItemChanged(position)
                    handleAllChoose()
                } else {
                    // The second argument is the position divided by 10, so position 23 passes 2.
                    PlanSummaryActivity.start(this@HistoryActivity, list[position].id, position / 10)
                }
            }
        })
        // Both refresh and load-more first close edit mode, so a reload never keeps the selection
        // controls showing.
        refreshViewBlock = RefreshViewBlock.create(this, smartRefreshLayout, list, historyAdapter, {
            beginEditLayout.hide()
            editTv?.text = "编辑"
            historyAdapter?.hideEdit()
            mViewModel.loadHistory()
        }) {
            beginEditLayout.hide()
            editTv?.text = "编辑"
            historyAdapter?.hideEdit()
            mViewModel.loadMoreHistory()
        }
        editIv.click {
            isAllChoose = !isAllChoose
            changeIv()
            changeCheck()
        }
        allChooseTv.click {
            isAllChoose = !isAllChoose
            changeIv()
            changeCheck()
        }
        deleteTv.click {
            val select = list.filter {
                it.choose
            }
            // An empty selection returns without calling the view model.
            if (select.isEmpty()){
                return@click
            }
            mViewModel.deleteHistory(select.map {
                it.id
            } as MutableList<Int>)
        }
    }

    override fun initData() {
        showContentLoading()
        mViewModel.loadHistory()
    }

    override fun startObserve() {
        mViewModel.historyLiveData.observe(this, Observer { listResults ->
            dismissContentLoading()
            // The lambda hides the edit button and shows the empty view; RefreshViewBlock decides
            // when it runs.
            refreshViewBlock?.onResult(listResults) {
                editTv?.also { it.hide() }
                showEmptyView()
            }
        })
        mViewModel.refreshLiveData.observe(this, Observer<Boolean> {
            refreshViewBlock?.refresh()
        })
    }

    override fun initVM(): PlanHistoryViewModel = getViewModel()

    /**
     * Sets every item's choice to match isAllChoose, then hands the same list back to the adapter
     * so all rows redraw.
     */
    fun changeCheck() {
        if (isAllChoose) {
            list.forEach {
                it.choose = true
            }
            historyAdapter?.setList(list)
        } else {
            list.forEach {
                it.choose = false
            }
            historyAdapter?.setList(list)
        }
    }

    fun changeIv() {
        if (isAllChoose) {
            editIv.setImageResource(R.drawable.modular_function_ic_collect_choose)
        } else {
            editIv.setImageResource(R.drawable.modular_function_ic_collect_default)
        }
    }

    /**
     * For example, 3 chosen out of 3 gives true and 2 out of 3 gives false; an empty list also
     * counts as all chosen, since 0 equals 0.
     */
    fun handleAllChoose() {
        isAllChoose = list.filter {
            it.choose
        }.size == list.size
        changeIv()
    }

    /**
     * Edit state depends only on this layout's visibility, which the toolbar action and the
     * refresh callbacks change.
     */
    fun isEditState(): Boolean {
        return beginEditLayout.visibility == View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only when both codes equal 666 does it show the loading overlay and ask the refresh
        // block to reload.
        if (requestCode == 666 && resultCode == 666) {
            showContentLoading()
            refreshViewBlock?.refresh()
        }
    }
}
