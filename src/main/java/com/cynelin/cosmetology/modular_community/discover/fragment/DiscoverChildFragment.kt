/*
 * A paged feed of community posts: it reads the tab type, sort, user, search text and topic id
 * from its arguments, copies them into DiscoverChildModel, and fills a RecyclerView from the
 * model's discoverList LiveData. A page-1 result replaces discoverList and is set on the adapter,
 * later pages are appended, and the model's last flag turns off load-more and may add an end
 * footer. Follow, like, comment-count and delete changes arrive as LiveEventBus events. The update
 * methods deep-clone discoverList, patch the clone, pass it to the adapter's diff and then
 * reassign discoverList. toRefresh always hands the model a snapshot of the current list in
 * oldList before calling refresh(type).
 */
package com.cynelin.cosmetology.modular_community.discover.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CloneUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.discover.adapter.DiscoverChildAdapter
import com.cynelin.cosmetology.modular_community.discover.adapter.DiscoverChildCallback
import com.cynelin.cosmetology.modular_community.discover.adapter.DiscoverRecommendAdapter
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverChildModel
import com.cynelin.cosmetology.modular_community.enums.CommunityType
import com.cynelin.cosmetology.modular_community.enums.LikeType
import com.cynelin.cosmetology.modular_community.enums.RelationType
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.modular_community_fragment_discover_child.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.lang.reflect.Type
import java.util.HashMap

/**
 * Open so subclasses can swap the adapter, empty view, item spacing and the update handlers; it is
 * both the item and the child-view click listener of its own adapter.
 */
