/*
 * Shows a list of push messages loaded through MessageViewModel, with pull-to-refresh and a marker
 * for the end of the data. One mutable list, messageList, is shared by the adapter, the click
 * handler and the observers. Loads start from initData or from a refresh, and the LiveData
 * observers in startObserve apply the results.
 */
package com.cynelin.cosmetology.pmine.message

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.bean.mine.PushBean
import com.cynelin.cosmetology.common.WebActivity
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.ktx.ext.view.setSpacing
import com.cynelin.cosmetology.model.MessageViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_push.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PushFragment : BaseVMFragment<MessageViewModel>() {

    var messageAdapter: PushAdapter? = null
    /**
     * The adapter is built over this same list object, so the observers and the refresh handler
     * change the adapter's data by mutating it.
     */
    private var messageList = mutableListOf<PushBean?>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_push
    }

    override fun initView() {
        pushRl.layoutManager = LinearLayoutManager(mContext)
        messageAdapter = PushAdapter(messageList)
        pushRl.adapter = messageAdapter
        // Only type 1 reacts, opening the link in WebActivity; other types do nothing, and a null
        // link or name is passed as the text "null".
        messageAdapter?.setOnItemClickListener { adapter, view, position ->
            when (messageList[position]?.type) {
                //跳转URL
                1 -> WebActivity.open(
                    mContext,
                    messageList[position]?.link.toString(),
                    messageList[position]?.messageName.toString()
                )
            }
        }
        pushRl.setSpacing(top = 10)

        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Clearing first matters because the data observer appends; without it a refresh
                // returning 3 items onto 3 shown would show 6.
                messageList.clear()
                messageAdapter?.notifyDataSetChanged()
                lastTv.gone()
                viewModel.loadPushList()
            }
        })
    }

    override fun initData() {
        showContentLoading()
        viewModel.loadPushList()
    }

    override fun startObserve() {
        viewModel.getPushListData().observe(this, Observer {
            dismissContentLoading()
            messageList.addAll(it)
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            // The size is checked after appending, so the empty view appears only when nothing at
            // all has been loaded.
            if (messageList.size == 0) {
                showEmptyView()
            } else {
                messageAdapter?.setNewData(messageList)
            }
        })

        // An error only stops the loading indicators and leaves the current list unchanged.
        viewModel.getErrorData().observe(this, Observer {
            dismissContentLoading()
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
        })

        viewModel.getNoMoreData().observe(this, Observer {
            dismissContentLoading()
            // Once there is no more data, load-more stays disabled and the end marker lastTv is
            // shown until a refresh hides it.
            smartRefreshLayout.setEnableLoadMore(false)
            lastTv.visible()
        })
    }

    override fun initVM(): MessageViewModel {
        return getViewModel(MessageViewModel::class)
    }

}
