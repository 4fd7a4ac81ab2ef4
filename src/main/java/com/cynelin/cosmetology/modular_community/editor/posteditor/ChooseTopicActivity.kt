/*
 * Shows a searchable list of editor topics and sends the caller either the picked topic or a
 * request to remove the topic. startObserve asks the view model for topics. The observer set up in
 * initData copies them into editorChooseTopicBeanList, which stays the full list while the search
 * box shows filtered copies through the adapter. Each exit that sets a result uses
 * RESULT_CODE_TOPIC with a removeTopic flag, while cancel finishes with no result.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.EditorTopicBean
import com.cynelin.cosmetology.modular_community.editor.model.EditorViewModel
import com.cynelin.cosmetology.modular_community.editor.posteditor.adapter.ChooseTopicAdapter
import kotlinx.android.synthetic.main.modular_community_acitivty_community_editor_choose_topic.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *    desc   : 选择主题
 */
class ChooseTopicActivity : BaseVMActivity<EditorViewModel>() {
    companion object {
        /**
         * This is passed to setResult as the result code, so callers should compare resultCode,
         * not requestCode, with it.
         */
        const val RESULT_CODE_TOPIC = 666
    }

    var chooseTopicAdapter: ChooseTopicAdapter? = null
    /**
     * This holds the full, unfiltered topic list, and searching never changes it, so clearing the
     * search box shows every topic again.
     */
    var editorChooseTopicBeanList: MutableList<EditorTopicBean> = ArrayList()
    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            hasToolBar = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_acitivty_community_editor_choose_topic
    }

    override fun initView() {
        chooseTopicAdapter = ChooseTopicAdapter(editorChooseTopicBeanList)
        editorTopicRl.adapter = chooseTopicAdapter
        editorTopicRl.layoutManager = LinearLayoutManager(this)
        editorTopicRl.itemPadding(topPadding = 10, topMargin = 20, bottomMargin = 20)
        searchRt.setHintTextColor(Color.parseColor("#D3D3D3"))
        chooseTopicAdapter?.run {
            setOnItemClickListener { _, _, position ->
                val intent = Intent()
                // This reads the adapter's current data, so while a search is active the position
                // refers to the filtered list.
                val topic = chooseTopicAdapter!!.data[position]
                // The caller reads the extras topic and removeTopic; here removeTopic is false
                // because a topic was chosen.
                intent.putExtra("topic", topic as Parcelable)
                intent.putExtra("removeTopic", false)
                setResult(RESULT_CODE_TOPIC, intent)
                finish()
            }
        }
        cancelTv.onClick {
            finish()
        }
        unTopicTv.onClick {
            val intent = Intent()
            intent.putExtra("removeTopic", true)
            setResult(RESULT_CODE_TOPIC, intent)
            finish()
        }
        searchRt.textWatcher {
            setAfterTextChangedListener { editable ->
                if (editable == null || editable.isEmpty()) {
                    chooseTopicAdapter?.setList(editorChooseTopicBeanList)
                } else {
                    // The match is a case-sensitive substring test on content, so typing "ab"
                    // keeps "xaby" but drops "AB".
                    val list = editorChooseTopicBeanList.filter { it.content.contains(editable.toString()) }
                    chooseTopicAdapter?.setList(list)
                }
            }
        }
    }

    override fun initData() {
        mViewModel.topicListLiveData.observe(this, { list ->
            editorChooseTopicBeanList.clear()
            editorChooseTopicBeanList.addAll(list)
            chooseTopicAdapter?.setList(editorChooseTopicBeanList)
        })
    }

    override fun initVM(): EditorViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.getTopicList()
    }

}
