/*
 * Shows each point group as a titled row holding a nested list of its points, with a fresh
 * PointSubAdapter built on every bind. Tapping a point's follow icon flips its isSelected flag in
 * place and reloads that row's nested list. When the host is EditorConcernActivity, the selected
 * points across its pointWarpperBeanList are counted first. A new selection is refused once three
 * are already selected, while deselecting always goes through.
 */
package com.cynelin.cosmetology.modular_main.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_main.EditorConcernActivity
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.bean.PointWarpperBean
import com.cynelin.cosmetology.modular_main_export.bean.PointBean

class PointSetAdapter(data: MutableList<PointWarpperBean>?) : BaseQuickAdapter<PointWarpperBean, BaseViewHolder>(R.layout.modular_main_commend_layout_tilte,data) {

    override fun convert(helper: BaseViewHolder, item: PointWarpperBean) {
        helper.setText(R.id.tv_title,item.itemName)
        val rl=helper.getView<RecyclerView>(R.id.subRl)
        // The click listener below closes over this row's item and subAdapter, so each bind wires
        // its own pair and a tap only changes points of the row it belongs to.
        val subAdapter = PointSubAdapter(item.pointList as MutableList<PointBean>).apply {
            addChildClickViewIds(R.id.im_follow)
        }

        rl.adapter = subAdapter
        rl.layoutManager = LinearLayoutManager(context)
       subAdapter.setOnItemChildClickListener(com.chad.library.adapter.base.listener.OnItemChildClickListener { adapter, view, position ->

           if (view.id==R.id.im_follow){
               if (context is EditorConcernActivity) {

                   var p = arrayListOf<PointBean>()
                   var selectCount  = arrayListOf<PointBean>()
                   (context as EditorConcernActivity).pointWarpperBeanList.forEach {
                        it.pointList.forEach {
                            if (it.isSelected)
                                p.add(it)
                        }
                   }
                      p.forEach {
                        if (it.isSelected) {
                            selectCount.add(it)
                        }
                    }

                   // at most three points may be selected across all groups
                   if (selectCount.size>=3&&!item.pointList[position].isSelected){
                       // For example, two selected in one group and one in another give a count of
                       // 3. Tapping an unselected point then lands here and nothing changes, while
                       // tapping a selected one skips this and deselects it.
                       ToastUtils.show(context, "只能选择3个哦")
                       return@OnItemChildClickListener
                   }

                }
               // When the host is not EditorConcernActivity, no limit is checked and every tap
               // toggles.
               item.pointList[position].isSelected=!item.pointList[position].isSelected
              subAdapter.setList(item.pointList)
           }
           Unit
       })

    }




}
