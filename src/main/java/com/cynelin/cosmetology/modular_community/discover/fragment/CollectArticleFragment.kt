/*
 * Shows the user's collected articles for the category given by the "type" argument, backed by
 * CollectViewModel through LiveData observers set up in startObserve. Every resume,
 * pull-to-refresh or "last" signal reloads the list, and load-more calls
 * getCollectionDetailForArticle. Results replace the contents of the shared `list`, which
 * CollectArticleAdapter also renders. The host drives an edit mode through ICollect, in which rows
 * toggle selection, a select-all control marks every row and delete sends the chosen collection
 * ids. Relation changes are applied to a deep copy and diffed into the adapter.
 */
package com.cynelin.cosmetology.modular_community.discover.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.CloneUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.net2.CompletionCallback
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildWrapperBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity
import com.cynelin.cosmetology.modular_community.discover.ICollect
import com.cynelin.cosmetology.modular_community.discover.adapter.CollectArticleAdapter
import com.cynelin.cosmetology.modular_community.discover.adapter.DiscoverChildCallback
import com.cynelin.cosmetology.modular_community.discover.model.CollectViewModel
import com.cynelin.cosmetology.modular_community.enums.LikeType
import com.cynelin.cosmetology.modular_community.enums.RelationType
import com.cynelin.cosmetology.modular_main_export.MainLaunch
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CollectArticleFragment : BaseVMFragment<CollectViewModel>(), ICollect {


    /**
     * Created in initView over `list`, so it is null until the view exists.
     */
    var collectArticleAdapter: CollectArticleAdapter? = null

    /**
     * Read once from the arguments and passed to every article request of the view model.
     */
    var type = 0

    /**
     * Select-all state: flipped by the two select-all controls and recomputed by changeCheck after
     * single toggles.
     */
    var isAllChoose = false
    /**
     * Backing data shared with the adapter; item-click positions index straight into it, so it
     * must hold the same rows the adapter shows.
     */
    var list = mutableListOf<DiscoverChildWrapperBean>()
    /**
     * Supplied by the host through setEditText; hideEdit clears its text.
     */
    var editView: TextView? = null

    /**
     * Leaves edit mode and hides lastTv before reloading, so a refresh never keeps a stale
     * selection bar.
     */
    private fun refreshArticle() {
        hideEdit()
        requireView().findViewById<TextView>(R.id.lastTv).hide()
        mViewModel.refreshArticle(type)
    }

    /**
     * Also ends the SmartRefreshLayout refresh and load-more animations, so every observer that
     * calls this stops a pending pull gesture.
     */
    override fun dismissContentLoading() {
        super.dismissContentLoading()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_fragment_collect
    }

    /**
     * The loading state stays until one of the observers calls dismissContentLoading.
     */
    override fun initData() {
        showContentLoading()
    }

    override fun initView() {
        // Needs an arguments bundle because of the `!!`; a missing "type" key yields 0.
        type = arguments?.getInt("type", 0)!!

        // Change animations are turned off so notifyItemChanged on a selection toggle redraws the
        // row without a cross-fade.
        requireView().findViewById<RecyclerView>(R.id.collectRl).apply {
            layoutManager = LinearLayoutManager(mContext)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        collectArticleAdapter = CollectArticleAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.collectRl).adapter = collectArticleAdapter
        requireView().findViewById<RecyclerView>(R.id.collectRl).itemPadding(bottom = 4)
        collectArticleAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            // In edit mode a click toggles the selection, otherwise it opens the article
            if (collectArticleAdapter!!.isEdit) {
                list[position].choose = !list[position].choose
                collectArticleAdapter?.notifyItemChanged(position)
                // Keeps the select-all icon in step after a single row toggle.
                changeCheck()
            } else {
                ArticleDetailsActivity.startWithType(mContext, list[position].articleId, list[position].type)
            }
        })
        // Makes setDiffNewData in updateRelation compare old and new rows with
        // DiscoverChildCallback instead of redrawing the whole list.
        collectArticleAdapter?.setDiffCallback(DiscoverChildCallback())


        // Reads the row from the adapter's data; the relation button is ignored in edit mode. A
        // row with NO_RELATION requests CONFIRM_ALREADY, any other status requests CANCEL_NOT.
        collectArticleAdapter?.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as DiscoverChildBean
            if (view.id == R.id.item_relation && !collectArticleAdapter!!.isEdit
            ) {
                if (item.relationStatus == RelationType.NO_RELATION.type) {
                    mViewModel.updateRelationState(
                        item.userId,
                        LikeType.CONFIRM_ALREADY.type
                    )
                } else {
                    mViewModel.updateRelationState(
                        item.userId,
                        LikeType.CANCEL_NOT.type
                    )
                }
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Goes through refreshArticle, so pulling to refresh also leaves edit mode.
                this@CollectArticleFragment.refresh()
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mViewModel.getCollectionDetailForArticle(type)
            }
        })
        // The icon and the text run the same toggle: flip the flag, swap the icon, then apply it
        // to every row.
        requireView().findViewById<ImageView>(R.id.editIv).setOnClick {
            isAllChoose = !isAllChoose
            changeIv()
            handleAllChoose()
        }
        requireView().findViewById<TextView>(R.id.allChooseTv).setOnClick {
            isAllChoose = !isAllChoose
            changeIv()
            handleAllChoose()
        }

        // Gathers the collectionId of each chosen row in list order; with nothing chosen an empty
        // id list is sent.
        requireView().findViewById<TextView>(R.id.deleteTv).setOnClick {
            val idList = mutableListOf<Int>()
            val chooseList = mutableListOf<DiscoverChildWrapperBean>()
            list.forEach {
                if (it.choose) {
                    chooseList.add(it)
                }
            }
            chooseList.forEach {
                idList.add(it.collectionId)
            }
            mViewModel.deleteCollection(idList)
        }
    }

    /**
     * Shows the bottom bar first; isEditState reads that bar's visibility.
     */
    override fun beginEdit() {
        requireView().findViewById<ConstraintLayout>(R.id.beginEditLayout).show()
        collectArticleAdapter?.beginEdit()
    }

    override fun hideEdit() {
        requireView().findViewById<ConstraintLayout>(R.id.beginEditLayout).hide()
        editView?.text = ""
        collectArticleAdapter?.endEdit()
    }

    /**
     * Edit state is not stored anywhere else; it is derived from whether the bar is visible.
     */
    override fun isEditState(): Boolean {
        return requireView().findViewById<ViewGroup>(R.id.beginEditLayout).visibility == View.VISIBLE
    }

    /**
     * Reloads on every return to the fragment, which also ends any edit session.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * Sets `choose` on every row, then passes the same list to setList so all rows redraw with the
     * new check state.
     */
    fun handleAllChoose() {
        if (isAllChoose) {
            list.forEach {
                it.choose = true
            }
            collectArticleAdapter?.setList(list)
        } else {
            list.forEach {
                it.choose = false
            }
            collectArticleAdapter?.setList(list)
        }
    }

    fun changeIv() {
        if (isAllChoose) {
            requireView().findViewById<ImageView>(R.id.editIv)
                .setImageResource(R.drawable.modular_function_ic_collect_choose)
        } else {
            requireView().findViewById<ImageView>(R.id.editIv)
                .setImageResource(R.drawable.modular_function_ic_collect_default)
        }
    }

    /**
     * For example 3 of 3 chosen sets isAllChoose true and 2 of 3 sets it false; an empty list
     * gives 0 == 0, so true.
     */
    fun changeCheck() {
        val chooseList = list.filter {
            it.choose
        }
        isAllChoose = chooseList.size == list.size
        changeIv()
    }

    override fun setEditText(textview: TextView) {
        editView = textview
    }

    fun refresh() {
        refreshArticle()
    }

    override fun initVM(): CollectViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        // Contents are replaced in place, keeping the reference the adapter holds. When the result
        // is empty only the empty view is shown, and its button opens the main screen with "pos"
        // 1.
        mViewModel.articleList.observe(this, Observer {
            dismissContentLoading()
            list.clear()
            list.addAll(it)
            if (list.size == 0) {
                showEmptyView(
                    btnTitle = "",
                    loadingEnum = LoadingEnum.NO_COLLECT,
                    btnClick = object : CompletionCallback {
                        override fun onComplete() {
                            MainLaunch.navigateToMain(
                                mContext,
                                hashMapOf(Pair("pos", 1))
                            )
                        }

                    })
            } else {
                collectArticleAdapter?.setList(list)
            }
        })


        mViewModel.apply {

            // Generic UI events only end the loading and refresh indicators.
            uiModel().observe(this@CollectArticleFragment, Observer {
                dismissContentLoading()
            })

            // lastTv is shown only when the current list has at least 10 rows: 9 rows hide it, 10
            // show it. The count is taken before any reload.
            delete.observe(this@CollectArticleFragment, Observer {
                dismissContentLoading()
                if (list.size < 10) {
                    requireView().findViewById<TextView>(R.id.lastTv).hide()
                } else {
                    requireView().findViewById<TextView>(R.id.lastTv).show()
                }
            })
            // A true value triggers a full refresh; false is ignored.
            last.observe(
                this@CollectArticleFragment,
                Observer {
                    if (it) {
                        refresh()
                    }
                })
            // Each status result is applied to matching rows through updateRelation.
            relationStatus.observe(this@CollectArticleFragment, Observer {
                updateRelation(it)
            })
        }
    }

    /**
     * Works on a deep copy so the diff compares the untouched old rows with changed new ones.
     * Changing the rows in place would leave both sides equal and nothing to animate. The copy
     * then becomes `list`, so later clicks index the data the adapter now shows.
     */
    fun updateRelation(bean: SuccessStatusBean) {
        val tempList: MutableList<DiscoverChildWrapperBean> = CloneUtils.deepClone(
            list,
            TypeToken.getParameterized(
                List::class.java,
                DiscoverChildWrapperBean::class.java
            ).type
        )
        // Apply the new status to every item of the same user in the copy
        list.forEachIndexed { index, item ->
            if (item.userId == bean.userId) {
                // Indices line up because the copy keeps the original order; every row with the
                // same userId gets the new status.
                tempList[index].relationStatus = bean.status
            }
        }

        collectArticleAdapter?.setDiffNewData(tempList)
        list = tempList
    }


    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
