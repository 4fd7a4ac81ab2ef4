/*
 * Shows the processed fat-measurement records from FatDistributionViewModel in a RecyclerView,
 * with loading and empty states. initData asks for the list once. startObserve asks for it again
 * whenever the activity-scoped ProcessedUpdateModel emits, so other screens in the same activity
 * can trigger a refresh. Each request shows the loading indicator. The processedList observer then
 * hides it and either shows the empty view or passes the list to the adapter.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.adapter.FaProcessedDataAdapter
import com.cynelin.cosmetology.modular_hardware.fat.model.FatDistributionViewModel
import com.cynelin.cosmetology.modular_hardware.fat.model.ProcessedUpdateModel
import kotlinx.android.synthetic.main.modular_hardware_fragment_fat_processed_data.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatProcessedDataFragment : BaseVMFragment<FatDistributionViewModel>(), CoroutineScope by MainScope() {
    override fun getLayoutId() = R.layout.modular_hardware_fragment_fat_processed_data

    override fun initVM() = getViewModel<FatDistributionViewModel>()

    /**
     * The adapter belongs to the fragment instance, and initView attaches this same adapter to the
     * RecyclerView.
     */
    val processedDataAdapter = FaProcessedDataAdapter()

    override fun initData() {
        showContentLoading()
        mViewModel.getHandledDataList()
    }

    override fun initView() {
        processedRl.layoutManager = LinearLayoutManager(context)
        processedRl.adapter = processedDataAdapter
        processedRl.itemPadding(top = 10)
    }

    override fun startObserve() {
        // Reload the list whenever the shared activity model signals an update
        pocessedUpdateModel.getUpdateLiveData().observe(this, Observer {
            showContentLoading()
            mViewModel.getHandledDataList()
        })
        mViewModel.processedList.observe(this, Observer {
            dismissContentLoading()
            // Null and empty results both count as no data. setList runs only in the other branch,
            // so on no data the adapter keeps whatever items it already had.
            if (it.isNullOrEmpty()) {
                showEmptyView()
            } else {
                closeEmptyView()
                processedDataAdapter.setList(it)
            }
        })
    }

    /**
     * Obtained from the host activity, so every fragment in that activity that asks for it shares
     * one update signal.
     */
    private val pocessedUpdateModel by activityViewModels<ProcessedUpdateModel>()
}
