/*
 * Shows four quiz topics as rows in a list, and tapping a row opens the introduction screen for
 * that topic's type. The activity and its adapter share the mutable `list`. `initData` fills it
 * with four empty-string placeholders and asks the view model for health-check group records.
 * `startObserve` then swaps in the received records by type and pushes the list back to the
 * adapter. The slot order in `list` has to match `listTypeArr`, because a tap turns a row position
 * into a type through that array.
 */
package com.cynelin.cosmetology.modular_h5.gauging

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingSubjectAdapter
import com.cynelin.cosmetology.modular_h5.gauging.factory.QuestionEnum
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri(path = ["/ModuleH5RouteConstGaugingSubjectActivity"])
class GaugingSubjectActivity : BaseVMActivity<GaugingSubjectModel>() , OnItemClickListener {
    override fun initVM(): GaugingSubjectModel = getViewModel()
    private var mAdapter: GaugingSubjectAdapter? = null
    /**
     * Index order (pressure, immunity, medicine, menopause) must mirror the slots `startObserve`
     * writes into, because `onItemClick` reads the type by row position.
     */
    private val listTypeArr =
        arrayListOf(QuestionEnum.PRESSURE.type, QuestionEnum.IMMUNITY.type, QuestionEnum.MEDICINE.type, QuestionEnum.MENOPAUSE.type)
    /**
     * Each slot holds either an empty-string placeholder or a received record, which is why the
     * element type is Any.
     */
    private var list = mutableListOf<Any>()
    override fun getLayoutId(): Int {
        return R.layout.modular_h5_activity_gauging_subject
    }

    override fun initData() {
        // four placeholder rows, replaced once the records arrive
        list.clear()
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        mAdapter?.setList(list)
        // The records arrive through `groupListBean` and are placed into the list in
        // `startObserve`.
        mViewModel.getRecordHealthCheckGroup()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // `position` stays within 0..3 because the list is filled with four rows and later updates
        // only replace existing slots.
        GaugingIntroductionActivity.launch(mContext, listTypeArr[position])
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once this is null, the `?.` calls elsewhere do nothing.
        mAdapter =null
    }
    override fun initView() {
        buildToolBar {
            title = "健康小测验"
            addRightText("测验记录", 16f) {
                mContext?.startActivity(Intent(mContext, GaugingRecordActivity::class.java))
            }
        }
        findViewById<RecyclerView>(R.id.recycleView).isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.recycleView).layoutManager =
            LinearLayoutManager(mContext)
        // The adapter gets the same list instance that `initData` and `startObserve` change, so
        // `setList(list)` redisplays the shared data.
        mAdapter =
            GaugingSubjectAdapter(list)
        findViewById<RecyclerView>(R.id.recycleView).adapter =
            mAdapter
        findViewById<RecyclerView>(R.id.recycleView).itemPadding(top = 20)
        // Both load-more and pull-to-refresh are switched off, so the refresh layout adds no
        // gestures here.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        // The `!!` holds because `mAdapter` was assigned just above.
        mAdapter!!.setOnItemClickListener(this)
    }

    override fun startObserve() {
        mViewModel.groupListBean.observe(this, Observer {
            it.forEach { gauging ->
                val type = gauging.type
                // Any type other than immunity, medicine or pressure goes to slot 3. If two
                // records share a type, the later one wins. For example, a MEDICINE record
                // followed by an unrecognised type fills slots 2 and 3 and leaves slots 0 and 1 as
                // "" placeholders.
                when (type) {
                    QuestionEnum.IMMUNITY.type -> {
                        //免疫功能
                        list[1] = gauging
                    }
                    QuestionEnum.MEDICINE.type -> {
                        //中医体质
                        list[2] = gauging
                    }
                    QuestionEnum.PRESSURE.type -> {
                        //自我压力值
                        list[0] = gauging
                    }
                    else -> {
                        //经期综合征
                        list[3] = gauging
                    }
                }

            }
            // The adapter is refreshed once, after all replacements are done.
            mAdapter?.setList(list)
        })
    }
}
