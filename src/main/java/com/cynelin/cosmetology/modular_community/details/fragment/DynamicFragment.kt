/*
 * Shows the post part of an article details screen: text, topic, city and an image grid. Data
 * comes in through setData; when it is an ArticleDetailsBean it is stored, and setViewData fills
 * the views. The topic click listener set in initView reads the stored bean when clicked. The
 * mention listener and the grid click listener are set up in setViewData. setViewData calls
 * requireView, so setData must only be called after the fragment's view exists.
 */
package com.cynelin.cosmetology.modular_community.details.fragment

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.widget.textview.ClickableSpanTextView
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean
import com.cynelin.cosmetology.modular_community.bean.GlobalImage
import com.cynelin.cosmetology.modular_community.details.adapter.ArticleGlobalAdapter
import com.cynelin.cosmetology.modular_community.details.model.ArticleDetailsModel
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.discover.TopicDetailActivity
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * @Description：文章详情-动态
 */
class DynamicFragment : BaseVMFragment<ArticleDetailsModel>() {

    /**
     * Last bean passed to setData. The topic listener reads it at click time, so a click always
     * uses the latest data.
     */
    private var articleBean: ArticleDetailsBean? = null

    /**
     * Images of the current bean, replaced on each setViewData. The grid click handler reads this
     * list when a tile is tapped.
     */
    private var globalImageList: List<GlobalImage> = ArrayList()

    /**
     * A new adapter is built on every setViewData call, so a fresh bean replaces the grid
     * contents.
     */
    private var globalImageAdapter: ArticleGlobalAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.modular_community_fragment_dynamic
    }

    override fun initData() {


    }

    override fun initView() {
        // The listener is registered once. If the view is not yet available here, no listener is
        // set.
        view?.findViewById<TextView>(R.id.topic_content_tv)?.onClick {
            // Opens the topic page only when a loaded article has a non-zero pubHotTopicId. Before
            // setData arrives the bean is null, so nothing is opened.
            if (articleBean != null && articleBean!!.pubHotTopicId != 0) {
                // Sent to TopicDetailActivity as an extra under the key "id".
                val map = HashMap<String, Any?>()
                map["id"] = articleBean?.pubHotTopicId
                IntentHelper.startActivity(
                    mContext,
                    TopicDetailActivity::class.java,
                    map
                )
            }

        }
    }


    override fun setData(data: Any?) {
        super.setData(data)
        // Any other type of data is ignored, and the old bean and views are kept.
        if (data is ArticleDetailsBean) {
            articleBean = data
            articleBean?.let { setViewData(it) }

        }
    }

    override fun startObserve() {

    }

    override fun initVM(): ArticleDetailsModel {
        return getViewModel()
    }


    private fun setViewData(bean: ArticleDetailsBean) {
        // TextUtils.isEmpty treats null and "" alike. For example, a topicContent of "skincare"
        // shows "#skincare#", and an empty one hides the label.
        if (!TextUtils.isEmpty(bean.topicContent)) {
            requireView().findViewById<TextView>(R.id.topic_content_tv).show()
            requireView().findViewById<TextView>(R.id.topic_content_tv).text = "#${bean.topicContent}#"
        } else {
            requireView().findViewById<TextView>(R.id.topic_content_tv).hide()
        }

        // An empty or null city removes the label from the layout (GONE) instead of leaving a
        // blank gap.
        if (TextUtils.isEmpty(bean.city)) {
            requireView().findViewById<TextView>(R.id.location_tv).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.location_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.location_tv).text = bean.city
        }

        val content: String = bean.content
        // The second check strips only ordinary spaces. So "   " counts as empty and hides the
        // text, while "  hi " is shown unchanged.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.replace(" ", ""))) {
            requireView().findViewById<ClickableSpanTextView>(R.id.span_tv).show()
            requireView().findViewById<ClickableSpanTextView>(R.id.span_tv).setTextData(content)
            // Tapping a mention opens the user page with the selected string passed as "nick". A
            // null selection is passed as null.
            requireView().findViewById<ClickableSpanTextView>(R.id.span_tv)
                .setOnSpanListener(object : ClickableSpanTextView.OnMentionListener {
                    override fun onMentionSelected(selectedStr: String?) {
                        val map = HashMap<String, Any?>()
                        map["nick"] = selectedStr
                        IntentHelper.startActivity(
                            mContext,
                            CommunityUserInfoActivity::class.java,
                            map
                        )
                    }
                })
        } else {
            println("动态内容为空")
            requireView().findViewById<ClickableSpanTextView>(R.id.span_tv).hide()
        }

        this.globalImageList = bean.globalImages

        // Three columns. For example, 5 images lay out as a row of 3 and a row of 2.
        val layoutManager = GridLayoutManager(mContext, 3)
        requireView().findViewById<RecyclerView>(R.id.global_rl).layoutManager = layoutManager
        globalImageAdapter = ArticleGlobalAdapter(globalImageList as MutableList<GlobalImage>)
        requireView().findViewById<RecyclerView>(R.id.global_rl).adapter = globalImageAdapter
        // Turns off nested scrolling for the grid, so it does not start nested scroll passes of
        // its own.
        requireView().findViewById<RecyclerView>(R.id.global_rl).isNestedScrollingEnabled = false
        // Builds the full list of aliOssPath values in grid order. The tapped position then
        // indexes the same list, so the viewer opens on the tapped image. The viewer is also given
        // the grid and the item_image view id.
        globalImageAdapter!!.setOnItemClickListener { mAdapter, view, position ->
            if (globalImageList.isEmpty()) return@setOnItemClickListener
            var urls = ArrayList<String>()
            var url = globalImageList[position].aliOssPath
            for (bean in globalImageList) {
                urls.add(bean.aliOssPath)
            }
            MojitoUtil.startRecycler(
                mContext!!,
                urls,
                position,
                requireView().findViewById<RecyclerView>(R.id.global_rl),
                R.id.item_image
            )


        }
    }


    /**
     * Only calls through to super.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }


}
