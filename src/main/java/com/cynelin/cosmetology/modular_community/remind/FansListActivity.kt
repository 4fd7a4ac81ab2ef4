/*
 * Shows a screen of received interaction records (reminders, likes or fans), chosen by the "type"
 * intent extra (1, 3 or 4) and loaded through InteractModel. initView reads the type and wires up
 * the adapter, the footer and the refresh and load-more listeners, and initData sends the first
 * request. Each reply arrives through the LiveData observers in startObserve, which append it to
 * fansListData and hand that list to the adapter. Taps either toggle a follow relation on the
 * row's sender or, for types 1 and 3, ask the view model whether the linked article or comment can
 * be opened. The clicked row is kept in itemBean so the result observers know what to open or
 * delete.
 */
package com.cynelin.cosmetology.modular_community.remind

import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity
import com.cynelin.cosmetology.modular_community.details.CommentDetailsActivity
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.remind.adapter.FansAdapter
import com.cynelin.cosmetology.modular_community.remind.model.InteractModel
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine_export.bean.ReceiveBean
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.modular_community_activity_fans_list.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FansListActivity : BaseVMActivity<InteractModel>() {

    /**
     * Set once in initView from the "type" extra, which defaults to 0, so the later `!!` reads
     * depend on initView having run first.
     */
    var intentType: Int? = null
    var fansAdapter: FansAdapter? = null

    /**
     * True when the last follow tap was a follow (isAttention 0) and false for an unfollow. It
     * stays null until a tap, and the followStatusData observer dereferences it with `!!`.
     */
    var addOrDel: Boolean? = null
    /**
     * Row last clicked for types 1 and 3, which both check-result observers read to open or delete
     * the record.
     */
    var itemBean: ReceiveBean? = null
    var tv_more: TextView? = null

    /**
     * Rows gathered across pages. Refresh and the footer clear it before requesting, but load-more
     * does not, so later pages are appended.
     */
    var fansListData: MutableList<ReceiveBean?> = ArrayList()
    var fansListList: MutableList<ReceiveBean?> = ArrayList()
    /**
     * Position of the last follow-button tap, used when relationSuccessData reports success.
     */
    var onclickIndext: Int? = 0
    override fun startObserve() {
        //粉丝列表
        mViewModel.receiveListData.observe(this, Observer { list ->
            dismissContentLoading()
            // Appends rather than replaces, because callers that want a fresh list have already
            // cleared it.
            fansListData.addAll(list)
            // Checks the gathered list, not the new page, so an empty later page does not hide
            // rows already shown.
            if (fansListData.size == 0) {
                showEmptyView(loadingEnum = LoadingEnum.NO_MESSAGE)
            } else {
                fansAdapter?.setList(fansListData)
            }
        })

        //是否显示更多
        mViewModel.showMoreData.observe(this, Observer { showMoreButton ->
            if (showMoreButton) {
                tv_more?.visible()
            } else {
                tv_more?.gone()
            }
        })

        //关注／取关
        mViewModel.relationSuccessData.observe(this, Observer { succeed ->
            if (succeed != null && succeed) {
                // Drops the tapped row from both the backing list and the adapter, keeping them at
                // the same length.
                fansListData.removeAt(onclickIndext!!)
                fansAdapter?.removeAt(onclickIndext!!)
                fansAdapter?.notifyDataSetChanged()
            }
        })
        //作者关注成功回调
        mViewModel.followStatusData.observe(this, Observer {
            if (addOrDel!!) {
                ToastUtils.show(this, "关注成功")
            } else {
                ToastUtils.show(this, "取消关注成功")
            }
            // Posts on the same key that startLiveBusObserve listens to.
            EventBusUtil.postEvent("DISCOVER_FRAGMENT_FOLLOW_CANCEL", it)
            dismissLoading()
        })
        //所评论的内容已删除
        mViewModel.articleStatusData.observe(this, ArticleDeletedObserver())
        mViewModel.commentStatusData.observe(this, CommentDeletedObserver())
        //上拉加载
        mViewModel.noMoreData.observe(this, Observer {
            // Load-more stays off until a pull-to-refresh turns it back on.
            smartRefreshLayout.setEnableLoadMore(false)
        })
    }

    /**
     * Every receiveListData reply calls this, so it also ends both the refresh and load-more
     * spinners, whichever one started the request.
     */
    override fun dismissContentLoading() {
        super.dismissContentLoading()
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }


    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_fans_list
    }

    override fun initView() {
        intentType = intent.getIntExtra("type", 0)
        buildToolBar {
            // Types other than 1, 3 and 4, including the default 0, give an empty title.
            title = when (intentType) {
                1 -> "提醒"
                3 -> "点赞"
                4 -> "粉丝"
                else -> ""
            }
        }
        recycle_view.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts on the empty fansListList, and its rows come later from
        // setList(fansListData).
        fansAdapter = FansAdapter(fansListList)
        fansAdapter?.setType(intentType!!)
        // Registers the follow button and the avatar so that they reach the child-click listener.
        fansAdapter?.addChildClickViewIds(R.id.tv_follow, R.id.tv_comment_pic)
        recycle_view.adapter = fansAdapter

        val footView =
            View.inflate(this, R.layout.modular_community_layout_footview_addmore, null)
        // Kept in a field so the showMoreData observer can show or hide the footer button.
        tv_more = footView.findViewById(R.id.tv_more)
        fansAdapter?.addFooterView(footView)
        //加载更多
        tv_more?.setOnClick {
            showLoading()
            // Clears the list first, so the reply to this page-1 request replaces the rows instead
            // of adding to them.
            fansListData.clear()
            mViewModel.getReceiveList(1, intentType!!)
        }
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            fansListData.clear()
            // Turns load-more back on after noMoreData may have switched it off.
            smartRefreshLayout.setEnableLoadMore(true)
            mViewModel.getReceiveList(0, intentType!!)
        })

        //上拉加载回调
        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            mViewModel.loadMoreReceiveList(1, intentType!!)
        })
        //粉丝列表点击
        fansAdapter?.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_follow) {
                onclickIndext = position
                // isAttention 0 sends addUserRelation(sender, 1), and any other value sends 0. For
                // example, a row with isAttention 1 unfollows the sender and sets addOrDel to
                // false.
                if (fansListData[position]?.isAttention == 0) {
                    addOrDel = true
                    mViewModel.addUserRelation(fansListData[position]?.sender!!, 1)
                } else {
                    addOrDel = false
                    mViewModel.addUserRelation(fansListData[position]?.sender!!, 0)
                }
            } else if (view.id == R.id.tv_comment_pic) {
                /**
                 * 进入个人主页
                 */
                val map: MutableMap<String, Any?> = HashMap()
                map["userId"] = fansListData[position]?.sender
                IntentHelper.startActivity(mContext, CommunityUserInfoActivity::class.java, map)
            }
        })

        /**
         * 点击进入对应的文章/评论详情
         */
        fansAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val map: MutableMap<String, Any?> = HashMap()
            // Types 1 and 3 run the same check, type 4 opens the sender's profile, and other types
            // do nothing.
            when (intentType) {
                1 -> {
                    itemBean = adapter.data[position] as ReceiveBean
                    // showType 3 checks the article by articleId, and any other showType checks
                    // the comment by commentId. The answer arrives in ArticleDeletedObserver or
                    // CommentDeletedObserver.
                    if (itemBean?.showType == 3) {
                        mViewModel.checkArticle(itemBean?.articleId!!)
                    } else {
                        mViewModel.checkArticleComment(itemBean?.commentId!!)
                    }
                }
                3 -> {
                    itemBean = adapter.data[position] as ReceiveBean
                    if (itemBean?.showType == 3) {
                        mViewModel.checkArticle(itemBean?.articleId!!)
                    } else {
                        mViewModel.checkArticleComment(itemBean?.commentId!!)
                    }
                }
                4 -> {
                    //进入个人主页
                    map["userId"] = fansListData[position]?.sender
                    IntentHelper.startActivity(mContext, CommunityUserInfoActivity::class.java, map)
                }
            }
        })
    }

    /**
     * Any SuccessStatusBean posted on this key patches the follow state of the matching rows.
     */
    override fun startLiveBusObserve() {
        //作者关注成功回调
        LiveEventBus.get(
            "DISCOVER_FRAGMENT_FOLLOW_CANCEL", SuccessStatusBean::class.java
        )
            .observe(this, Observer {
                updateRelation(it.userId, it.status)
            })
    }

    override fun initData() {
        //加载默认数据
        showContentLoading()
        // The first load uses the same first argument, 0, as a pull-to-refresh.
        mViewModel.getReceiveList(0, intentType!!)
    }

    override fun initVM(): InteractModel {
        return getViewModel()
    }

    /**
     * Ignores null. On true it opens the article details with itemBean's articleId, showType and
     * currCommentId. On false it shows a non-cancelable dialog saying the content was deleted, and
     * confirming it calls deleteReceive with the record id.
     */
    inner class ArticleDeletedObserver : Observer<Boolean?> {
        override fun onChanged(aBoolean: Boolean?) {
            if (aBoolean != null) {
                val deleted = aBoolean
                if (deleted) {
                    itemBean?.let { bean ->
                        ArticleDetailsActivity.startWithComment(
                            mContext, bean.articleId,
                            bean.showType, bean.currCommentId
                        )
                    }
                } else {
                    NormalDialogFragment.show(content = "该内容已删除", fragmentManager = supportFragmentManager, cancelable = false, onConfirm = {
                        mViewModel.deleteReceive(itemBean?.id!!)
                    })
                }
            }
        }
    }

    /**
     * Works like ArticleDeletedObserver but for comments. True opens the comment details from
     * itemBean's commentId and currCommentId, and false offers to delete the record.
     */
    inner class CommentDeletedObserver : Observer<Boolean?> {
        override fun onChanged(aBoolean: Boolean?) {
            if (aBoolean != null) {
                val deleted = aBoolean
                if (deleted) {
                    CommentDetailsActivity.startFromCurrComment(
                        mContext,
                        itemBean?.commentId!!,
                        itemBean?.currCommentId!!
                    )
                } else {
                    NormalDialogFragment.show(content = "该内容已删除", fragmentManager = supportFragmentManager, cancelable = false, onConfirm = {
                        mViewModel.deleteReceive(itemBean?.id!!)
                    })
                }
            }
        }
    }


    /**
     * 列表数据更新关注关系
     */
    private fun updateRelation(userId: Int, status: Int) {
        // Updates every row from that sender, not only the first one. For example, userId 42 with
        // status 1 sets isAttention to 1 on all rows whose sender is 42, so the next tap on any of
        // them unfollows.
        fansListData.forEachIndexed { index, showArticleBean ->
            if (showArticleBean != null) {
                if (showArticleBean.sender == userId) {
                    fansListData[index]?.isAttention = status
                }
            }
        }
        // Hands the edited list back to the adapter so the follow buttons redraw.
        fansAdapter?.setList(fansListData)
        fansAdapter?.notifyDataSetChanged()
    }
}
