/*
 * Shows a paged list of interaction reminders in a RecyclerView with a pull-to-refresh and
 * load-more layout, and routes taps to the matching detail screen. The activity starts a first
 * load through InteractModel, and ReceiveListObserver appends each emitted page to receiveList
 * before pushing it to CommentAdapter. Refresh and the footer's "more" button clear receiveList
 * before loading, while load-more appends to it. A confirmed delete stores its row in deleteIndex,
 * and the deleteResult observer later removes that row.
 */
package com.cynelin.cosmetology.modular_community.remind

import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity
import com.cynelin.cosmetology.modular_community.details.CommentDetailsActivity
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.remind.adapter.CommentAdapter
import com.cynelin.cosmetology.modular_community.remind.model.InteractModel
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine_export.bean.ReceiveBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.modular_community_activity_interact_remind.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class InteractRemindActivity : BaseVMActivity<InteractModel>() {

    /**
     * Backing list handed to CommentAdapter at construction.
     */
    private var remindList: MutableList<ReceiveBean> = ArrayList()

    var commentAdapter: CommentAdapter? = null

    var itemBean: ReceiveBean? = null
    var tv_more: TextView? = null
    /**
     * Position of the last clicked row.
     */
    var index: Int = 0

    /**
     * Position of the row whose delete was last confirmed. The delete result removes this
     * position from receiveList.
     */
    private var deleteIndex: Int = 0

    /**
     * Accumulated reminders across pages, which ReceiveListObserver passes to the adapter on every
     * emission.
     */
    var receiveList: MutableList<ReceiveBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_interact_remind
    }

    override fun initView() {
        buildToolBar {
            title = "评论"
        }
        recycle_view.layoutManager = LinearLayoutManager(mContext)
        commentAdapter = CommentAdapter(remindList)
        recycle_view.adapter = commentAdapter
        //添加页脚
        val footerView: View = View.inflate(this, R.layout.modular_community_layout_footview_addmore, null)
        tv_more = footerView.findViewById<TextView>(R.id.tv_more)
        // Only taps on tv_comment_pic reach the child-click listener below.
        commentAdapter?.addChildClickViewIds(R.id.tv_comment_pic)
        commentAdapter?.addFooterView(footerView)
        // Keeps the tapped row in index and itemBean so the dialog's onConfirm callback can use
        // them after the dialog closes.
        commentAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position -> //条目点击事件
            index = position
            itemBean = adapter.data[position] as ReceiveBean
            //showType
            //3:评论
            //原始文件删除了
            if (itemBean != null && itemBean!!.originFileDeleted == 1) {
                NormalDialogFragment.show(content = "该内容已删除",
                    fragmentManager = supportFragmentManager,
                    cancelable = false,
                    onConfirm = {
                        deleteIndex = position
                        mViewModel.deleteRemind(itemBean?.id!!)
                    })
            } else if (itemBean != null && itemBean!!.showType == 3) {
                itemBean?.commentId?.toInt()?.let {
                    CommentDetailsActivity.startFromCurrComment(mContext, it, itemBean?.currCommentId!!)
                }
            } else {
                itemBean?.let {
                    ArticleDetailsActivity.startWithComment(mContext, it.articleId, it.showType, itemBean?.currCommentId!!)
                }
            }
        })
        // Opens the author's profile, passing the row's nick as the only extra.
        commentAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
                val bean = adapter.data[position] as ReceiveBean
                val map = HashMap<String, Any>()
                map["nick"] = bean.nick
                IntentHelper.startActivity(mContext, CommunityUserInfoActivity::class.java, map)
            }
        })
        // Hides the footer and restarts the list from empty, requesting with first argument 1
        // where refresh and the initial load use 0.
        tv_more?.onClick {
            tv_more?.gone()
            receiveList.clear()
            mViewModel.loadRemindList(1, 2)
        }
        // Refresh clears the accumulated list and turns load-more back on, because loadMoreEnd may
        // have disabled it.
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                receiveList.clear()
                smartRefreshLayout.setEnableLoadMore(true)
                mViewModel.loadRemindList(0, 2)
            }
        })
        // Load-more does not clear receiveList, so the next emitted page is appended to the rows
        // already shown.
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mViewModel.loadMoreRemindList(0, 2)
            }
        })
    }

    /**
     * Shows the content spinner, which ReceiveListObserver dismisses when the first page arrives.
     */
    override fun initData() {
        showContentLoading()
        mViewModel.loadRemindList(0, 2)
    }

    override fun startObserve() {
        mViewModel.apply {
            // Building ReceiveListObserver also registers the hasMoreData and loadMoreEnd
            // observers, so those start with this call.
            receiveListData.observe(this@InteractRemindActivity, ReceiveListObserver(this, this@InteractRemindActivity))
            deleteResult.observe(this@InteractRemindActivity, object : Observer<Boolean?> {
                override fun onChanged(it: Boolean?) {
                    if (it != null && it) {
                        // The adapter row and the receiveList entry are removed at the same
                        // position, so the delete relies on both lists keeping the same order.
                        commentAdapter?.removeAt(deleteIndex)
                        // deleteIndex is the row that was confirmed for deletion.
                        receiveList.removeAt(deleteIndex)
                        commentAdapter?.notifyDataSetChanged()
                    }
                }

            })
            // operateResult is observed, but every value it emits is ignored.
            operateResult.observe(this@InteractRemindActivity, NoOpBooleanObserver)
        }
    }

    override fun initVM(): InteractModel {
        return getViewModel()
    }

    /**
     * Handles each page of reminders and owns the footer and load-more state driven by the model's
     * paging flags.
     */
    private class ReceiveListObserver constructor(private val model: InteractModel, activity: InteractRemindActivity) : Observer<List<ReceiveBean>> {
        private val activity: InteractRemindActivity

        init {
            this.activity = activity
            // Shows the footer's "more" button only while the model reports further data.
            model.hasMoreData.observe(activity, object : Observer<Boolean> {
                override fun onChanged(b: Boolean) {
                    if (b) {
                        activity.tv_more?.visible()
                    } else {
                        activity.tv_more?.gone()
                    }
                }

            })
            // Any emission, null included, permanently disables load-more until a refresh turns it
            // back on.
            model.loadMoreEnd.observe(activity, object : Observer<Boolean?> {
                override fun onChanged(b: Boolean?) {
                    activity.smartRefreshLayout.setEnableLoadMore(false)
                }

            })
        }

        /**
         * Every emission stops the spinner and both refresh indicators before merging the data, so
         * an empty page still ends the loading state.
         */
        override fun onChanged(it: List<ReceiveBean>) {
            activity.dismissContentLoading()
            activity.smartRefreshLayout.finishRefresh()
            activity.smartRefreshLayout.finishLoadMore()
            activity.receiveList?.addAll(it)
            // The empty view is chosen from the accumulated size, so an empty page after earlier
            // rows leaves the list visible.
            if (activity.receiveList?.size == 0) {
                activity.showEmptyView(loadingEnum = LoadingEnum.NO_MESSAGE)
                activity.tv_more?.gone()
            }
            activity.commentAdapter?.setList(activity.receiveList)
        }
    }

    /**
     * Shared stateless observer that accepts a Boolean and does nothing with it.
     */
    private object NoOpBooleanObserver : Observer<Boolean?> {
        override fun onChanged(b: Boolean?) {
            if (b != null) {
            }
        }

    }

}
