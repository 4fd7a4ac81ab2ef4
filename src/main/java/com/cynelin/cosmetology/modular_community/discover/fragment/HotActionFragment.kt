/*
 * Shows a paged list of circle actions for one sort type, with pull-to-refresh and load-more
 * handled by a RefreshViewBlock. initView builds the adapter and the block over the same
 * hotActionList. initData then asks the block for the first refresh. Every page from
 * CircleActionModel.listData is handed to the block's onResult.
 */
package com.cynelin.cosmetology.modular_community.discover.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.discover.adapter.HotActionAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import kotlinx.android.synthetic.main.modular_community_fragment_hot_action.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 发现页面最热最新动态
 */
class HotActionFragment(var type: Int = 0) : BaseVMFragment<CircleActionModel>() {
    private var hotActionList = mutableListOf<CircleActionBean>()
    private var hotActionAdapter: HotActionAdapter? = null
    /**
     * This is null until initView creates it, so the safe calls in initData and in the observer do
     * nothing if they run before that.
     */
    private var refreshViewBlock: RefreshViewBlock<CircleActionBean>? = null

    override fun getLayoutId(): Int = R.layout.modular_community_fragment_hot_action

    override fun initData() {
        refreshViewBlock?.refresh()
    }

    override fun initView() {

        hotActionAdapter = HotActionAdapter(hotActionList)
        hot_action_recycler.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = hotActionAdapter
            // Puts a top margin of 20 around each item through the itemPadding extension.
            this.itemPadding(topMargin = 20)
        }
        // The block gets the same list and adapter the RecyclerView uses, plus two calls that both
        // pass (type, 0): type is the sort order, 0 hottest, 1 newest.
        refreshViewBlock = RefreshViewBlock.create(this, circle_action_refresh,
            hotActionList,hotActionAdapter,{ mViewModel.loadActions(type,0) },{ mViewModel.loadMoreActions(type,0) })
    }

    override fun startObserve() {
        mViewModel.listData.observe(this, Observer {
            // The block holds the same list and adapter, so each result is applied through it; the
            // trailing lambda adds no further handling.
            refreshViewBlock?.onResult(it) { }
        })
    }

    override fun initVM(): CircleActionModel {
        return getViewModel()
    }
}
