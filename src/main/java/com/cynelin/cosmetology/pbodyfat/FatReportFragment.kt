/*
 * Shows one body-fat report. initView reads the record id and type from arguments, sizes the
 * report card, wires two lists and asks BodyReportViewModel for the detail. The bodyRecordDetail
 * observer splits the record's question list into problem and normal entries, refreshes both
 * adapters and picks one of two layouts by whether any entries exist. Type 1 skips the view and
 * collect updates, type 0 alone posts collect and time events, and type 0 hides the delete action.
 * Clicks open FatSingleIndexActivity for one entry or FatFullReportActivity for the whole list;
 * confirmed deletion is only announced through EventBus.
 */
package com.cynelin.cosmetology.pbodyfat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.bodyfat.ChangeCollectBean
import com.cynelin.cosmetology.bean.bodyfat.ChangeTimeBean
import com.cynelin.cosmetology.bean.bodyfat.CollectReportRequestBean
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails
import com.cynelin.cosmetology.common.NormalDialogFragment
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.ktx.ext.throttleClick
import com.cynelin.cosmetology.model.BodyReportViewModel
import com.cynelin.cosmetology.pbodyfat.adpter.NomalAdapter
import com.cynelin.cosmetology.pbodyfat.adpter.ProblemAdapter
import com.cynelin.cosmetology.pbodyfat.util.BodyTypeUtils
import com.cynelin.cosmetology.util.DensityUtil
import com.cynelin.cosmetology.util.DensityUtil2
import com.cynelin.cosmetology.util.EventBus
import com.cynelin.cosmetology.util.ImageLoader
import com.cynelin.cosmetology.util.NumUtil
import com.cynelin.cosmetology.util.UserManager
import com.cynelin.cosmetology.util.view.NumTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatReportFragment : BaseVMFragment<BodyReportViewModel>() {

    /**
     * Adapters are kept across view recreation by the ?: checks in initView; they stay bound to
     * problemData and normalData, which the detail observer refills in place.
     */
    private var problemAdapter: ProblemAdapter? = null
    private var nomalAdapter: NomalAdapter? = null

    /**
     * Taken from the latest detail and sent in the REPORT_COLLECT event.
     */
    var isCollect = false

    /**
     * Read from the "type" argument; 1 turns markViewed and collect into no-ops, and 0 hides the
     * delete action and enables the EventBus posts.
     */
    var type = 0

    var rerordDetails: RerordDetails? = null

    /**
     * Set from arguments in initView; a null id passed to newInstance arrives here as "", because
     * getString with a default returns the default for a null value.
     */
    private var id = ""

    /**
     * Full question list of the current record, unsplit, handed to FatFullReportActivity from the
     * weight and score clicks.
     */
    private val dataAll = ArrayList<RerordDetails.RecordSleepQuestionListEntity>()

    /**
     * Entries flagged isIsQuestion; normalData holds the rest. Both stay empty for weight reports.
     */
    private val problemData: MutableList<RerordDetails.RecordSleepQuestionListEntity> = ArrayList()
    private val normalData: MutableList<RerordDetails.RecordSleepQuestionListEntity> = ArrayList()

    companion object Factory {
        // The fragment reads these two keys back in initView.
        fun newInstance(id: String?, type: Int): FatReportFragment {
            val fragment= FatReportFragment()
            val bundle = Bundle()

            bundle.putString("id", id)
            bundle.putInt("type", type)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * An empty id gives 0; any other value goes through toInt, so a non-numeric id throws
     * NumberFormatException.
     */
    val titleId: Int
        get() = if (id.isEmpty()) 0 else id.toInt()

    /**
     * Tells the server the report was viewed. It relies on type and id already read from arguments
     * in initView, and it runs at the end of initData.
     */
    fun markViewed() {
        if (type == 1) {
            return
        }
        val bean = CollectReportRequestBean()
        bean.id = titleId
        bean.view = true
        model.updateBodyRecord(bean)
    }

    override fun onDestroyView() {
        view?.findViewById<LottieAnimationView>(R.id.bodyAnimation)?.a()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reads arguments first, because the layout sizing, click handlers and fetch below all use id
     * or type.
     */
    override fun initView() {

        arguments?.let {
            id = it.getString("id", "")
            type = it.getInt("type", 0)
        }
        context?.let {
            // The cast requires reportLayout's parent to be a LinearLayout. Example: 1080px screen
            // at density 3 gives width 1080 - 120 = 960, height 960 / 0.7562077 = 1269, side
            // margins 60 and top margin 90.
            val params = requireView().findViewById<FrameLayout>(R.id.reportLayout).layoutParams as LinearLayout.LayoutParams
            params.width = DensityUtil.getScreenWidth(it) - DensityUtil2.dp2px(it, 40)
            params.height = (params.width / 0.7562077f).toInt()
            params.leftMargin = DensityUtil2.dp2px(it, 20)
            params.rightMargin = DensityUtil2.dp2px(it, 20)
            params.topMargin = DensityUtil2.dp2px(it, 30)

            requireView().findViewById<FrameLayout>(R.id.reportLayout).layoutParams = params

            (DensityUtil.getScreenWidth(it) - DensityUtil2.dp2px(it, 40)).toFloat()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)

        // Reuses an existing adapter, so a recreated view binds the same adapter and lists.
        problemAdapter = problemAdapter ?: ProblemAdapter(problemData)
        requireView().findViewById<RecyclerView>(R.id.problem).layoutManager = LinearLayoutManager(context)

        nomalAdapter = nomalAdapter ?: NomalAdapter(normalData)
        requireView().findViewById<RecyclerView>(R.id.nomal).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.nomal).adapter = this.nomalAdapter
        requireView().findViewById<RecyclerView>(R.id.problem).adapter = this.problemAdapter

        // position indexes the same list the adapter shows, so problemData must not change between
        // binding and the click.
        problemAdapter?.setOnItemClickListener { adapter, view, position ->
            FatSingleIndexActivity.start(
                context,
                id,
                problemData[position].pointType,
                type
            )
        }
        nomalAdapter?.setOnItemClickListener { adapter, view, position ->
            FatSingleIndexActivity.start(
                context,
                id,
                normalData[position].pointType,
                type
            )
        }

        // The result comes back through bodyRecordDetail, observed in startObserve.
        model.fetchDetail(
            mContext?.assets, id,
            type
        )
    }

    override fun initData() {
        // Both the weight figure and the score open the full report with every entry, not just one
        // group.
        requireView().findViewById<NumTextView>(R.id.wightTv).throttleClick {
            FatFullReportActivity.start(context, dataAll, id, type)
        }
        requireView().findViewById<NumTextView>(R.id.scoreTv).throttleClick {
            FatFullReportActivity.start(context, dataAll, id, type)
        }
        requireView().findViewById<FrameLayout>(R.id.closeLayout).throttleClick {
            // The update listener below resizes this same params object, so the panel fades and
            // shrinks together.
            var params =
                requireView().findViewById<FrameLayout>(R.id.rlPs).layoutParams as LinearLayout.LayoutParams
            val animator = ObjectAnimator.ofFloat(requireView().findViewById<FrameLayout>(R.id.rlPs), "alpha", 1f, 0f)
            // Height is captured once, when clicked; the animated alpha scales it, e.g.
            // measuredHeight 200 at value 0.25 gives height 50.
            val measuredHeight = requireView().findViewById<FrameLayout>(R.id.rlPs).measuredHeight
            // 直接监听于属性动画
            animator.addUpdateListener {
                val value = it.animatedValue as Float  // 这个值是在0-1之间
                params.height = (measuredHeight * value).toInt()
                requireView().findViewById<FrameLayout>(R.id.rlPs).layoutParams = params
            }
            animator.duration = 300
            // 如果需要监听隐藏和显示的生命周期也可添加
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // After the 300 ms run the panel is removed from layout entirely, not just
                    // left at height 0.
                    requireView().findViewById<FrameLayout>(R.id.rlPs).visibility= View.GONE
                }
            })
            animator.start()
        }
        requireView().findViewById<TextView>(R.id.deleteReportTv).throttleClick {
            // Deletion itself is not done here; on confirm only a REPORT_REMOVE_FRAGMENT event is
            // posted for another listener to act on.
            NormalDialogFragment.show(title = "是否删除此报告",sureText = "删除",fragmentManager = this.childFragmentManager, onSure = {
                EventBus.post(
                    Event(
                        "REPORT_REMOVE_FRAGMENT"
                    )
                )
            })
        }
        if (type == 0) {
            requireView().findViewById<TextView>(R.id.deleteReportTv).hide()
        } else {
            requireView().findViewById<TextView>(R.id.deleteReportTv).show()
        }
        // Runs on every initData call, so each time the view is set up the record is marked viewed
        // again unless type is 1.
        markViewed()
    }

    override fun startObserve() {
        model.bodyRecordDetail.observe(this, Observer {
            // A null detail leaves the lists and layouts as they were.
            if (it==null) return@Observer
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh(true)
            this.isCollect = it.isIsCollect
            dataAll.clear()
            if (it.getRecordSleepQuestionList()!=null) {
                dataAll.addAll(it.getRecordSleepQuestionList())
            }
            problemData.clear()
            normalData.clear()

            // Weight reports, or a record with no question list, leave both groups empty, which
            // selects showWeightLayout below.
            if (!it.isWeightReport && it.getRecordSleepQuestionList() != null) {
                it.getRecordSleepQuestionList().forEach { entity ->
                    if (entity.isIsQuestion) {
                        // fillEntity gets the entity and the whole record, before the entity is
                        // added to its group.
                        BodyTypeUtils.fillEntity(entity, it)
                        problemData.add(entity)
                    } else {
                        BodyTypeUtils.fillEntity(entity, it)
                        normalData.add(entity)
                    }
                }
            }
            problemAdapter!!.notifyDataSetChanged()
            nomalAdapter!!.notifyDataSetChanged()
            // Empty groups mean a weight-only view; any entry in either group selects the score
            // view.
            if (problemData.size == 0 && normalData.size == 0) {
                showWeightLayout(it)
            } else {
                showScoreLayout(it)
            }
            requireView().findViewById<NumTextView>(R.id.problemNumTv).text = problemData.size.toString()
            requireView().findViewById<NumTextView>(R.id.normalNumTv).text = normalData.size.toString()
            if (type == 0) {
                // Only type 0 posts these events; id.toInt() throws for an empty or non-numeric
                // id.
                EventBus.post(
                    Event(
                        "REPORT_COLLECT",
                        ChangeCollectBean(
                            id.toInt(),
                            isCollect
                        )
                    )
                )
                EventBus.post(
                    Event(
                        "REPORT_TIME",
                        ChangeTimeBean(
                            id.toInt(),
                            it.getCreateTimeStr()
                        )
                    )
                )
            }
        })

        model.deleteResult.observe(this, Observer {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
        })

        // Any user info change fetches the detail again, which re-runs the observer above with
        // fresh data.
        model.userInfo.observe(this, Observer {
            model.fetchDetail(mContext?.assets, id, type)
        })
    }


    /**
     * Used when there are no problem or normal entries. A zero weight or height shows "0" instead
     * of a formatted value. It also re-shows the four views that showScoreLayout may have hidden.
     */
    private fun showWeightLayout(it: RerordDetails) {
        requireView().findViewById<ConstraintLayout>(R.id.scoreLayout).show()
        requireView().findViewById<ConstraintLayout>(R.id.weightLayout).hide()
        requireView().findViewById<NumTextView>(R.id.wightTv).text =
            "${if (it.getWeight() !=0.0) NumUtil.format(it.getWeight() ) else "0"}"
        // The starting weight comes from the current user, not from the report record.
        requireView().findViewById<NumTextView>(R.id.originWeightTv).text =
            NumUtil.formatPlain(UserManager.currentUser().getWeight())
        requireView().findViewById<NumTextView>(R.id.weightHeightTv).text =
            "${if (it.getHeight() !=0.0) NumUtil.format(it.getHeight() ) else "0"}"
        requireView().findViewById<LinearLayout>(R.id.rrNormal).show()
        requireView().findViewById<ConstraintLayout>(R.id.llChoose).show()
        requireView().findViewById<FrameLayout>(R.id.rlPs).show()
        requireView().findViewById<LinearLayout>(R.id.rr_problem).show()
    }

    /**
     * 显示正常情况体形数据
     */
    private fun showScoreLayout(it: RerordDetails) {
        requireView().findViewById<ConstraintLayout>(R.id.scoreLayout).hide()
        requireView().findViewById<ConstraintLayout>(R.id.weightLayout).show()

        context?.let { ctx ->
            val bodyTypeIv: ImageView = requireView().findViewById<ImageView>(R.id.bodyTypeIv)!!
            val params = bodyTypeIv.layoutParams as ConstraintLayout.LayoutParams
            val screenWidth = DensityUtil.getScreenWidth(ctx) - DensityUtil2.dp2px(ctx, 40)
            // Only this ImageView's params are resized. Example: a 960px content width gives width
            // 960 * 260 / 335 = 745 and height 745 / 0.8125 = 916.
            params.width = (screenWidth * 260f / 335f).toInt()
            params.height = (params.width / 0.8125f).toInt()
        }
        requireView().findViewById<NumTextView>(R.id.tv_hight)?.setText("${if (it.getHeight() !=0.0) NumUtil.format(it.getHeight() ) else "0"}")
        // A null body age or, below, a null introduction falls back to the text "0".
        requireView().findViewById<NumTextView>(R.id.tvBodyBodyAge)?.setText(if (it.getBodyAge()!=null)it. getBodyAge()!! else "0")
        requireView().findViewById<NumTextView>(R.id.tvNowWight)?.setText("${if (it.getWeight() !=0.0) NumUtil.format(it.getWeight() ) else "0"}")
        requireView().findViewById<NumTextView>(R.id.tvStartWight).text = NumUtil.formatPlain(UserManager.currentUser().getWeight())
        requireView().findViewById<NumTextView>(R.id.tvQuestNum).text = if (it.getQuestNum()!=0)"${it.getQuestNum()}" else "0"
        requireView().findViewById<NumTextView>(R.id.tvNormalNum).text = if (it.getNormalNum()!=0)"${it.getNormalNum()}" else "0"
        requireView().findViewById<TextView>(R.id.tvPointIntroduce).text = if (it.getBodyTypeIntroduce()!=null)it. getBodyTypeIntroduce()!! else "0"
        // The type name comes from BodyTypeUtils with "型" appended; the image below also depends
        // on the user's sex.
        requireView().findViewById<TextView>(R.id.bodyTypeTv).text = "${BodyTypeUtils.typeName(it.getBodyType())}型"

        requireView().findViewById<NumTextView>(R.id.scoreTv).text = "${it.getBodyScore()}"

        ImageLoader.load(
            requireView().findViewById<ImageView>(R.id.bodyTypeIv),
            BodyTypeUtils.typeImage(it.getBodyType(), UserManager.currentUser().getSex())
        )

        // When there are normal entries, the rrNormal row is hidden; when there are problem
        // entries, the choose row, the panel and the problem row are hidden. showWeightLayout
        // shows them again.
        if (normalData.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.rrNormal).hide()
        }

        if (problemData.size > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.llChoose).hide()
            requireView().findViewById<FrameLayout>(R.id.rlPs).hide()
            requireView().findViewById<LinearLayout>(R.id.rr_problem).hide()
        }
    }

    override fun initVM(): BodyReportViewModel = getViewModel()

    override fun getLayoutId() = R.layout.frament_fatreport


    /**
     * Sends the new collect state for this record; type 1 does nothing. isCollect is not changed
     * here but only by the next detail result.
     */
    fun collect(collect: Boolean) {
        if (type == 1) {
            return
        }
        val bean = CollectReportRequestBean()
        bean.id = titleId
        bean.isCollect = collect
        model.updateBodyRecord(bean)
    }
}
