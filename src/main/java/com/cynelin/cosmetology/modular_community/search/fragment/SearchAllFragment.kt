/*
 * Search results screen for the "all" tab, built on DiscoverChildFragment's list, refresh and
 * view-model plumbing, with only the adapter, click routing and spacing changed. Row clicks branch
 * on listType: section titles post a tab-switch event, user rows open the profile screen and topic
 * rows open topic detail. Follow buttons ask the view model to change the relation. The update
 * callbacks patch matching entries in the shared discoverList and hand the whole list back to the
 * adapter. A LiveEventBus refresh key sets the search text and reloads.
 */
package com.cynelin.cosmetology.modular_community.search.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.discover.TopicDetailActivity
import com.cynelin.cosmetology.modular_community.discover.fragment.DiscoverChildFragment
import com.cynelin.cosmetology.modular_community.enums.LikeType
import com.cynelin.cosmetology.modular_community.enums.RelationType
import com.cynelin.cosmetology.modular_community.search.adapter.SearchAllAdapter
import kotlinx.android.synthetic.main.modular_community_fragment_discover_child.*

class SearchAllFragment : DiscoverChildFragment(){


    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        super.onItemClick(adapter, view, position)
        // Row types other than 6, 7 and 8 get no handling here beyond what the superclass does.
        when (discoverList[position].listType) {
            // list types: 6 section title, 7 topic, 8 user
            6 -> {
                val titleName = discoverList[position].title
                // A section title whose number is below 4 posts nothing. Otherwise each of the
                // four known titles maps to a tab index from 1 to 4, and an unknown title also
                // posts nothing.
                if (discoverList[position].number < 4) {
                } else if (titleName == "相关话题") {
                    EventBusUtil.postEvent("SEARCH_FRAGMENT_SWITCH", 1)
                } else if (titleName == "相关用户") {
                    EventBusUtil.postEvent("SEARCH_FRAGMENT_SWITCH", 2)
                } else if (titleName == "相关动态") {
                    EventBusUtil.postEvent("SEARCH_FRAGMENT_SWITCH", 3)
                } else if (titleName == "相关文章") {
                    EventBusUtil.postEvent("SEARCH_FRAGMENT_SWITCH", 4)
                }
            }
            8 -> {
                val extras = HashMap<String, Any>()
                extras["userId"] = discoverList[position].userId
                IntentHelper.startActivity(
                    context,
                    CommunityUserInfoActivity::class.java,
                    extras
                )
            }
            7 -> {
                val map = HashMap<String, Any>()
                map["id"] = discoverList[position].id
                IntentHelper.startActivity(mContext, TopicDetailActivity::class.java, map)
            }
        }
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        super.onItemChildClick(adapter, view, position)
        // The row is cast to DiscoverChildBean, so the adapter's data is expected to hold only
        // that type.
        val bean = adapter.data.get(position) as DiscoverChildBean
        when (view.id) {
            R.id.tv_follow -> {
                // Following toggles on the current state. A row with no relation sends
                // CONFIRM_ALREADY, and any other status sends CANCEL_NOT.
                if (bean.relationStatus == RelationType.NO_RELATION.type) {
                    mViewModel.updateRelationState(
                        bean.userId,
                        LikeType.CONFIRM_ALREADY.type
                    )
                } else {
                    mViewModel.updateRelationState(
                        bean.userId,
                        LikeType.CANCEL_NOT.type
                    )
                }
            }
        }
    }

    override fun updateLike(bean: SuccessStatusBean) {
        // Every row whose articleId matches relationId is patched, so duplicate entries for one
        // article stay in step.
        discoverList.forEachIndexed { index, discoverChildBean ->
            if (discoverChildBean.articleId == bean.relationId) {
                discoverList[index].likeId = bean.linkeId
                discoverList[index].likeNum = bean.likeNUm
            }
        }
        adapter?.setList(discoverList)
    }

    override fun updateRelation(bean: SuccessStatusBean) {
        discoverList.forEachIndexed { index, discoverChildBean ->
            if (discoverChildBean.userId != 0) {
                if (discoverChildBean.userId == bean.userId) {
                    // Every row for this user is updated.
                    discoverList[index].relationStatus = bean.status
                }
            }
        }
        adapter?.setList(discoverList)
    }

    override fun initAdapter() {
        // tv_follow must be registered as a child click view for onItemChildClick to fire for it.
        adapter = SearchAllAdapter(discoverList)
        adapter?.addChildClickViewIds(
            R.id.tv_follow
        )
    }

    override fun startLiveBusObserve() {
        super.startLiveBusObserve()
        LiveEventBus.get<Any>("SEARCH_COMMUNITY_REFRESH")
            .observe(this) {
                // The event payload is cast to String, so posting any other type under this key
                // throws. The text is stored both here and on the view model before the refresh
                // uses it.
                content = it as String
                mViewModel.content = content
                // Load-more is enabled again before each new query is refreshed.
                smartRefreshLayout.setEnableLoadMore(true)
                mViewModel.refresh(type)
            }
    }

    override fun updateCommentNumber(bean: SuccessStatusBean) {
        discoverList.forEachIndexed { index, discoverChildBean ->
            if (discoverChildBean.articleId == bean.relationId) {
                discoverList[index].commentsNum = bean.commentsNum
            }
        }
        adapter?.setList(discoverList)
    }

    override fun getItemLine(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildLayoutPosition(view) // item position
        if (discoverList.isNotEmpty()) {
            // Positions at or past the end of discoverList, such as extra views the adapter adds,
            // get no offset.
            if (discoverList.size <= itemPosition) {
                return
            }
            when (discoverList[itemPosition].listType) {
                // list types: 6 section title, 7 topic, 8 user
                6, 7, 8 -> {
                    // Topic and user rows get no spacing. Title rows get 10dp above, except at
                    // position 0. For the list [title, topic, title, post], position 2 gets top
                    // 10dp and position 3 gets bottom 10dp.
                    if (discoverList[itemPosition].listType == 6) {
                        if (itemPosition != 0) {
                            outRect.top = view.dpToPx(10)
                        }
                    }
                }
                else -> {
                    // Every row type outside 6, 7 and 8 gets a 10dp gap below it.
                    outRect.bottom = view.dpToPx(10)
                }
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
