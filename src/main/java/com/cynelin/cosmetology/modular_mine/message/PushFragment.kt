/*
 * Shows a pull-to-refresh, paged list of push messages and opens whatever each tapped item points
 * to. initView builds the RecyclerView and adapter over messageList, then hands that same list and
 * adapter to a RefreshViewBlock, whose refresh and load-more callbacks ask MessageViewModel for
 * pages. startObserve subscribes to messageLiveData, and each result ends the loading state and
 * goes to the refresh block, with an empty-message view as its fallback. messageList is shared by
 * the adapter, the click handler and the refresh block, so click positions index the rows the
 * block has loaded.
 */
package com.cynelin.cosmetology.modular_mine.message

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.ext.view.addTopBottomItemPadding
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_function.uikit.WebActivity
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.PushBean
import com.cynelin.cosmetology.modular_mine.model.MessageViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 推送消息
 */
class PushFragment : BaseVMFragment<MessageViewModel>() {

    var messageAdapter: PushAdapter? = null
    var refreshViewBlock: RefreshViewBlock<PushBean>? = null
    private var messageList: MutableList<PushBean> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.modular_mine_fragment_push
    /**
     * Shows the loading state and asks for the first page. This needs initView to have run first,
     * because a null refreshViewBlock makes the safe call do nothing.
     */
    override fun initData() {
        showContentLoading()
        refreshViewBlock?.refresh()
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.pushRl).apply {
            layoutManager = LinearLayoutManager(mContext)
            messageAdapter = PushAdapter(messageList)
            requireView().findViewById<RecyclerView>(R.id.pushRl).adapter = messageAdapter
            // Each click reads messageList at the tapped position, the same list the adapter
            // shows. An item type other than the three handled leaves the click with no effect.
            messageAdapter?.setOnItemClickListener { _, _, position ->
                //type  1 web  2 post  3 product
                when (messageList[position].type) {
                    1 -> {
                        WebActivity.start(
                            mContext,
                            messageList[position].link.toString(),
                            messageList[position].messageName.toString()
                        )
                    }
                    2 -> {
                        if (messageList[position].id.toString().isNotEmpty()) {
                            ArticleLauncher.launch(
                                mContext, hashMapOf(
                                    Pair("articleId", messageList[position].id),
                                    Pair("type", 0)
                                )
                            )
                        }
                    }
                    3 -> {
                        if (messageList[position].id.toString().isNotEmpty()) {
                            // The product page is opened by passing the item's link value as the
                            // product code.
                            ProductDetailLauncher.launchByCode(mContext, messageList[position].link)
                        }
                    }
                }

            }
            addTopBottomItemPadding(padding = 10)

        }.also {
            // This runs in also, after apply has assigned messageAdapter, so the block receives
            // the live adapter and the shared list rather than null.
            refreshViewBlock = RefreshViewBlock.create(
                lifecycleOwner = this,
                smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout),
                refreshList = messageList,
                adapter = messageAdapter,
                refreshBlock = { mViewModel.refresh() },
                loadMoreBlock = { mViewModel.loadMore() }
            )
        }
    }

    override fun startObserve() {
        mViewModel.messageLiveData.observe(this, DataObserver())
    }

    override fun initVM(): MessageViewModel {
        return getViewModel()
    }

    private inner class DataObserver : Observer<RefreshBaseBean<PushBean>> {
        override fun onChanged(bean: RefreshBaseBean<PushBean>) {
            dismissContentLoading()

            // The lambda passed to onResult is how an empty result puts up the NO_MESSAGE empty
            // view in place of the list.
            refreshViewBlock?.onResult(bean) {
                showEmptyView(loadingEnum = LoadingEnum.NO_MESSAGE)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
