/*
 * Lets the user choose up to three indicators from a fixed catalogue of sleep and body-fat items.
 * The list passed in from EditPointActivity marks which items are already chosen. A tap works out
 * what the selection would become, rejects it if it exceeds three, and otherwise saves it through
 * the view model's setPoint. Only when setPointResult arrives does the tapped row's isSelected
 * flip and a MODIFY_CHART_INDEX event go out.
 */
package com.cynelin.cosmetology.phome.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.home.PointBean
import com.cynelin.cosmetology.model.EditPointViewModel
import com.cynelin.cosmetology.phome.adpter.EditorConcernAdapter
import com.cynelin.cosmetology.util.EventBus
import com.cynelin.cosmetology.util.ToastUtil
import kotlinx.android.synthetic.main.activity_editor_concern.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EditorConcernActivity : BaseVMActivity<EditPointViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_editor_concern
    }

    override fun initVM(): EditPointViewModel {
        return getViewModel()
    }

    private var adapter: EditorConcernAdapter? = null
    override fun initView() {
        titleTv?.text = "编辑关注指标"
        // These are the items already followed, put under "list" by EditPointActivity.
        followData = intent.getSerializableExtra("list") as ArrayList<PointBean>
        // Fixed catalogue in display order. Each group opens with a row whose first argument is 1,
        // followed by its indicators.
        list.add(PointBean(1, 0, 0, "睡眠指标"))
        list.add(PointBean(2, 1, 1, "实际睡眠时长"))
        list.add(PointBean(2, 2, 1, "入睡时长"))
        list.add(PointBean(2, 3, 1, "翻身次数"))
        list.add(PointBean(2, 4, 1, "平均心率"))
        list.add(PointBean(2, 5, 1, "平均呼吸率"))
        list.add(PointBean(1, 0, 0, "体脂指标"))
        list.add(PointBean(2, 4, 2, "BMI指数"))
        list.add(PointBean(2, 5, 2, "水分率"))
        list.add(PointBean(2, 6, 2, "基础代谢"))
        list.add(PointBean(2, 7, 2, "肌肉量"))
        list.add(PointBean(2, 8, 2, "骨骼肌"))
        list.add(PointBean(2, 9, 2, "骨量"))
        list.add(PointBean(2, 10, 2, "体重"))
        list.add(PointBean(2, 11, 2, "内脏脂肪等级"))
        list.add(PointBean(2, 12, 2, "脂肪率"))
        list.add(PointBean(2, 13, 2, "脂肪量"))
        list.add(PointBean(2, 14, 2, "去脂体重"))
        list.add(PointBean(2, 15, 2, "肌肉率"))
        list.add(PointBean(2, 16, 2, "蛋白质"))
        // A catalogue row counts as selected when both its type and pointType equal those of a
        // followed item.
        followData?.let {
            for ((index) in it.withIndex()) {
                for (index1 in 0 until list.size) {
                    if (list[index1].type == it[index].type) {
                        if (list[index1].pointType == it[index].pointType) {
                            list[index1].isSelected = true
                        }
                    }
                }
            }
        }
        recyclerview?.layoutManager = LinearLayoutManager(this)
        if (adapter == null) {
            adapter = EditorConcernAdapter(list)
        }
        recyclerview?.adapter = adapter
    }

    var list = mutableListOf<PointBean>()
    private var followData: ArrayList<PointBean>? = null
    override fun initData() {
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val temp = arrayListOf<PointBean>()
            for (index in 0 until list.size) {
                if (list[index].isSelected) {
                    if (index != position) {
                        temp.add(list[index])
                    }
                } else {
                    if (index == position) {
                        temp.add(list[index])
                    }
                }
            }
            if (temp.size > 3) {
                ToastUtil.show(mContext, "只能选择3个哦")
                return@setOnItemChildClickListener
            }
            // The flip waits for setPointResult, so the screen shows only saved changes.
            currentChoosePosition = position
            mViewModel.setPoint(temp)
        }
    }

    private var currentChoosePosition: Int = -1
    override fun startObserve() {
        mViewModel.setPointResult.observe(this, Observer {
            if (currentChoosePosition != -1) {
                // Toggles instead of setting a value, matching the add-or-remove choice made in
                // the click handler.
                list[currentChoosePosition].isSelected = !list[currentChoosePosition].isSelected
                adapter?.setNewData(list)
                currentChoosePosition = -1
                EventBus.post(Event("MODIFY_CHART_INDEX"))
            }
        })
    }
}
