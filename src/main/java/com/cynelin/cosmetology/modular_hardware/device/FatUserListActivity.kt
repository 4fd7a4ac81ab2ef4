/*
 * Lists the users bound to the device whose code is read from FatDeviceStorage, and offers a
 * swipe-out delete action on each row. initData asks DeviceViewModel for the list and shows a
 * loading state. The getBindUserList observer then refills deviceList and either shows the empty
 * view or hands the list to the adapter. A delete swipe calls removeBind unless the row belongs to
 * the signed-in user. A successful removal triggers a fresh getBindUsers call, so the list is
 * reloaded from the server rather than edited locally.
 */
package com.cynelin.cosmetology.modular_hardware.device

import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.BindUserBean
import com.cynelin.cosmetology.modular_hardware.device.adapter.BindUsersAdapter
import com.cynelin.cosmetology.modular_hardware.device.model.DeviceViewModel
import com.cynelin.cosmetology.modular_hardware_export.FatDeviceStorage
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatUserListActivity : BaseVMActivity<DeviceViewModel>() {
    /**
     * Shared by reference with the adapter and indexed by swipe-menu positions, so it must keep
     * the same order as the rows shown.
     */
    var deviceList: MutableList<BindUserBean> = mutableListOf()
    /**
     * Stays null until initRecyclview builds it; the list observer uses a safe call, so a result
     * arriving earlier would not reach the adapter.
     */
    private var mAdapter: BindUsersAdapter? = null


    override fun startObserve() {
        // Each emission replaces the whole list; for an empty result the empty view is shown and
        // the adapter is left untouched.
        mViewModel.getBindUserList.observe(this) {
            dismissContentLoading()
            deviceList.clear()
            deviceList.addAll(it)
            if (deviceList.isEmpty()) {
                showEmptyView()
            } else {
                mAdapter?.setList(deviceList)
            }
        }
        // The removed row is not deleted locally; the list is fetched again with the same device
        // code as initData, and the observer above redraws it.
        mViewModel.removeBindLiveData.observe(this) {
            showToast("删除成功")


            mViewModel.getBindUsers(FatDeviceStorage.load()?.c.toString())
        }
    }

    /**
     * Single-button dialog shown when the swipe targets the signed-in user's own row.
     */
    private fun tipsDialog() {
        NormalDialogFragment.show("无法删除自己", fragmentManager = supportFragmentManager, showCancel = false)
    }

    private fun initRecyclview() {
        val layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<SwipeMenuRecyclerView>(R.id.mRecyclerview)
        recyclerView.run {
            setLayoutManager(layoutManager)
        }


        // 右侧滑出删除菜单
        findViewById<SwipeMenuRecyclerView>(R.id.mRecyclerview).setSwipeMenuCreator { leftMenu, rightMenu, position ->
            val deleteItem = SwipeMenuItem(this)
                .a(R.color.white)
                .e(R.drawable.ic_user_delete)
                .d(-1)
                .l(170)

            rightMenu.a(deleteItem);
        }

        // The clicked position indexes deviceList directly, so it relies on the adapter rows
        // matching that list; the user's own entry gets a dialog instead of a server call.
        findViewById<SwipeMenuRecyclerView>(R.id.mRecyclerview).setSwipeMenuItemClickListener { menuBridge -> // Item菜单
            menuBridge.a()
            val adapterPosition = menuBridge.e

            if (deviceList[adapterPosition].userId == UserInfoStore.getUserId()) {
                tipsDialog()
            } else {
                mViewModel.removeBind(deviceList[adapterPosition].userId)
            }
        }

        // Receives deviceList itself, so the observer's later clear and addAll act on the same
        // list this adapter holds.
        mAdapter = BindUsersAdapter(R.layout.modular_hardware_user_bind_list, deviceList)
        findViewById<SwipeMenuRecyclerView>(R.id.mRecyclerview).run {
            this.layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }


    }


    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_device_user
    }

    override fun initView() {
        initRecyclview()

        buildToolBar {
            title = "用户列表"
        }
    }

    /**
     * The loading state started here is dismissed only when the list observer fires.
     */
    override fun initData() {
        mViewModel.getBindUsers(FatDeviceStorage.load()?.c.toString())
        showContentLoading()
    }

    override fun initVM(): DeviceViewModel = getViewModel()


}
