/*
 * Lets the user view and edit the followed indicators, up to three of them. Each onStart asks the
 * view model to reload the points. The pointsData observer replaces mdata, refreshes the adapter
 * and hides the add button once there are three or more items. Tapping a row's im_follow icon
 * sends the list without that row to updatePoints and records the row's index. The updateResult
 * observer then drops that row locally and posts MODIFY_CHART_INDEX.
 */
package com.cynelin.cosmetology.modular_main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_main.adapter.FollowAdapter
import com.cynelin.cosmetology.modular_main.model.EditPointViewModel
import com.cynelin.cosmetology.modular_main_export.bean.PointBean
import org.koin.androidx.viewmodel.ext.android.getViewModel

// 编辑指标
class EditPointActivity : BaseVMActivity<EditPointViewModel>() {
    private var mFollowAdapter: FollowAdapter? = null
    var mdata: ArrayList<PointBean> = arrayListOf()
    /**
     * Index of the row whose removal is waiting on updateResult; -1 means no removal is pending.
     */
    var currentRemovePosition = -1
    override fun getLayoutId(): Int {
        return R.layout.modular_main_activity_follow
    }

    override fun initView() {
        buildToolBar() {
            title = "编辑关注指标"
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        if (mFollowAdapter == null) {
            mFollowAdapter = FollowAdapter(mdata)
        }
        mFollowAdapter?.addChildClickViewIds(R.id.im_follow)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mFollowAdapter
        // The request carries the items to keep rather than the one to remove, so tapping index 1
        // of [A, B, C] sends [A, C].
        mFollowAdapter?.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.im_follow) {
                val removeList = arrayListOf<PointBean>()
                for (i in 0 until mdata.size) {
                    if (i != position)
                        removeList.add(mdata[i])
                }
                currentRemovePosition = position
                mViewModel.updatePoints(removeList)
            }
        })

        findViewById<ImageView>(R.id.iv_follow_add).setOnClickListener {
            // Opens the picker only while fewer than three items are followed, passing it the
            // current list.
            if (mdata.size <= 2) {
                val intent = Intent(this, EditorConcernActivity::class.java)
                intent.putExtra("list", mdata)
                startActivity(intent)
            } else {
                ToastUtils.showToast(this, "当前只支持三个指标")
            }
        }
    }

    override fun initVM(): EditPointViewModel {
        return getViewModel()
    }

    override fun initData() {
        mViewModel.run {
            this.pointsData.observe(this@EditPointActivity, Observer {
                mdata.clear()
                mdata.addAll(it)
                findViewById<ImageView>(R.id.iv_follow_add)?.visibility =
                    if (mdata.size >= 3) View.GONE else View.VISIBLE
                mFollowAdapter?.setList(it)
            })
            this.updateResult.observe(this@EditPointActivity, Observer {
                // Any emission is ignored unless a removal is pending. The index is reset so that
                // a later emission does not remove a second row.
                if (currentRemovePosition != -1) {
                    mFollowAdapter?.notifyItemRemoved(currentRemovePosition)
                    mdata.removeAt(currentRemovePosition)
                    currentRemovePosition = -1
                    EventBusUtil.postEvent("MODIFY_CHART_INDEX")
                    findViewById<ImageView>(R.id.iv_follow_add)?.visibility =
                        if (mdata.size >= 3) View.GONE else View.VISIBLE
                }
            })
        }
    }

    /**
     * Reloading here also refreshes the list when the user returns from EditorConcernActivity.
     */
    override fun onStart() {
        super.onStart()
        mViewModel.loadPoints()
    }

    override fun startObserve() {

    }
}
