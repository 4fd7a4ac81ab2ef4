/*
 * Lists rejected join requests with pull-to-refresh and load-more. initView binds an
 * OverNewsAdapter over joinNewsList and wraps the adapter, the list and smart_refresh in a
 * RefreshViewBlock, whose two lambdas ask the view model to refresh or to load more. Each
 * joinNewsData result goes to the block's onResult, and initData starts the first load through the
 * block.
 */
package com.cynelin.cosmetology.modular_community.remind

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.JoinNewsBean
import com.cynelin.cosmetology.modular_community.remind.adapter.OverNewsAdapter
import com.cynelin.cosmetology.modular_community.remind.model.InteractModel
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import kotlinx.android.synthetic.main.modular_community_activity_reject_members.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RejectMembersActivity : BaseVMActivity<InteractModel>() {
    private var rejectMembersAdapter: OverNewsAdapter? = null
    private var joinNewsList = mutableListOf<JoinNewsBean>()
    private var joinNewsBean: JoinNewsBean? = null
    var refreshViewBlock: RefreshViewBlock<JoinNewsBean>? = null

    override fun initView() {
        buildToolBar { this.title="已拒" }
        rejectMembersAdapter = OverNewsAdapter(joinNewsList,1)
        review_news_recycler.adapter = rejectMembersAdapter
        review_news_recycler.layoutManager = LinearLayoutManager(mContext)
        // Both lambdas pass the same arguments, 0, 2 and null; only the view model method called
        // differs between refresh and load more.
        refreshViewBlock = RefreshViewBlock.create(this@RejectMembersActivity,smart_refresh,joinNewsList,rejectMembersAdapter,{
            mViewModel.refreshJoinNews(0,2,null)
        },{
            mViewModel.loadMoreJoinNews(0,2,null)
        })
    }

    override fun startObserve() {
        mViewModel.joinNewsData.observe(this, Observer {
            refreshViewBlock?.onResult(it) {

            }
        })
    }

    override fun initData() {
        // The safe call skips the load while refreshViewBlock is still null, so initView must
        // already have run.
        refreshViewBlock?.refresh()
    }


    override fun getLayoutId() = R.layout.modular_community_activity_reject_members

    override fun initVM(): InteractModel = getViewModel()
}
