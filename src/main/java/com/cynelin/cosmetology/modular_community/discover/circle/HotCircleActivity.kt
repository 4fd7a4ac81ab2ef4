/*
 * Shows a pull-to-refresh, paged list of circles and lets the user act on a circle by tapping its
 * image. Loading goes through a RefreshViewBlock that wraps the shared hotCircleList and the
 * adapter, and calls the view model's first-page and next-page loaders. Results come back through
 * circleListLiveData and are handed to that block. A tap on an eligible item either submits at
 * once or opens a note dialog. The view model's joinMessage shows a toast and triggers a fresh
 * load.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.text.TextUtils
import android.view.Gravity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_base.widget.dialog.TextEditDialog as CommonEditDialog
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.discover.adapter.HotCircleAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import kotlinx.android.synthetic.main.modular_community_activity_hot_action.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HotCircleActivity : BaseVMActivity<CircleActionModel>() {
    private var hotCircleAdapter: HotCircleAdapter?= null
    /**
     * The same list instance is given to both the adapter and RefreshViewBlock, so both read one
     * backing store.
     */
    private var hotCircleList = mutableListOf<MyCircleBean>()
    private var refreshViewBlock: RefreshViewBlock<MyCircleBean>? = null
    /**
     * Holds the item that was last tapped. The dialog's confirm handler reads its id later, so it
     * is set before showEditDialog runs.
     */
    private var hotCircleBean: MyCircleBean? = null
    private var editDialog: CommonEditDialog.Builder? = null

    override fun getLayoutId(): Int = R.layout.modular_community_activity_hot_action

    override fun initView() {
        buildToolBar(HotCircleToolbarConfig)
        hotCircleAdapter = HotCircleAdapter(hotCircleList, 1)
        hot_circle_recycler.adapter = hotCircleAdapter
        hot_circle_recycler.layoutManager = LinearLayoutManager(mContext)
        // The first lambda loads page one and the second loads the following page, both through
        // the view model.
        refreshViewBlock = RefreshViewBlock.create(
            this,
            smart_refresh,
            hotCircleList,
            hotCircleAdapter,
            { mViewModel.loadFirstPage() },
            { mViewModel.loadNextPage() }
        )
        hotCircleAdapter?.addChildClickViewIds(R.id.hot_circle_item_image)
        hotCircleAdapter?.setOnItemChildClickListener { _, view, position ->
            if (hotCircleList.size == 0) return@setOnItemChildClickListener
            // Empty-list taps return early above. Otherwise the tapped item is stored so the
            // dialog can use it.
            hotCircleBean = hotCircleList[position]
            when (view.id) {
                R.id.hot_circle_item_image -> {
                    // Only memberStatus 4 or 2 leads to an action. Any other value, or a null item
                    // field, ignores the tap.
                    if (hotCircleBean?.memberStatus == 4 || hotCircleBean?.memberStatus == 2) {
                        // circleLimit 0 submits without a note; otherwise ask for one
                        if (hotCircleBean?.circleLimit == 0) {
                            mViewModel.submitCircleAction(hotCircleBean?.id, "")
                        }else{
                            showEditDialog()
                        }
                    }
                }
            }
        }
    }

    private fun showEditDialog() {
        editDialog = CommonEditDialog.Builder(mContext)
        editDialog!!.setTitle("备注").setMaxLength(100).
            setHint("请输入您的备注").setCancelButton("取消",0,{
                editDialog!!.dismiss2()
            }).setConfirmButton("确认", 0, {
                // Every space is removed, so a note of only spaces counts as empty and "a b" is
                // sent as "ab". A null text also fails the emptiness check.
                val editText = editDialog?.text?.replace(" ", "")
                if (TextUtils.isEmpty(editText)) {
                    showToast("内容不能为空")
                } else {
                    // Uses the item stored at tap time, so the id sent belongs to the item whose
                    // image opened this dialog.
                    editText?.apply { mViewModel.submitCircleAction(hotCircleBean?.id, this) }
                    editDialog?.dismiss2()
                }
            }).setOnCancelListener {  }
            .setCancelOnTouchOutside(false)
            .showAt(Gravity.BOTTOM,0,0)
    }

    override fun initData() {
        // Starts the first load through the block. The safe call does nothing if initView has not
        // created it.
        refreshViewBlock?.refresh()
    }

    override fun startObserve() {
        mViewModel.circleListLiveData.observe(this, Observer {
            // Each emitted result is passed to the block, which puts it into hotCircleList and the
            // adapter. The trailing callback is empty.
            refreshViewBlock?.onResult(it){}
        })
        mViewModel.joinMessage.observe(this, Observer {
            // After an action reports back, the message is shown and refresh is called again, as
            // in initData, so the list is loaded afresh.
            showToast(it)
            refreshViewBlock?.refresh()
        })
    }

    /**
     * Passed to buildToolBar. It sets the title and adds a right-hand text item coloured with
     * color_1C1C1F.
     */
    object HotCircleToolbarConfig: Function1<ToolBarBuild, Unit> {
        override fun invoke(toolBar: ToolBarBuild) {
            toolBar.apply {
                title = "热门圈子"
                addRightText("我加入的"){

                }.apply { setTextColor(resources.getColor(R.color.color_1C1C1F)) }

            }
        }
    }

    override fun initVM(): CircleActionModel =getViewModel(CircleActionModel::class)
}
