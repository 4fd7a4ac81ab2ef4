/*
 * Shows the user's followed indicators, lets them unfollow one, and opens EditorConcernActivity to
 * add more, up to three. The view model's points LiveData refills mdata and the adapter on each
 * start. An unfollow saves the remaining list through setPoint and stores the tapped row; the
 * setPointResult observer then removes that row and posts MODIFY_CHART_INDEX.
 */
package com.cynelin.cosmetology.phome.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.home.PointBean
import com.cynelin.cosmetology.model.EditPointViewModel
import com.cynelin.cosmetology.phome.adpter.FollowAdapter
import com.cynelin.cosmetology.util.EventBus
import com.cynelin.cosmetology.util.ToastUtil
import kotlinx.android.synthetic.main.activity_follow.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EditPointActivity : BaseVMActivity<EditPointViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_follow
    }

    override fun initVM(): EditPointViewModel {
        return getViewModel()
    }

    override fun initData() {

    }

    /**
     * Shared backing list for followAdapter, and its size drives the add button and the three-item
     * cap.
     */
    var mdata: ArrayList<PointBean> = arrayListOf()
    private var followAdapter: FollowAdapter? = null
    override fun initView() {
        titleTv?.text = "编辑关注指标"
        recyclerView?.layoutManager = LinearLayoutManager(this)
        if (followAdapter == null) {
            followAdapter =
                FollowAdapter(
                    R.layout.follow_list_item,
                    mdata
                )
        }
        recyclerView?.adapter = followAdapter
        followAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.im_follow -> {
                    // Builds the list without the tapped row and saves it. For example, 3 items
                    // and position 1 leave items 0 and 2. The row stays on screen until
                    // setPointResult answers.
                    val temp = arrayListOf<PointBean>()
                    for ((index, value) in mdata.withIndex()) {
                        if (index != position) {
                            temp.add(value)
                        }
                    }
                    currentRemovePosition = position
                    mViewModel.setPoint(temp)
                }
            }
        }
        iv_follow_add.setOnClickListener {
            // Sizes 0 to 2 leave room for one more. The current list is passed along so the picker
            // can mark what is already chosen.
            if (mdata.size <= 2) {
                val intent = Intent(this@EditPointActivity, EditorConcernActivity::class.java)
                intent.putExtra("list", mdata)
                startActivity(intent)
            } else {
                ToastUtil.show(this@EditPointActivity, "当前只支持三个指标")
            }
        }
    }

    /**
     * -1 means no unfollow is pending.
     */
    var currentRemovePosition: Int = -1
    override fun startObserve() {
        mViewModel.points.observe(this, Observer {
            mdata.clear()
            mdata.addAll(it)
            iv_follow_add?.visibility = if (mdata.size >= 3) View.GONE else View.VISIBLE
            followAdapter?.replaceData(it)
        })
        mViewModel.setPointResult.observe(this, Observer {
            // Ignores results not caused by an unfollow tap on this screen.
            if (currentRemovePosition != -1) {
                followAdapter?.notifyItemRemoved(currentRemovePosition)
                mdata.removeAt(currentRemovePosition)
                currentRemovePosition = -1
                EventBus.post(Event("MODIFY_CHART_INDEX"))
                iv_follow_add?.visibility = if (mdata.size >= 3) View.GONE else View.VISIBLE
            }
        })

    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so changes saved on the picker screen show on return.
        mViewModel.getPoint()
    }
}