open class DiscoverChildFragment : BaseVMFragment<DiscoverChildModel>(), OnItemClickListener,
    OnItemChildClickListener {

    /**
     * Stays null until initAdapter runs from initView, which is why every use goes through ?.
     */
    var adapter: DiscoverChildAdapter? = null
    /**
     * Set only when the end footer is added on a page after the first; the next page-1 result uses
     * it to remove that footer.
     */
    var isAddFoot = false
    /**
     * Click handlers index this list with adapter positions, so it has to stay in the same order
     * as the adapter's rows.
     */
    var discoverList: MutableList<DiscoverChildBean> = mutableListOf()
    var content: String = ""
    /**
     * Mirrors setUserVisibleHint so that only the tab on screen reacts to
     * DISCOVER_FRAGMENT_REFRESH.
     */
    var userVisible = false

    //Frag所在TAB的类型
    var type: Int = 0
    /**
     * Defaults to 1, and TOPIC tabs with sort 1 get a plain reload instead of
     * scroll-and-autoRefresh when the refresh event fires.
     */
    var sortType: Int = 1
    private var userId: Int = 0
    /**
     * Starts at 0, but initView overwrites it with 1 whenever arguments exist and carry no
     * pubHotTopicId.
     */
    private var pubHotTopicId: Int = 0

    companion object {
        /**
         * Puts only content and type in the bundle, so initView falls back to sortType 1, userId 0
         * and pubHotTopicId 1.
         */
        fun newInstance(content: String, type: Int): DiscoverChildFragment {
            val discoverChildFragment = DiscoverChildFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putInt("type", type)
            discoverChildFragment.arguments = bundle
            return discoverChildFragment
        }
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicator, whichever one started the
     * request.
     */
    override fun dismissContentLoading() {
        super.dismissContentLoading()
        smartRefreshLayout.finishLoadMore()
        smartRefreshLayout.finishRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_fragment_discover_child
    }

    override fun initView() {
        // Without arguments the model keeps its own userId, content and pubHotTopicId; only
        // sortType is pushed below in every case.
        arguments?.let {
            type = it.getInt("type", 0)
            sortType = it.getInt("sortType", 1)
            userId = it.getInt("userId", 0)
            content = it.getString("content", "")
            pubHotTopicId = it.getInt("pubHotTopicId", 1)

            mViewModel.userId = userId
            mViewModel.content = content
            mViewModel.pubHotTopicId = pubHotTopicId
        }
        mViewModel.sortType = sortType
        vibrator = mContext?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        discoverChildRl.layoutManager = LinearLayoutManager(mContext)
        // Keeps up to 400 off-screen rows in the cache so they are not rebound when the user
        // scrolls back.
        discoverChildRl.setItemViewCacheSize(400)
        initAdapter()
        adapter?.setOnItemChildClickListener(this)
        adapter?.setOnItemClickListener(this)
        // Used by setDiffNewData in the update methods to compute row changes between the old list
        // and the patched clone.
        var c = DiscoverChildCallback<DiscoverChildBean>()
        adapter?.setDiffCallback(c)
        // Only taps on these ids reach onItemChildClick; taps elsewhere on a row go to
        // onItemClick.
        adapter?.addChildClickViewIds(
            R.id.item_image,
            R.id.item_relation,
            R.id.like_la,
            R.id.item_like_num,
            R.id.item_head_rl,
            R.id.item_username,
            R.id.span_tv
        )
        discoverChildRl.adapter = adapter
        //刷新
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A previous last-page result may have turned load-more off, so a pull-to-refresh
                // turns it back on before reloading.
                smartRefreshLayout.setEnableLoadMore(true)
                showLoading()
                toRefresh()
            }
        })
        //加载
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The next page is requested for this tab type; the model keeps the page counter
                // that startObserve reads.
                mViewModel.request(type)
            }
        })

        discoverChildRl.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Spacing is left to getItemLine, which sets nothing here.
                getItemLine(outRect, view, parent, state)
            }
        })
    }


    override fun initData() {
        // The first load shows the full-content loader rather than the pull-to-refresh header.
        showContentLoading()
        toRefresh()
    }

    open fun initAdapter() {
        // The recommend tab uses DiscoverRecommendAdapter and every other tab uses the base
        // adapter; both start on the shared discoverList.
        adapter = if (type == CommunityType.LIST_RECOMMEND.type) {
            DiscoverRecommendAdapter(discoverList)
        } else {
            DiscoverChildAdapter(discoverList)
        }
    }

    //Tab显示
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
    }

    /**
     * 初始化额外公共事件
     */
    override fun startLiveBusObserve() {
        LiveEventBus.get<Any>("DISCOVER_FRAGMENT_REFRESH")
            .observe(this, Observer {
                // Hidden tabs ignore the event, so only the visible list reloads.
                if (userVisible) {
                    if (type == CommunityType.TOPIC.type && sortType == 1) {
                        toRefresh()
                    } else {
                        discoverChildRl.scrollToPosition(0)
                        smartRefreshLayout.autoRefresh()
                    }
                }
            })

        LiveEventBus
            .get("DISCOVER_FRAGMENT_FOLLOW_CANCEL", SuccessStatusBean::class.java)
            .observe(this, Observer {
                updateRelation(it)
            })

        LiveEventBus
            .get("DISCOVER_FRAGMENT_LIKE", SuccessStatusBean::class.java)
            .observe(this, Observer {
                updateLike(it)
            })

        LiveEventBus
            .get("DISCOVER_COMMENT_NUMBER", SuccessStatusBean::class.java)
            .observe(this, Observer {
                updateCommentNumber(it)
            })

        LiveEventBus.get<Any>("DISCOVER_TAB_PUBLISH_BACK_CODE")
            .observe(this, Observer {
                // The payload is cast to Int, and only the value 1 triggers a reload.
                if ((it as Int) == 1) {
                    toRefresh()
                }
            })

        LiveEventBus.get<Any>("SEARCH_COMMUNITY_REFRESH")
            .observe(this, Observer {
                // Only search tabs act on this event: the String payload becomes the new keyword
                // for both this fragment and the model, and load-more is turned back on.
                if (type == CommunityType.SEARCH_DYNAMIC.type
                    || type == CommunityType.SEARCH_ARTICLE.type
                ) {
                    content = it as String
                    mViewModel.content = content
                    smartRefreshLayout.setEnableLoadMore(true)
                    toRefresh()
                }
            })

        LiveEventBus.get("DISCOVER_DELETE", SuccessStatusBean::class.java)
            .observe(this, Observer {
                deleteDiscover(it)
            })
    }

    /**
     * 初始化ViewModels
     */
    override fun startObserve() {
        //帖子列表
        mViewModel.discoverList.observe(this, Observer { list: List<DiscoverChildBean> ->
            if (mViewModel.currMessagePage == 1) {
                // Page 1 replaces the list contents in place and drops any footer left from the
                // previous end of list.
                discoverList.clear()
                discoverList.addAll(list)
                if (isAddFoot) {
                    adapter?.removeAllFooterView()
                }
            }
            dismissLoading()
            dismissContentLoading()

            // The empty view shows only when discoverList is still empty; a later page keeps the
            // existing rows and appends only the new page's items.
            if (discoverList.size == 0) {
                setEmptyView()
            } else {
                // For example, a first page of 10 posts goes through setList, and a second page of
                // 10 goes only to addData as a 10-item list.
                if (mViewModel.currMessagePage == 1) {
                    adapter?.setList(discoverList)
                } else {
                    adapter?.addData(list)
                }
            }
        })

        //关注/取消关注结果
        mViewModel.relationStatus
            .observe(this, Observer { res ->
                dismissLoading()
                // The follow result is re-posted under the key that startLiveBusObserve handles,
                // so this list refreshes follow state through updateRelation.
                EventBusUtil.postEvent("DISCOVER_FRAGMENT_FOLLOW_CANCEL", res)
            })

        mViewModel.last.observe(this, Observer { b: Boolean ->
            if (b) {
                // No footer is added when the first page is also the last, so a short single-page
                // list ends without the end-of-list text.
                smartRefreshLayout.setEnableLoadMore(false)
                if (mViewModel.currMessagePage != 1) {
                    isAddFoot = true
                    adapter?.apply {
                        addFooterView(getFootView(mContext!!))
                    }
                }
            }
        })

        // Shows how many new items the latest refresh brought in, for example "更新了3条内容" for 3.
        mViewModel.updateNumber
            .observe(this, Observer { integer: Int ->
                tipTv.text = "更新了" + integer + "条内容"
                tipTv.show()
            })

        // Shows whichever success or error message is set as a toast and clears both loading
        // states.
        mViewModel.uiModel().observe(this, Observer { model ->
            model.apply {
                showSuccess?.let {
                    ToastUtils.showToast(mContext, it)
                }
                showError?.let {
                    ToastUtils.showToast(mContext, it)
                }
                dismissLoading()
                dismissContentLoading()
            }
        })
    }

    override fun initVM(): DiscoverChildModel {
        return getViewModel(DiscoverChildModel::class)
    }

    fun toRefresh() {
        // The snapshot is a deep copy built with the Gson list type, so later edits to
        // discoverList do not change what the model receives as oldList.
        var oldList = CloneUtils.deepClone<MutableList<DiscoverChildBean>>(
            discoverList,
            TypeToken.getParameterized(
                MutableList::class.java,
                DiscoverChildBean::class.java
            ).type
        )
        mViewModel.oldList = oldList
        mViewModel.refresh(type)
    }

    open fun setEmptyView() {
        showEmptyView()
    }

    /**
     * Builds the end-of-list footer: a grey 12sp centred line with 30dp above it and 130dp below
     * it.
     */
    fun getFootView(context: Context): View {
        var inflater = FrameLayout(context)
        var text = TextView(context)
        text.text = "——  我的底儿都被你看见了  ——"
        text.setTextSize(12F)
        text.setTextColor(Color.parseColor("#ffc8c8c8"))
        var likey = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        likey.topMargin = dp2px(context, 30)
        likey.bottomMargin = dp2px(context, 130)
        likey.gravity = Gravity.CENTER_HORIZONTAL
        text.gravity = Gravity.CENTER_HORIZONTAL
        inflater.addView(text, likey)
        return inflater
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.data[position] as DiscoverChildBean).let {
            when (view.id) {
                R.id.item_relation -> {
                    // A post with NO_RELATION asks to follow its author (CONFIRM_ALREADY); any
                    // other status asks to unfollow (CANCEL_NOT).
                    if (it.relationStatus == RelationType.NO_RELATION.type) {
                        it.userId
                        mViewModel.updateRelationState(
                            it.userId,
                            LikeType.CONFIRM_ALREADY.type
                        )
                    } else {
                        it.userId
                        mViewModel.updateRelationState(it.userId, LikeType.CANCEL_NOT.type)
                    }
                }
                R.id.item_like_num, R.id.like_la -> {
                    //小手震动
                    ViewEffectUtils.vibrateTap(vibrator)
                    // The new like state is posted right away, before the server answers. For
                    // example, likeNum 5 with likeId CANCEL_NOT gives linkeId CONFIRM_ALREADY and
                    // likeNUm 6, and updateLike then patches every row with that articleId.
                    var succesBean: SuccessStatusBean = SuccessStatusBean()
                    var likeNUm: Long = it.likeNum

                    if (it.likeId == LikeType.CANCEL_NOT.type) { //未点赞时点赞
                        succesBean.linkeId = LikeType.CONFIRM_ALREADY.type
                        likeNUm++
                        mViewModel.updateLikeState(it.type + 1, it.articleId,
                            LikeType.CONFIRM_ALREADY.type
                        )
                    } else {
                        mViewModel.updateLikeState(it.type + 1, it.articleId,
                            LikeType.CANCEL_NOT.type
                        )
                        succesBean.linkeId = LikeType.CANCEL_NOT.type
                        likeNUm--
                    }
                    succesBean.relationId = it.articleId
                    succesBean.likeNUm = likeNUm
                    EventBusUtil.postEvent("DISCOVER_FRAGMENT_LIKE", succesBean)
                }
                R.id.item_head_rl, R.id.item_username -> {
                    // On the user-article page the author is already shown, so tapping the avatar
                    // or name does nothing.
                    if (type != CommunityType.USER_ARTICLE_DYNAMIC.type) {//个人信息页，不跳转
                        var maps: MutableMap<String, Any> = HashMap()
                        maps["userId"] = it.userId
                        IntentHelper.startActivity(
                            mContext,
                            CommunityUserInfoActivity::class.java,
                            maps
                        )
                    }
                }

                R.id.item_image, R.id.span_tv -> {
                    // The article id and type come from discoverList at the clicked position, so
                    // that list must match the adapter's rows.
                    ArticleDetailsActivity.startWithType(
                        context,
                        discoverList[position].articleId,
                        discoverList[position].type
                    )
                }
            }
        }
    }

    //默认不设置间距
    open fun getItemLine(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // This local type is the row's listType and hides the tab-type field inside this method.
        val type = discoverList.get(position).listType
        //listType为6、7、8时不进入详情
        if (type != 6 && type != 7 && type != 8) {
            ArticleDetailsActivity.startWithType(
                context,
                discoverList[position].articleId,
                discoverList[position].type
            )
        }
    }

    private var vibrator: Vibrator? = null

    fun deleteDiscover(it: SuccessStatusBean) {
        // Only the first post with the matching articleId is removed; if none matches, nothing is
        // removed.
        val index = discoverList.indexOfFirst { discoverChild -> it.relationId == discoverChild.articleId }
        if (index >= 0) {
            adapter?.removeAt(index)
        }
        // When the list is empty after the delete, a reload is started so the tab does not stay
        // blank.
        if (discoverList.isEmpty()) {
            toRefresh()
        }
    }

    open fun updateCommentNumber(it: SuccessStatusBean) {
        val type: Type = TypeToken.getParameterized(
            MutableList::class.java,
            DiscoverChildBean::class.java
        ).type
        // Rows are edited on a deep copy, so the list the adapter still holds is unchanged and the
        // diff can see the old and new comment counts.
        val oldList = CloneUtils.deepClone<MutableList<DiscoverChildBean>>(discoverList, type)

        for ((index, item) in oldList.withIndex()) {
            if (item.articleId == it.relationId) {
                oldList[index].commentsNum = it.commentsNum
            }
        }
        // The diff updates only the changed rows, then discoverList points at the copy so later
        // clicks and updates read the new values.
        adapter?.setDiffNewData(oldList)
        discoverList = oldList
    }

    open fun updateLike(it: SuccessStatusBean) {
        val type: Type = TypeToken.getParameterized(
            MutableList::class.java,
            DiscoverChildBean::class.java
        ).type
        val oldList = CloneUtils.deepClone<MutableList<DiscoverChildBean>>(discoverList, type)

        for ((index, item) in oldList.withIndex()) {
            // Every row with the event's articleId gets the new like flag and count, not just the
            // first one.
            if (item.articleId == it.relationId) {
                oldList[index].likeId = it.linkeId
                oldList[index].likeNum = it.likeNUm
            }
        }
        adapter?.setDiffNewData(oldList)
        discoverList = oldList
    }

    open fun updateRelation(it: SuccessStatusBean) {
        val type: Type = TypeToken.getParameterized(
            MutableList::class.java,
            DiscoverChildBean::class.java
        ).type
        val oldList = CloneUtils.deepClone<MutableList<DiscoverChildBean>>(discoverList, type)
        // The loop reads the current list and writes to the copy at the same index, so every post
        // by the followed author changes; rows with userId 0 are skipped.
        for ((index, item) in discoverList.withIndex()) {
            if (item.userId != 0 && item.userId == it.userId) {
                oldList[index].relationStatus = it.status
            }
        }
        adapter?.setDiffNewData(oldList)
        discoverList = oldList
    }

    override fun setData(data: Any?) {
        super.setData(data)
        // The payload is cast to Boolean; when a TOPIC tab is selected and has no rows, it starts
        // a reload.
        val isSelected = data as Boolean
        if (isSelected) {
            if (type == CommunityType.TOPIC.type) {
                if (discoverList.isEmpty()) {
                    //话题页重新进入且无数据时刷新
                    toRefresh()
                }
            }
        }
    }
}
