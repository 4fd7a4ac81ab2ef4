/*
 * Shows the notice list in a RecyclerView with pull-to-refresh and load-more backed by
 * MessageViewModel. initView builds the adapter around noticeList and hands that list, the adapter
 * and the view model's refreshNotice and loadMoreNotice calls to RefreshViewBlock. initData then
 * shows the loading view and starts the first refresh. Each result posted to noticeData goes
 * through NoticeObserver, and tapping a row opens NoticeDetailActivity for that notice.
 */
package com.cynelin.cosmetology.modular_mine.message

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.ext.view.addTopBottomItemPadding
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.model.MessageViewModel
import com.cynelin.cosmetology.modular_mine_export.bean.NoticeBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *    公告消息列表
 */
class NoticeFragment : BaseVMFragment<MessageViewModel>() {
    override fun getLayoutId(): Int = R.layout.modular_mine_fragment_message
    override fun initVM(): MessageViewModel = getViewModel()
    var noticeAdapter: NoticeAdapter? = null
    override fun startObserve() {
        mViewModel.noticeData.observe(this, NoticeObserver(this@NoticeFragment))
    }

    /**
     * Needs initView to have run first, because refreshViewBlock is created there; while it is
     * null the safe call skips the refresh.
     */
    override fun initData() {
        showContentLoading()
        refreshViewBlock?.refresh();
    }

    class NoticeObserver(private val fragment: NoticeFragment) : Observer<RefreshBaseBean<NoticeBean>> {
        override fun onChanged(result: RefreshBaseBean<NoticeBean>?) {
            fragment.dismissContentLoading()
            // The trailing lambda shows the NO_MESSAGE empty view; when it runs is decided inside
            // RefreshViewBlock.
            fragment.refreshViewBlock?.onResult(result!!){
                fragment.showEmptyView(loadingEnum = LoadingEnum.NO_MESSAGE)
            }
            // Writes the item at index 0 under the MMKV key "noticeFirst" after each result that
            // leaves the list non-empty; an empty list leaves the stored value unchanged.
            if (fragment.noticeList.isNotEmpty()){
                MMKV.defaultMMKV().encode("noticeFirst",fragment.noticeList[0])
                fragment.noticeAdapter?.setList(fragment.noticeList)
            }
        }
    }
    /**
     * The adapter, RefreshViewBlock and the click handler all use this one list, so a click
     * position indexes the same data the rows show.
     */
    private var noticeList: MutableList<NoticeBean> = ArrayList()
    var refreshViewBlock : RefreshViewBlock<NoticeBean>? = null
    //初始化view
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.messageRl).layoutManager = LinearLayoutManager(mContext)
        noticeAdapter = NoticeAdapter(noticeList)
        requireView().findViewById<RecyclerView>(R.id.messageRl).adapter = noticeAdapter
        requireView().findViewById<RecyclerView>(R.id.messageRl).addTopBottomItemPadding(top = 10)
        noticeAdapter?.setOnItemClickListener{
                _, _, position ->
            run {
                NoticeDetailActivity.start(mContext!!,noticeList[position])
            }
        }

        //添加刷新加载

        refreshViewBlock = RefreshViewBlock.create(this,requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout),noticeList,noticeAdapter,{ mViewModel.refreshNotice() },{ mViewModel.loadMoreNotice() })


    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
