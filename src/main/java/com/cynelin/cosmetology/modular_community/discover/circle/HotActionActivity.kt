/*
 * Shows a list of circle actions that the user can order by one of two tabs, hot_action (order 0)
 * or time_action (order 1), and lets them submit a participation request through a dialog.
 * initView wires up the tabs, the RecyclerView and a RefreshViewBlock that shares hotActionList
 * with the adapter and loads pages from CircleActionModel using the current actionOrder. initData
 * starts the first refresh. startObserve passes each listData result back into the block and shows
 * toastMessage values. Tapping an item's status view remembers that item and opens the dialog,
 * whose confirm callback submits that item's id.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import com.cynelin.cosmetology.modular_base.ktx.ext.click
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.dialog.CircleActionDialog
import com.cynelin.cosmetology.modular_community.discover.adapter.HotActionAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import kotlinx.android.synthetic.main.modular_community_activity_circle_hot_action.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Suppress("DEPRECATION")
class HotActionActivity : BaseVMActivity<CircleActionModel>() {
    var refreshViewBlock: RefreshViewBlock<CircleActionBean>? = null
    private var hotActionAdapter: HotActionAdapter? = null
    var circleActionDialog: CircleActionDialog? = null
    var circleActionBean: CircleActionBean? = null
    var hotActionList = mutableListOf<CircleActionBean>()
    /**
     * Both loader lambdas read this field when they run, so it must be set before refresh() for
     * the new order to reach the request.
     */
    var actionOrder = 1//0最热1时间
    override fun getLayoutId() = R.layout.modular_community_activity_circle_hot_action

    override fun initView() {
        buildToolBar {
            title = "热门活动"
            addRightText("我参与的") {}.apply {
                setTextColor(resources.getColor(R.color.color_1C1C1F))
            }
        }
        hot_action.click {
            // Tapping the tab that is already selected returns early, so the list does not reload
            // and no loading indicator is shown.
            if (actionOrder == 0) return@click
            actionOrder = 0
            hot_action.background = resources.getDrawable(R.drawable.modular_community_circle_hot_sel_bg)
            hot_action.setTextColor(resources.getColor(R.color.color_1C1C1F))
            time_action.background =resources.getDrawable(R.drawable.modular_community_circle_hot_no_bg)
            time_action.setTextColor(resources.getColor(R.color.color_A6A6A6))
            showLoading()
            refreshViewBlock?.refresh()
        }
        time_action.click {
            // This is the same as the hot tab handler with the roles swapped: it sets order 1 and
            // highlights time_action instead.
            if (actionOrder == 1) return@click
            actionOrder = 1
            time_action.background = resources.getDrawable(R.drawable.modular_community_circle_hot_sel_bg)
            time_action.setTextColor(resources.getColor(R.color.color_1C1C1F))
            hot_action.background =resources.getDrawable(R.drawable.modular_community_circle_hot_no_bg)
            hot_action.setTextColor(resources.getColor(R.color.color_A6A6A6))
            showLoading()
            refreshViewBlock?.refresh()
        }
        // The adapter and RefreshViewBlock get the same hotActionList object, and the item click
        // handler below indexes into that object by position.
        hotActionAdapter = HotActionAdapter(hotActionList)
        hot_action_recycler.layoutManager = LinearLayoutManager(mContext)
        hot_action_recycler.adapter = hotActionAdapter
        hot_action_recycler.itemPadding(top = 20)
        // The loaders are passed as lambdas rather than values, so a later change to actionOrder
        // affects every following refresh or load-more; both pass 0 as the second argument.
        refreshViewBlock =
            RefreshViewBlock.create(
                this,
                smart_refresh,
                hotActionList,
                hotActionAdapter,
                { mViewModel.loadActions(actionOrder, 0) },
                { mViewModel.loadMoreActions(actionOrder, 0) });
        hotActionAdapter?.run {
            addChildClickViewIds(R.id.hot_action_status)
            setOnItemChildClickListener { _, view, position ->
                circleActionBean = hotActionList[position]
                when (view.id) {
                    R.id.hot_action_status -> showEditDialog()
                }
            }
        }
    }

    override fun initData() {
        refreshViewBlock?.refresh()
    }

    override fun startObserve() {
        mViewModel.listData.observe(this, Observer {
            // Every result hides the loading indicator, which matches the showLoading() call made
            // on each tab switch.
            dismissLoading()
            refreshViewBlock?.onResult(it) {}
        })
        mViewModel.toastMessage.observe(this, Observer {
            showToast(it)
        })
    }

    override fun initVM(): CircleActionModel = getViewModel()

    private fun showEditDialog() {
        // The dialog is built only once and then reused, but nick, mobile and initDialog are
        // applied again on every open so they show the current user info.
        if (circleActionDialog == null) {
            circleActionDialog = CircleActionDialog(this)
        }
        circleActionDialog?.nick = UserInfoStore.getUserInfo().nick
        circleActionDialog?.mobile = UserInfoStore.getUserInfo().mobile
        circleActionDialog?.initDialog(this)
        circleActionDialog?.show()
        // A new listener replaces the old one on each open. onConfirm reads circleActionBean when
        // the user confirms, so it submits the most recently tapped item.
        circleActionDialog?.listener = object : CircleActionDialog.CircleActionDialogListener {
            override fun onConfirm(nickName: String?, mobile: String?) {
                mViewModel.submitAction(circleActionBean?.id, nickName, mobile)
                circleActionDialog?.dismiss()
            }
        }
    }
}
