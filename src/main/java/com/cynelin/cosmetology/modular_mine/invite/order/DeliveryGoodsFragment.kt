/*
 * Shows delivery-goods orders in a RecyclerView with pull-to-refresh and load-more handled by
 * RefreshViewBlock. initView reads the "type" argument and wires the adapter, the refresh block
 * and item-click navigation, initData starts the first load, and startObserve passes view model
 * results back into the refresh block. The same computed type goes to every view model call and to
 * the detail screen, so the fragment should be built through newInstance.
 */
package com.cynelin.cosmetology.modular_mine.invite.order

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.DeliveryGoodsBean
import com.cynelin.cosmetology.modular_mine.invite.DeliveryDetailActivity
import com.cynelin.cosmetology.modular_mine.invite.adapter.DeliveryGoodsAdapter
import com.cynelin.cosmetology.modular_mine.model.DeliveryGoodsModel
import kotlinx.android.synthetic.main.modular_mine_fragment_delivery_goods.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeliveryGoodsFragment : BaseVMFragment<DeliveryGoodsModel>() {

    private var mDeliveryGoodsAdapter: DeliveryGoodsAdapter? = null
    private var refreshViewBlock: RefreshViewBlock<DeliveryGoodsBean>? = null

    /**
     * The adapter, the refresh block and the click handler all share this one list, so a clicked
     * position indexes straight into it.
     */
    private var orderList: MutableList<DeliveryGoodsBean> = mutableListOf()

    private var type: Int = 1

    override fun getLayoutId(): Int = R.layout.modular_mine_fragment_delivery_goods

    override fun initView() {
        // Stores the argument plus one, so newInstance(0) gives type 1; with no arguments bundle
        // the !! throws.
        type = 1 + arguments?.getInt("type", 0)!!
        mDeliveryGoodsAdapter = DeliveryGoodsAdapter(orderList)
        recyclerView.adapter = mDeliveryGoodsAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Passes refresh() and a loadOrderList(type) call as the two callbacks the block invokes
        // on user gestures.
        refreshViewBlock = RefreshViewBlock.create(this, smartRefreshLayout, orderList, mDeliveryGoodsAdapter, { refresh() }, { mViewModel.loadOrderList(type) })
        mDeliveryGoodsAdapter?.setOnItemClickListener { _, _, i ->
            val map = HashMap<String, Any>()
            map["goodsId"] = orderList[i].id
            map["type"] = type
            IntentHelper.startActivity(mContext, DeliveryDetailActivity::class.java, map)
        }
    }

    override fun initData() {
        isRefresh = true
        mViewModel.loadOrderList(type)
    }

    private var isRefresh: Boolean = false
    private fun refresh() {
        isRefresh = true
        mViewModel.refreshOrderList(type)
    }

    override fun startObserve() {
        mViewModel.orderListData.observe(this, Observer {
            dismissContentLoading()
            // An empty result shows the NO_ORDER empty view through the callback.
            refreshViewBlock?.onResult(it, { showEmptyView(loadingEnum = LoadingEnum.NO_ORDER) })
        })
        mViewModel.getUiState().observe(this, Observer {
            dismissContentLoading()
            // Any UI state change ends both the refresh and the load-more indicators, whichever
            // one is running.
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
        })
    }

    override fun initVM(): DeliveryGoodsModel = getViewModel<DeliveryGoodsModel>()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Puts the raw type into the bundle; initView adds one to it.
         */
        fun newInstance(type: Int): DeliveryGoodsFragment {
            val fra = DeliveryGoodsFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fra.arguments = bundle
            return fra
        }

    }


}
