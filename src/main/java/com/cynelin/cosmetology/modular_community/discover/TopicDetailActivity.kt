/*
 * Shows one topic with two pages of DiscoverChildFragment, "热门" and "最新", each filtered by the
 * topic id taken from the intent. startObserve starts loading the topic, and initData fills the
 * header from topicLiveData and keeps the topic name. The join button opens a dialog whose choice
 * starts WriteArticleActivity with that id and name. Tab clicks, page swipes and a LiveEventBus
 * event all call setBoldForTab, so the bold label follows the current page.
 */
package com.cynelin.cosmetology.modular_community.discover

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.ktx.ext.listener.onPageSelected
import com.cynelin.cosmetology.modular_base.widget.dialog.PickerItem
import com.cynelin.cosmetology.modular_base.widget.dialog.SelectDialog
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.TopicBean
import com.cynelin.cosmetology.modular_community.discover.fragment.DiscoverChildFragment
import com.cynelin.cosmetology.modular_community.editor.model.TopicViewModel
import com.cynelin.cosmetology.modular_community.editor.posteditor.WriteArticleActivity
import com.cynelin.cosmetology.modular_community.enums.CommunityType
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.android.synthetic.main.modular_community_activity_topic_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TopicDetailActivity : BaseVMActivity<TopicViewModel>() {
    private var idType: Int? = null
    private var topicName: String? = null

    override fun initView() {
        buildToolBar { title = "话题" }
        // getIntExtra falls back to 0, so idType is never null here and the let blocks at 110 and
        // 152 always run, with id 0 when the extra is missing.
        idType = intent.getIntExtra("id", 0)
        val pages = FragmentPagerItems(this)
        for (i in titles.indices) {
            val bundle = Bundle()
            bundle.putInt("type", CommunityType.TOPIC.type)
            // Index 0 ("热门") gets sortType 2 and index 1 ("最新") gets 1, so this depends on the
            // order of titles.
            if (i == 0) bundle.putInt("sortType", 2)
            else bundle.putInt("sortType", 1)
            idType?.let { bundle.putInt("pubHotTopicId", it) }
            pages.add(PagerItemCreator.of(titles[i], DiscoverChildFragment::class.java, bundle))
        }

        pageAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        viewPager.adapter = pageAdapter
        smartTabLayout.setViewPager(viewPager)
        tv_join_talk.click { showPopwindow() }



        smartTabLayout.setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                (pageAdapter?.getPage(position) as DiscoverChildFragment).setData(true)
                setBoldForTab(position)

            }
        })
        //切换监听
        viewPager.onPageSelected { position ->
            setBoldForTab(position)
        }
        setBoldForTab(0)

    }

    private fun showPopwindow() {
        val dialog = SelectDialog(this)
        val list = mutableListOf<PickerItem>().apply {
            add(PickerItem("发动态", 1))
        }
        dialog.show(list, object : SelectDialog.OnSelectListener {
            override fun onSelect(bean: PickerItem) {

                // topicName stays null until topicLiveData delivers a non-null bean, so a quick
                // tap can open the editor without a name.
                WriteArticleActivity.startWithTopic(mContext, idType, topicName)
                dialog.dismiss()
            }

        })
    }

    override fun startObserve() {
        idType?.let {
            showContentLoading()
            mViewModel.loadTopic(it)
        }

    }

    override fun startLiveBusObserve() {
        LiveEventBus.get<Any>("DISCOVER_TAB_PUBLISH_BACK_CODE").observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                // Any non-Int value posted on this key throws a ClassCastException here.
                val i = t as Int

                // Value 2 moves to the second page ("最新") and posts a refresh event. Other values
                // are ignored.
                if (i == 2) {
                    setBoldForTab(1)
                    viewPager.currentItem = 1
                    EventBusUtil.postEvent("DISCOVER_FRAGMENT_REFRESH")
                }
            }
        })
    }

    override fun initData() {
        mViewModel.topicLiveData.observe(this, object : Observer<TopicBean> {
            override fun onChanged(infoBean: TopicBean?) {
                // Pairs with showContentLoading in startObserve. A null bean hides the loader but
                // leaves the header as it was.
                dismissContentLoading()
                if (infoBean != null) {
                    topicName = infoBean.content
                    tv_topic_title.text = "#${infoBean.content}#"
                    tv_read.text = "阅读 ${infoBean.pv}"
                    tv_argueCount.text = "讨论 ${infoBean.argueCount}"
                    tv_describtion.text = infoBean.describtion

                }

            }

        })
    }

    /**
     * Declared below initView, but property initializers run at construction, so titles is filled
     * before initView uses it.
     */
    private val titles = arrayOf("热门", "最新")
    private var pageAdapter: FragmentPagerItemAdapter? = null

    private fun setBoldForTab(position: Int) {
        // The bound 2 matches the two entries in titles. A tab without custom_text is skipped by
        // the safe calls.
        for (i in 0 until 2) {
            val tab = smartTabLayout.getTabAt(i)
            val textView = tab.findViewById<TextView>(R.id.custom_text)
            textView?.paint?.isFakeBoldText = (i == position)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_topic_detail
    }

    override fun initVM(): TopicViewModel = getViewModel<TopicViewModel>()

}
