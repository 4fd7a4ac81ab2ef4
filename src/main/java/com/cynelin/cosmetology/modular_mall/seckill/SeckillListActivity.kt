/*
 * Shows the flash-sale product list on a full-screen page that draws its own status-bar spacer and
 * title bar instead of the base toolbar. Data comes from initData or a pull-to-refresh through
 * ShopViewModel.loadSeckillList. The seckillListLiveData observer copies the result into list,
 * hands it to the adapter and starts the adapter's timer. The item click handler reads the product
 * code from list by position, and the timer is cancelled when the activity is destroyed.
 */
package com.cynelin.cosmetology.modular_mall.seckill

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.widget.view.VectorCompatTextView
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import com.cynelin.cosmetology.modular_mall.seckill.adapter.SeckillListAdapter
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SeckillListActivity : BaseVMActivity<ShopViewModel>() {


    /**
     * Created once with the activity, so the reload listener, the observer and onDestroy all work
     * on the same instance and its timer.
     */
    val seckillListAdapter = SeckillListAdapter()

    /**
     * Holds the last non-empty result; item clicks index into it, so it has to line up with the
     * rows the adapter shows.
     */
    val list = mutableListOf<ShopBean>()


    /* =================================================================================================================
                                                  Override
    ================================================================================================================= */

    override fun getLayoutId(): Int = R.layout.modular_mall_activity_seckill_list

    override fun initView() {
        mImmersionBar?.statusBarDarkFont(false)?.transparentStatusBar()?.init()
        val statusView = findViewById<View>(R.id.statusView)
        statusView.layoutParams.height = ImmersionBar.getStatusBarHeight(this)

        val titleLayout = findViewById<FrameLayout>(R.id.titleLayout)
        val params = titleLayout.layoutParams
        // The title layout also covers the status bar: with a 72 px status bar and dp2px(44)
        // returning 132, the height becomes 204.
        params.height = ImmersionBar.getStatusBarHeight(this) + mContext!!.dp2px(44)
        val backTv = findViewById<VectorCompatTextView>(R.id.backTv)
        backTv.click { finish() }

        // reload the list when the adapter asks for it
        seckillListAdapter.setOnReloadListener {
            initData()
        }
        val seckillRl = findViewById<RecyclerView>(R.id.seckillRl)
        seckillRl.adapter = seckillListAdapter
        seckillRl.layoutManager = LinearLayoutManager(this)
        seckillRl.itemPadding(top = 20, bottom = 20)
        (seckillRl.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        seckillListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                GoodsDetailActivity.startByCode(mContext, list[position].code)
            }
        })
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull refresh skips the loading view; the observer ends the refresh spinner
                // when data arrives.
                mViewModel.loadSeckillList()
            }
        })
        // Load-more is off, so pull-down refresh is the only gesture that reloads the list.
        smartRefreshLayout.setEnableLoadMore(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the adapter timer started by the observer so it does not run on after the activity
        // is gone.
        seckillListAdapter.cancelTimer()
    }

    override fun startObserve() {
        mViewModel.seckillListLiveData.observe(this, {
            dismissContentLoading()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // A null or empty result shows the empty view and leaves list, adapter and timer as
            // they were.
            if (it.isNullOrEmpty()) {
                showEmptyView()
            } else {
                list.clear()
                list.addAll(it)
                seckillListAdapter.setList(list)
                seckillListAdapter.startTimer()
            }
        })
    }

    override fun config(): BaseConfig = BaseConfig.Builder.build {
        // No base toolbar, because initView wires up the custom title layout and back button.
        hasToolBar = false
    }

    /**
     * The adapter's reload listener also calls this, so each reload shows the loading view again.
     */
    override fun initData() {
        showContentLoading()
        mViewModel.loadSeckillList()
    }

    override fun initVM(): ShopViewModel = getViewModel()
}
