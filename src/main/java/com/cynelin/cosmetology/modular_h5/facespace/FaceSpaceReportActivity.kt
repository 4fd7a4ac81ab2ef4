/*
 * Lists the user's past face reports with pull-to-refresh and lets them pick several to delete.
 * One list is shared: the adapter renders it, and RefreshViewBlock receives it with the view
 * model's refresh and load calls and applies each reportList result. The toolbar button switches
 * edit mode, in which a tap flips an item's isChoose flag instead of opening the report. The
 * delete button sends the chosen ids, and a true deleteResult leaves edit mode and reloads.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.facespace.bean.FaceReportBean
import com.cynelin.cosmetology.modular_h5_export.bean.FaceSpaceResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 测验记录：AI 测脸型/测面相的历史报告，可编辑删除
 */
class FaceSpaceReportActivity : BaseVMActivity<FaceSpaceReportModel>() {

    /**
     * The same instance goes to the adapter and to RefreshViewBlock; item clicks index into it by
     * position, and delete reads isChoose from it.
     */
    private val list = mutableListOf<FaceReportBean>()
    private var reportAdapter: ReportAdapter? = null
    private var refreshViewBlock: RefreshViewBlock<FaceReportBean>? = null
    private var editTv: TextView? = null
    private var isEditState = false

    override fun getLayoutId(): Int = R.layout.modular_h5_activity_facespace_report

    override fun initView() {
        buildToolBar {
            title = "测验记录"
            editTv = addRightText("编辑") {
                if (isEditState) hideEdit() else beginEdit()
            }
            // Hidden until a result arrives; startObserve shows it only when the list has items.
            editTv?.hide()
        }
        reportAdapter = ReportAdapter(list)
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycleView).adapter = reportAdapter
        refreshViewBlock = RefreshViewBlock.create(this, findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout),
            list, reportAdapter, { mViewModel.refreshReportList() }, { mViewModel.loadReportList() })
        reportAdapter?.setOnItemClickListener { _, _, position ->
            val bean = list[position]
            if (isEditState) {
                // In edit mode a tap only toggles the choice and rebinds that one row.
                bean.isChoose = !bean.isChoose
                reportAdapter?.notifyItemChanged(position)
            } else {
                FaceSpaceH5Activity.start(mContext, bean.type, FaceSpaceResult(bean.id, bean.percentage, bean.faceShape))
            }
        }
        findViewById<TextView>(R.id.deleteTv).click {
            // Collects the ids of chosen items; with none chosen no request is sent and edit mode
            // stays on.
            val ids = list.filter { it.isChoose }.map { it.id }
            if (ids.isNotEmpty()) mViewModel.delete(ids)
        }
    }

    private fun beginEdit() {
        isEditState = true
        editTv?.text = "取消"
        findViewById<ConstraintLayout>(R.id.beginEditLayout).show()
        reportAdapter?.isEditMode = true
        // A full rebind is needed because every row's choose icon visibility depends on
        // isEditMode.
        reportAdapter?.notifyDataSetChanged()
    }

    private fun hideEdit() {
        isEditState = false
        editTv?.text = "编辑"
        findViewById<ConstraintLayout>(R.id.beginEditLayout).hide()
        // Clears every choice so the next edit starts with nothing selected and a later delete
        // cannot pick up old ids.
        list.forEach { it.isChoose = false }
        reportAdapter?.isEditMode = false
        reportAdapter?.notifyDataSetChanged()
    }

    override fun initData() {
        refreshViewBlock?.refresh()
    }

    override fun startObserve() {
        mViewModel.reportList.observe(this, Observer {
            dismissContentLoading()
            refreshViewBlock?.onResult(it) {}
            // Runs after onResult, so the edit button follows the list as this result leaves it;
            // an empty list hides it.
            if (list.isEmpty()) editTv?.hide() else editTv?.show()
        })
        mViewModel.deleteResult.observe(this, Observer {
            // On false the view model also posts an error, and the chosen items stay selected for
            // another try.
            if (it) {
                hideEdit()
                refreshViewBlock?.refresh()
            }
        })
    }

    override fun initVM(): FaceSpaceReportModel = getViewModel()

    class ReportAdapter(data: MutableList<FaceReportBean>) :
        BaseQuickAdapter<FaceReportBean, BaseViewHolder>(R.layout.modular_h5_item_facespace_report, data) {
        // Read in convert to show or hide each row's choose icon; change it only together with a
        // notify call.
        var isEditMode = false

        override fun convert(holder: BaseViewHolder, item: FaceReportBean) {
            // type 2 gets the physiognomy label and any other value the face-shape label; the
            // result shows faceShape when it is non-null, else percentage.
            holder.setText(R.id.reportNameTv, if (item.type == 2) "AI 测面相" else "AI测脸型")
                .setText(R.id.reportResultTv, item.faceShape ?: item.percentage)
                .setText(R.id.reportTimeTv, item.createDate)
                .setGone(R.id.chooseIv, !isEditMode)
            holder.getView<ImageView>(R.id.chooseIv).setImageResource(
                if (item.isChoose) R.drawable.modular_function_ic_collect_choose else R.drawable.modular_function_ic_collect_default
            )
        }
    }
}
