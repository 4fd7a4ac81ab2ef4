/*
 * Runs a questionnaire as a ViewPager2 with one question fragment per item, using the question
 * template picked by the "type" extra. The fragments report back through the "GAUGING_EVENT"
 * LiveEventBus channel, and message codes 3, 2, 4 and 5 move forward, move back, submit or refill
 * a page. Each answer replaces the item at its position in questionsList. On submit, the template
 * sends the whole list through the view model, and the report result it posts opens the report
 * screen.
 */
package com.cynelin.cosmetology.modular_h5.gauging

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.GsonUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemStateAdapter
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItems
import com.cynelin.cosmetology.modular_base.base.adapter.PagerItemCreator
import com.cynelin.cosmetology.modular_base.bean.BaseUiModel
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.ktx.MiscHelper
import com.cynelin.cosmetology.modular_base.ktx.ext.toast
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.widget.view.VectorCompatTextView
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingQuestionsBeanItem
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean
import com.cynelin.cosmetology.modular_h5.gauging.factory.AbstractQuestionTemplate
import com.cynelin.cosmetology.modular_h5.gauging.fragment.GaugingQuestionsFragment
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
@describe 量表界面
 */
class GaugingQuestionsActivity : BaseVMActivity<GaugingSubjectModel>() {

    companion object {
        /**
         * Passes the question type and the user info as a JSON string. Nothing happens when
         * context is null, and initView parses the JSON only when the string is not empty.
         */
        fun launch(context: Context?, type: Int, userInfo: String) {
            context?.let {
                val intent = Intent(context, GaugingQuestionsActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("userInfo", userInfo)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Holds the "type" extra, or 0 when the extra is absent. It picks the template and is passed
     * to every fragment and to the report screen.
     */
    var questionType = 0 //题目的类别
    private var total = 0
    private var userInfo: UserInfo? = null
    var pageAdapter: FragmentPagerItemStateAdapter? = null
    var questionsList: MutableList<GaugingQuestionsBeanItem>? = null//所有数据的集合
    var questionTemplate: AbstractQuestionTemplate? = null//用于结果页面处理以及测试题目展示
    /**
     * Holds the highest zero-based index passed to setQuestionsList so far.
     */
    private var maxIndex = 0//记录最大的答题个数

    override fun initView() {
        mImmersionBar?.navigationBarColor(R.color.colorWhite)
        mImmersionBar?.navigationBarDarkIcon(true)
        mImmersionBar?.init()

        intent?.let { questionType = it.getIntExtra("type", 0) }
        val tiInfo = intent.getStringExtra("userInfo")
        if (!TextUtils.isEmpty(tiInfo)) {
            userInfo = GsonUtils.fromJson(tiInfo, UserInfo::class.java)
        }

        questionTemplate = GaugingUtils.createQuestionTemplate(questionType)
        questionTemplate?.userInfo = userInfo
        findViewById<TextView>(R.id.barTitleTv).text = questionTemplate?.title
        //总共有多少题
        questionsList =
            questionTemplate?.getQuestionList(mContext)
        // The template must return a non-null list here. Its size is the fixed denominator of the
        // "i/total" counter.
        total = questionsList!!.size
        setNumberTv(1)
        val pageItems = FragmentPagerItems(mContext)
        // Each page gets its own question bean and the question type through its fragment bundle.
        for (i in 0 until questionsList!!.size) {
            val bundle = Bundle()
            bundle.putParcelable("questionsBean", questionsList!![i])
            bundle.putInt("type", questionType)
            pageItems.add(PagerItemCreator.of(
                "",
                GaugingQuestionsFragment::class.java,
                bundle
            ))
        }
        pageAdapter = FragmentPagerItemStateAdapter(this, pageItems)
        findViewById<ViewPager2>(R.id.viewPager).adapter = pageAdapter
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 3
        // Swiping is turned off, so pages change only through the bus messages handled in
        // startLiveBusObserve.
        findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Page positions start at 0 and the counter starts at 1, so page 0 shows "1/total".
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setNumberTv(position + 1)
            }
        })
        findViewById<VectorCompatTextView>(R.id.backIv).click {
            finish()
        }
    }

    fun setQuestionsList(questionBean: GaugingQuestionsBeanItem) {
        // Bean positions start at 1 and list indices start at 0, so position 3 replaces the item
        // at index 2. MutableList.set throws if that index is out of range.
        val i = questionBean.position - 1
        if (maxIndex < i) {
            maxIndex = i
        }
        questionsList?.set(i, questionBean)
    }

    fun setNumberTv(i: Int) {
        val numberTv = findViewById<TextView>(R.id.numberTv)
        val text = "$i/$total"
        numberTv.text = text
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            statusBarDarkFont = false
            barColor = R.color.transparent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_h5_activity_gauging_question
    }

    override fun startLiveBusObserve() {
        LiveEventBus.get("GAUGING_EVENT", Message::class.java)
            .observe(this, object : Observer<Message> {
                override fun onChanged(message: Message) {
                    when (message.what) {
                        // Code 3 stores the answer and then selects the page whose index equals
                        // the bean's one-based position, which is the next question. Answering
                        // question 3 (index 2) moves to index 3.
                        3 -> {
                            val questionBean = message.obj as GaugingQuestionsBeanItem
                            setQuestionsList(questionBean)
                            findViewById<ViewPager2>(R.id.viewPager).currentItem = questionBean.position
                        }
                        2 -> {
                            // Code 2 steps back one page and calls setData(true) on that fragment
                            // so it can restore its page.
                            val last = findViewById<ViewPager2>(R.id.viewPager).currentItem - 1
                            findViewById<ViewPager2>(R.id.viewPager).currentItem = last
                            //恢复页面
                            pageAdapter?.getFragment(last)?.setData(true)
                        }
                        // Code 4 stores the last answer first, so the template sends the complete
                        // list together with the view model.
                        4 -> {
                            val bean = message.obj as GaugingQuestionsBeanItem
                            setQuestionsList(bean)
                            questionTemplate?.sendAnswer(
                                questionsList,
                                mViewModel
                            )
                        }
                        5 -> {
                            val bean = message.obj as GaugingQuestionsBeanItem
                            // Code 5 is skipped when bean.index is 1. Otherwise the fragment at
                            // index bean.position, which is the question after the bean's own, is
                            // refilled with the stored item at that index.
                            if (bean.index != 1) {
                                val fragment = pageAdapter?.getFragment(bean.position)
                                fragment?.setData(questionsList!![bean.position])
                            }
                        }
                    }
                }
            })
    }

    override fun initData() {
        // When the report arrives, this hides loading, calls MiscHelper.dispatch(3) and tags the
        // bean with the question type before opening the report screen.
        mViewModel.reportDetailBean.observe(this, object : Observer<GaugingReportBean> {
            override fun onChanged(bean: GaugingReportBean) {
                dismissLoading()
                MiscHelper.dispatch(3)
                bean.type = questionType
                GaugingReportNewActivity.start(mContext, questionType, bean)
            }
        })
        mViewModel.uiModel().observe(this, object : Observer<BaseUiModel<String>> {
            // Loading is hidden for every UI model, and a toast appears only when showError is
            // set.
            override fun onChanged(t: BaseUiModel<String>) {
                dismissLoading()
                t.showError?.let {
                    toast(
                        mContext!!,
                        it
                    )
                }
            }
        })
    }

    override fun initVM(): GaugingSubjectModel {
        return getViewModel(GaugingSubjectModel::class)
    }

    /**
     * This stays empty because the observers are registered in initData and startLiveBusObserve.
     */
    override fun startObserve() {

    }
}
