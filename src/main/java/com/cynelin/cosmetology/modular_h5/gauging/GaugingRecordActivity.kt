/*
 * Shows a paged list of test records for one test type and lets the user either open a record's
 * report or enter an edit mode to select and delete records. startObserve requests the first page,
 * and the gaugingRecord observer passes each result to RefreshViewBlock, which fills the shared
 * list that the adapter also holds. After each result, the observer resets the selection and
 * leaves edit mode. A successful delete triggers a refresh, and a detail result opens
 * GaugingReportNewActivity. The flags isEditState, isAllChoose and isLast are shared by the
 * toolbar, the select-all controls and the refresh settings.
 */
package com.cynelin.cosmetology.modular_h5.gauging

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingRecordAdapter
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingRecordBean
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GaugingRecordActivity : BaseVMActivity<GaugingSubjectModel>(),OnItemClickListener {

    private var mAdapter: GaugingRecordAdapter? = null
    var isEditState = false
    var isAllChoose = false
    var isLast = false
    var editTv:TextView? = null
    /**
     * The same list instance is handed to the adapter and to RefreshViewBlock, so it is changed in
     * place rather than replaced.
     */
    var list = mutableListOf<GaugingRecordBean>()
    var refreshViewBlock:RefreshViewBlock<GaugingRecordBean>? = null
    /**
     * Read from the intent extra "type", defaulting to 0, and passed to every list request.
     */
    var testType:Int = 0
    /**
     * isAllChoose becomes true only when the chosen count equals the list size: with 3 of 3 chosen
     * it is true, with 2 of 3 it is false, and an empty list gives 0 == 0, which is true.
     */
    private fun handleAllChoose() {
        var chosenList = mutableListOf<GaugingRecordBean>()
        list.forEach {
            if (it.isChoose) {
                chosenList.add(it)
            }
        }
        isAllChoose = chosenList.size == list.size
        changeIv()
    }

    override fun initData() {
        mViewModel.gaugingRecord.observe(this, Observer {
            dismissContentLoading()
            // The trailing block calls showEmptyView; RefreshViewBlock decides when it runs.
            refreshViewBlock?.onResult(it){
                showEmptyView()
            }
            // The edit button is shown only when the list holds at least one record.
            if (list.size == 0){
                editTv?.hide()
            }else{
                editTv?.show()
            }
            isEditState = false
            isAllChoose = false
            // isLast is stored before hideEdit runs, because hideEdit reads it to decide whether
            // load-more is re-enabled.
            isLast = it.isLastPage
            changeIv()
            hideEdit()
        })
        mViewModel.delete.observe(this, Observer{
            if (it) {
                // Reloads the list for the same test type, and that result leaves edit mode
                // through the gaugingRecord observer.
                mViewModel.refreshRecordHealthCheckList(testType)
            }
        })
        mViewModel.reportDetailBean.observe(this, Observer{
            GaugingReportNewActivity.start(mContext, it!!.type,it)
        })


    }

    /**
     * Pull-to-refresh and load-more are turned off so the list cannot change while items are being
     * selected.
     */
    private fun beginEdit() {
        editTv?.text = "取消"
        isEditState = true
        findViewById<ConstraintLayout>(R.id.beginEditLayout).show()
        mAdapter?.startEdit()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!.setEnableLoadMore(false)

    }

    /**
     * Applies the current isAllChoose value to every item, then hands the list back to the adapter
     * so all rows redraw.
     */
    private fun changeCheck() {
        changeIv()
        if (isAllChoose) {
            list.forEach {
                it.isChoose = true
            }
        } else {
            list.forEach {
                it.isChoose = false
            }
        }
        mAdapter?.setNewData(list)
    }

    private fun changeIv() {
        if (isAllChoose) {
            findViewById<ImageView>(R.id.editIv).setImageResource(R.drawable.modular_function_ic_collect_choose)
        } else {
            findViewById<ImageView>(R.id.editIv).setImageResource(R.drawable.modular_function_ic_collect_default)
        }
    }

    /**
     * Restores the label that beginEdit replaced. Load-more is re-enabled only when the last page
     * has not been reached.
     */
    private fun hideEdit() {
        editTv?.text = "编辑"
        isEditState = false
        findViewById<ConstraintLayout>(R.id.beginEditLayout).hide()
        mAdapter?.endEdit()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!.setEnableRefresh(true)
        if (isLast) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!.setEnableLoadMore(false)
        } else {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!.setEnableLoadMore(true)
    }
    }

    /**
     * Outside edit mode, a tap requests the record's detail by id and type, and the reply arrives
     * through reportDetailBean. In edit mode, a tap toggles that item's choice, redraws only that
     * row and recomputes the select-all state.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
       if (!mAdapter!!.isEditMode){
           var type = list[position].type
           var id = list[position].id
           mViewModel.getRecordHealthCheckDetail(id,type)
       }else{
           if (mAdapter!!.isEditMode){
               list[position].isChoose = !list[position].isChoose
               mAdapter?.notifyItemChanged(position)
               handleAllChoose()
           }
       }

    }

    override fun getLayoutId(): Int {
        return  R.layout.modular_h5_activity_gauging_record
    }

    override fun initView() {
        buildToolBar {
            title = "测验记录"
            // The right text toggles between beginEdit and hideEdit. It stays hidden until a
            // result with records arrives.
            editTv = addRightText("编辑") {
                if (isEditState) {
                    hideEdit()
                } else {
                    beginEdit()
                }

            }
            editTv?.hide()
        }
        intent?.let {
            testType = it.getIntExtra("type",0)
        }
        mContext?.let {
            editTv?.setTextColor(ContextCompat.getColor(it, R.color.color_1C1C1F))
        }
        findViewById<RecyclerView>(R.id.recycleView).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.recycleView).itemPadding(top = 10)
        findViewById<RecyclerView>(R.id.recycleView).setLayoutManager(LinearLayoutManager(mContext))
        mAdapter = GaugingRecordAdapter(list)
        findViewById<RecyclerView>(R.id.recycleView).setAdapter(mAdapter)
        findViewById<TextView>(R.id.allChooseTv).click {
            isAllChoose = !isAllChoose
            changeIv()
            changeCheck()
        }
        // Two callbacks are passed, one calling refreshRecordHealthCheckList and the other calling
        // getRecordHealthCheckList, both with testType.
        refreshViewBlock =
            RefreshViewBlock.create(this, findViewById(R.id.smartRefreshLayout), list, mAdapter,
                {
                    mViewModel.refreshRecordHealthCheckList(testType)
                },
                {
                    mViewModel.getRecordHealthCheckList(testType)
                })
        mAdapter!!.setOnItemClickListener(this)
        // Collects the ids of the chosen items, and no request is sent when none are chosen. The
        // list itself changes only after the delete observer triggers a refresh.
        findViewById<TextView>(R.id.deleteTv).click {
            val ids = arrayListOf<Int>()
            var chosenList = mutableListOf<GaugingRecordBean>()
            list.forEach {
                if (it.isChoose) {
                    chosenList.add(it)
                }
            }
            for (item in chosenList) {
                ids.add(item.id)
            }
            if (ids.isNotEmpty()) {
                mViewModel.deleteRecordHealthCheck(ids)
            }
        }
        // Toggles select-all, updates the icon, and applies the new state to every item.
        findViewById<ImageView>(R.id.editIv).click {
            isAllChoose = !isAllChoose
            changeIv()
            changeCheck()
        }

        findViewById<TextView>(R.id.allChooseTv).click {
            isAllChoose = !isAllChoose
            changeIv()
            changeCheck()
        }

    }

    /**
     * The loading view shown here is dismissed by the gaugingRecord observer when the first result
     * arrives.
     */
    override fun startObserve() {
        showLoading()
        mViewModel.getRecordHealthCheckList(testType)
    }

    /**
     * The view model is obtained through Koin.
     */
    override fun initVM(): GaugingSubjectModel {
        return getViewModel()
    }
}
