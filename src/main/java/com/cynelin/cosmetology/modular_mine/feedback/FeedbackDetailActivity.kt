/*
 * Shows one feedback entry: its text, the reply if there is one, and the attached images in a
 * three-column grid that opens a full-screen viewer on tap. initData reads the entry id from the
 * intent and asks FeedBackModel to load it. The feedBackInfo observer then fills the views and
 * builds imagesList in the same order as the grid's items, so a tapped position indexes the
 * matching image path.
 */
package com.cynelin.cosmetology.modular_mine.feedback

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.feedback.adapter.FeedBackDetailAdapter
import com.cynelin.cosmetology.modular_mine.bean.FeedBackImages
import com.cynelin.cosmetology.modular_mine.model.FeedBackModel
import kotlinx.android.synthetic.main.modular_mine_activity_feedback_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackDetailActivity : BaseVMActivity<FeedBackModel>() {
    private var feedBackDetailAdapter: FeedBackDetailAdapter? = null
    private val feedBackDeatailList: MutableList<FeedBackImages?> = ArrayList()
    val imagesList: ArrayList<String> = ArrayList()
    /**
     * Read from the "id" extra, and 0 when that extra is absent.
     */
    var feedId: Int? = 0
    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_feedback_detail
    }

    override fun initView() {
        buildToolBar {
            title = "反馈详情"
        }
        val layoutManager = GridLayoutManager(this, 3)
        feedbackdetailRl.isNestedScrollingEnabled = false
        feedbackdetailRl.layoutManager = layoutManager
        feedBackDetailAdapter = FeedBackDetailAdapter(feedBackDeatailList) //设置数据源
        feedbackdetailRl.adapter = feedBackDetailAdapter
        feedBackDetailAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The grid position is a valid index into imagesList because both are filled from
                // globalImages in the same order. R.id.profileIv is the view id inside each cell
                // that is handed to the viewer.
                MojitoUtil.startRecycler(mContext!!, imagesList, position, feedbackdetailRl, R.id.profileIv)
            }

        })
    }

    override fun initVM(): FeedBackModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.feedBackInfo.observe(this, Observer {
            dismissContentLoading()
            if (it != null) {
                contentTv.text = it.content
                feedBackContentTv.text = it.feedbackContent
                // createTime is reformatted to show only the month and day.
                timeTv.text = DateUtil.convertDateFormat(it.createTime, "MM-dd")
                // A null feedbackContent means there is no reply, so the reply time and author
                // label are hidden. Otherwise updateTime, parsed as "yyyy-MM-dd HH:mm", is shown
                // as time relative to now.
                if (it.feedbackContent != null) {
                    feedTimeTv.text = DateUtil.timeAgo(DateUtil.parseToMillis(it.updateTime, "yyyy-MM-dd HH:mm"))
                } else {
                    feedTimeTv.gone()
                    authorTv.gone()
                }
                // globalImages is asserted non-null, and an empty list hides the grid.
                if (it.globalImages!!.isNotEmpty()) {
                    feedBackDeatailList.addAll(it.globalImages!!)
                    feedBackDetailAdapter?.setList(it.globalImages as MutableList<FeedBackImages>)
                    for (images in feedBackDeatailList) {
                        imagesList.add(images?.aliOssPath.toString())
                    }
                } else {
                    feedbackdetailRl.gone()
                }
            }
        })
    }

    override fun initData() {
        val intent = intent
        feedId = intent?.getIntExtra("id", 0)
        showContentLoading()
        mViewModel.loadFeedBackDetail(feedId!!)
    }
}
