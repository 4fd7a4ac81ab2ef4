/*
 * Shows the users bound to the current user's device in a list whose rows can be swiped. initView
 * builds the adapter over DeviceList and attaches an ItemTouchHelper so rows swipe toward the
 * start edge, with swipe events reported back to this activity. initData asks the view model to
 * fetch the list for the stored device code. startObserve pushes each bindUsers value into the
 * adapter, so the adapter has to exist before that LiveData emits.
 */
package com.cynelin.cosmetology.pmine.device

import android.graphics.Canvas
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.device.BindUserBean
import com.cynelin.cosmetology.ktx.ext.view.applyDefaults
import com.cynelin.cosmetology.model.DeviceViewModel
import com.cynelin.cosmetology.pmine.device.adapter.BindUsersAdapter
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_device_user.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeviceInfoActivity : BaseVMActivity<DeviceViewModel>(), OnItemSwipeListener {
    var DeviceList: MutableList<BindUserBean> = mutableListOf()
    private var adapter: BindUsersAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_device_user
    }

    override fun initView() {
        adapter = BindUsersAdapter(R.layout.user_bind_list, DeviceList)
        // The callback drives dragging and swiping through the adapter, and the helper is attached
        // to the same recycler that later receives this adapter.
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(recycler)

        //set swipe
        //设置滑动类型
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START)
        //开启侧滑
        adapter?.enableSwipeItem()
        // Swipe events from the helper are reported to the four OnItemSwipeListener methods at the
        // end of this class.
        adapter?.setOnItemSwipeListener(this)
        //页面加载动画
        adapter?.openLoadAnimation()
        titleTv?.text = "用户列表"
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.adapter = adapter
        recycler.applyDefaults()
    }

    override fun initData() {
        // Without a device code no fetch starts, so bindUsers is never filled and the list keeps
        // its initial DeviceList contents.
        if (UserManager.getUser().getDeviceCode() != null) {
            mViewModel.fetchDeviceList(UserManager.getUser().getDeviceCode()!!)
        }
    }

    override fun startObserve() {
        mViewModel.bindUsers.observe(this, Observer<MutableList<BindUserBean>?> {
            // setNewData replaces the adapter's rows with the emitted list rather than appending
            // to them.
            adapter!!.setNewData(it)
        })
    }

    override fun initVM(): DeviceViewModel {
        return getViewModel()
    }

    override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }

    override fun clearView(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }

    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }

    override fun onItemSwipeMoving(
        canvas: Canvas?,
        viewHolder: RecyclerView.ViewHolder?,
        dX: Float,
        dY: Float,
        isCurrentlyActive: Boolean
    ) {
    }
}
