/*
 * Lists stores for picking one, paged through RefreshViewBlock and filtered by an optional search
 * name and the eventId extra. initData attaches the result observer, and startObserve starts the
 * first refresh. The keyboard's search action stores the trimmed name and refreshes. A tap either
 * returns the store's id to the caller or opens a booking for it, and then closes this screen.
 */
package com.cynelin.cosmetology.modular_salon.ui

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.adapter.StoreListAdapter
import com.cynelin.cosmetology.modular_salon.bean.StoreBean
import com.cynelin.cosmetology.modular_salon.model.StoreListViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 选择门店：按名称搜索；eventId 限定优选券可用的门店。
 * 从预约页打开时返回所选门店，否则以所选门店进入预约。
 */
class StoreListActivity : BaseVMActivity<StoreListViewModel>() {

    companion object {
        /**
         * AppointmentActivity uses this code when it starts the list for a result.
         */
        const val REQUEST_CODE = 100
    }

    private val storeList = mutableListOf<StoreBean>()
    private val adapter = StoreListAdapter()
    private var refreshViewBlock: RefreshViewBlock<StoreBean>? = null
    private var eventId: Int? = null
    private var searchName: String? = null

    override fun getLayoutId(): Int = R.layout.modular_salon_activity_store_list

    override fun initView() {
        buildToolBar { title = "选择门店" }
        // Without the extra this is 0 rather than null, and 0 is what the requests receive.
        eventId = intent.getIntExtra("eventId", 0)
        findViewById<RecyclerView>(R.id.storeRl).apply {
            adapter = this@StoreListActivity.adapter
            layoutManager = LinearLayoutManager(this@StoreListActivity)
        }
        refreshViewBlock = RefreshViewBlock.create(
            this, findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), storeList, adapter,
            {
                // The "nearest" mark is given again to the first row of a fresh list.
                adapter.isNearestPos = -1
                mViewModel.refreshStoreList(eventId, searchName)
            },
            { mViewModel.getStoreList(eventId, searchName) }
        )
        val searchEt = findViewById<EditText>(R.id.searchEt)
        searchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The input is trimmed, and blank input becomes null: "  spa " searches for "spa",
                // while spaces alone clear the filter.
                searchName = searchEt.text.toString().trim().ifEmpty { null }
                refreshViewBlock?.refresh()
                // Only the search action is consumed; other actions go on to the default handling.
                true
            } else {
                false
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val store = storeList[position]
            // callingActivity is non-null only when this screen was started for a result.
            if (callingActivity != null) {
                setResult(Activity.RESULT_OK, Intent().putExtra("departmentId", store.id))
            } else {
                startActivity(Intent(this, AppointmentActivity::class.java).putExtra("departmentId", store.id))
            }
            finish()
        }
    }

    override fun initData() {
        mViewModel.storeListLveData.observe(this, Observer {
            dismissContentLoading()
            // Unlike the coupon list, a null value is passed straight to onResult.
            refreshViewBlock?.onResult(it) {
                showEmptyView("暂无门店")
            }
        })
    }

    override fun startObserve() {
        showContentLoading()
        refreshViewBlock?.refresh()
    }

    override fun initVM(): StoreListViewModel = getViewModel()
}
