/*
 * Shows a two-column grid of shop items for a search term taken from the intent, and lets the user
 * edit, clear or resubmit that term. Every request goes through ShopViewModel, and all replies
 * arrive in its shopListResult observer, whether they come from pull-to-refresh, load-more or
 * toSearchResult. The fields ifReferral and isLoadingMore go along with each request. They let the
 * observer tell an empty first page, which it reissues as a recommendation request, apart from
 * recommendations or later pages. startObserve only triggers a first load once initView has built
 * the refresh block.
 */
package com.cynelin.cosmetology.modular_mall.search

import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.hideKeyboard
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.view.addShopDecoration
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.adapter.ShopRecomedAdapter
import com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import com.cynelin.cosmetology.modular_mall_export.bean.SearchHistoryUtils
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import kotlinx.android.synthetic.main.modular_mall_activity_searchdeatil.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SearchDeatilActivity : BaseVMActivity<ShopViewModel>() {

    private var shopRecomedAdapter: ShopRecomedAdapter? = null
    var refreshViewBlock: RefreshViewBlock<ShopBean>? = null
    override fun config(): BaseConfig =
        BaseConfig.Builder.build {
            hasToolBar = false
        }

    override fun getLayoutId(): Int = R.layout.modular_mall_activity_searchdeatil

    override fun initVM(): ShopViewModel = getViewModel()
    private var type: Int? = null

    /**
     * Sent with every load as 0 for the user's query. Only the observer sets it to 1, after an
     * empty first page, and toSearchResult sets it back to 0.
     */
    var ifReferral = 0
    /**
     * True only while a load-more request is pending, so an empty page at the end of paging is not
     * mistaken for a query with no hits.
     */
    private var isLoadingMore = false
    var content: String? = ""
    override fun initView() {

        content = intent.getStringExtra("content")
        type = intent.getIntExtra("type", 0)
        mEditSearch?.setText(content!!)
        mShopCar.gone()
        im_clear.visible()
        //精选
        recommendRl.layoutManager = GridLayoutManager(this, 2)
        // The adapter and the refresh block share shopBeanList, so clearing that list and
        // notifying the adapter empties the grid.
        shopRecomedAdapter = ShopRecomedAdapter(shopBeanList)
        recommendRl.adapter = shopRecomedAdapter
        recommendRl.addShopDecoration()
        shopRecomedAdapter?.setOnItemClickListener { _, _, position ->
            GoodsDetailActivity.startById(mContext, shopBeanList[position].id)
        }

        // The refresh callback clears isLoadingMore before reloading the first page. The load-more
        // callback sets it so that empty pages reach the block instead of triggering the fallback.
        refreshViewBlock = RefreshViewBlock.create(
            this,
            smartRefreshLayout,
            shopBeanList,
            shopRecomedAdapter,
            {
                isLoadingMore = false
                mViewModel.loadList(content, null, ifReferral)
            },
            {
                isLoadingMore = true
                mViewModel.loadMore(content, null, ifReferral)
            }
        )

        im_back.click { finish() }
        mEditSearch.textWatcher {
            // Holds the latest value from onTextChanged so afterTextChanged can decide whether the
            // clear icon shows. For example, deleting the last character leaves length 0 and hides
            // it.
            var text: String? = null

            setOnTextChangedListener { str, _, _, _ ->
                text = str.toString()
                im_clear.gone()
            }

            setAfterTextChangedListener {
                if (text!!.length > 0) {
                    im_clear.visible()
                } else {
                    im_clear.gone()
                }
            }
        }

        // Clearing also runs an empty search. The content becomes "", saving to history is
        // skipped, and the list reloads.
        im_clear.click {
            mEditSearch!!.text.clear()
            im_clear.gone()
            toSearchResult("")
        }

        // Returning true consumes the search key. Empty input only shows a toast and leaves the
        // current results in place.
        mEditSearch.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(mEditSearch)
                content = mEditSearch.text.toString()
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(this, "不能为空")
                } else {
                    toSearchResult(content)
                }
                true
            } else {
                false
            }
        }


    }

    /**
     * Resets paging state and empties the list before asking for the first page, so the observer
     * treats the reply as a fresh query. Non-empty terms are saved to search history under the
     * intent's type.
     */
    fun toSearchResult(content: String?) {
        this.content = content
        if (!TextUtils.isEmpty(content)) {
            SearchHistoryUtils().setType(type).saveContent(content)
        }
        showLoading()
        ifReferral = 0
        isLoadingMore = false
        shopBeanList.clear()
        shopRecomedAdapter?.notifyDataSetChanged()
        mViewModel.loadList(content!!, null, ifReferral)
    }


    override fun startObserve() {
        refreshViewBlock?.refresh()
    }

    /**
     * Its initializer runs at construction, so the list exists before initView hands it to the
     * adapter and the refresh block.
     */
    private var shopBeanList: MutableList<ShopBean> = mutableListOf()

    override fun initData() {

        // Every reply, including the one that triggers the fallback, dismisses the loading shown
        // by toSearchResult.
        mViewModel.shopListResult.observe(this, Observer {
            // No search results on the first query: load the recommended list instead
            if (it.list.isNullOrEmpty() && ifReferral == 0 && !isLoadingMore) {
                ifReferral = 1
                mViewModel.loadList(content, null, ifReferral)
            } else {
                refreshViewBlock?.onResult(it)
                // resultTv heads real matches and recommendTv heads the fallback recommendations.
                if (ifReferral == 0) {
                    recommendTv.gone()
                    resultTv.visible()
                } else {
                    recommendTv.visible()
                    resultTv.gone()
                }
            }
            dismissContentLoading()
        })
    }
}
