/*
 * Shows the introduction page for one quiz type. The type number arrives as an intent extra, is
 * read in initView and turned into a question template by GaugingUtils, and that template supplies
 * the toolbar title, the introduction text and the tips list. initData fills the list that the
 * RecyclerView adapter was built over in initView, so it has an effect only after initView has set
 * the template and adapter. The toolbar action and the step button pass the same type on to the
 * record and information screens.
 */
package com.cynelin.cosmetology.modular_h5.gauging

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingIntroductionAdapter
import com.cynelin.cosmetology.modular_h5.gauging.factory.AbstractQuestionTemplate
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import com.sankuai.waimai.router.annotation.RouterUri

import kotlinx.android.synthetic.main.modular_h5_activity_gauging_introduction.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 测验各科目的介绍页
 */
@RouterUri(path = ["/ModuleH5RouteConstGaugingIntroductionActivity"])
class GaugingIntroductionActivity : BaseVMActivity<GaugingSubjectModel>() {

    private var adapter: GaugingIntroductionAdapter? = null
    /**
     * Backing list shared with the adapter, and initData appends the template's tips to it.
     */
    private val list = mutableListOf<String>()

    var questionTemplate: AbstractQuestionTemplate? = null
    var testType = 0

    companion object {
        //存放key的常量
        private const val type = "type"

        fun launch(context: Context?, type: Int) {
            // A null context makes the launch do nothing.
            context?.let { activity ->

                val intent = Intent(activity, GaugingIntroductionActivity::class.java)
                intent.putExtra(this.type, type)
                activity.startActivity(intent)
            }
        }
    }

    override fun getLayoutId() = R.layout.modular_h5_activity_gauging_introduction

    override fun initData() {
        questionTemplate?.let {
            val listData = it.getIntroductionTips(mContext!!)
            // getIntroductionTips may return null, in which case the list stays as it was.
            listData?.let {
                list.addAll(listData)
            }
        }

        adapter?.setList(list)
    }

    override fun initView() {
        intent?.let{
            // A missing extra falls back to type 0.
            testType = it.getIntExtra(type, 0)
        }
        // The title, introduction text and tips below all come from this template, so it is
        // created before the rest of the view setup.
        questionTemplate = GaugingUtils.createQuestionTemplate(testType)

        buildToolBar {

            title = questionTemplate?.title
            addRightText("测验记录", 16f) {
                mContext?.let {
                    val intent = Intent(it, GaugingRecordActivity::class.java)
                    intent.putExtra(type, testType)
                    it.startActivity(intent)
                }
            }
        }

        val introductionTv = findViewById<TextView>(R.id.introductionTv)
        introductionTv.text = questionTemplate?.introduction

        recycleView.isNestedScrollingEnabled = false
        recycleView.layoutManager = LinearLayoutManager(mContext)
        adapter = GaugingIntroductionAdapter(list)
        recycleView.adapter = adapter

        //尝试测一测
        val stepTv = findViewById<TextView>(R.id.stepTv)
        stepTv.click {

            GaugingInformationActivity.launch(mContext, testType)
        }

    }

    override fun startObserve() {

    }

    override fun initVM(): GaugingSubjectModel {
        return getViewModel()
    }


}
