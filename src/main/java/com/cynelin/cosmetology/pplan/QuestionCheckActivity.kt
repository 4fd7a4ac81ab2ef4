/*
 * Runs a ten-slot questionnaire one question at a time, then submits the answers together with the
 * body data it was launched with, and routes to a result or failure screen. initView loads
 * questionList and builds the adapter. initData attaches the click listener to that adapter, so
 * the listener is set only if initView has already run. The shared fields currentIndex, answerList
 * and resultArr are read and written by the click listener, pre, next and changePrePost. last
 * builds the answer string and calls submitPlan, and the two observers in startObserve handle the
 * reply.
 */
package com.cynelin.cosmetology.pplan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.plan.AnswerBean
import com.cynelin.cosmetology.bean.plan.PlanProgrammeBean
import com.cynelin.cosmetology.bean.plan.QuestionBean
import com.cynelin.cosmetology.ktx.AppStateHelper
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.setOnDebounceClick
import com.cynelin.cosmetology.ktx.ext.view.setItemSpacing
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.model.QuestionCheckViewModel
import com.cynelin.cosmetology.pplan.adapter.QuestionAdapter
import com.cynelin.cosmetology.pplan.util.PlanQuestionUtil
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_question_check.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class QuestionCheckActivity : BaseVMActivity<QuestionCheckViewModel>() {

    /**
     * Filled by PlanQuestionUtil.prepare in initView; a question's list index plus one is the
     * number shown to the user and prefixed to its answer.
     */
    var questionList: MutableList<QuestionBean> = mutableListOf()

    /**
     * Index of the question on screen. pre() relies on preTv being hidden at index 0.
     */
    var currentIndex = 0

    /**
     * Points at the current question's own answers list, so toggling choose changes the question
     * data and selections reappear when the user comes back.
     */
    lateinit var answerList: List<AnswerBean>

    var questionAdapter: QuestionAdapter? = null

    override fun startObserve() {
        mViewModel.planResult().observe(this, Observer<PlanProgrammeBean> { programmeBean ->
            dismissLoading()
            if (programmeBean != null){

                // The profile is updated from the launch extras only after a plan arrives. Height
                // and weight are stored as text, so 170f becomes "170.0".
                val userInfo = UserManager.getUserInfo()
                userInfo.birthday = intent.getStringExtra("birthday").toString()
                userInfo.sex = intent.getIntExtra("sex", 0)
                userInfo.height = intent.getFloatExtra("height", 0f).toString()
                userInfo.weight = intent.getFloatExtra("weight", 0f).toString()
                userInfo.weightLossGoal = intent.getFloatExtra("weightLossGoal", 0f)
                userInfo.waist = intent.getFloatExtra("waistline", 0f)
                UserManager.saveUserInfo(userInfo)

                // Step 4 is set on both the success and the error path.
                AppStateHelper.setStep(4)

                // This local intent shadows the activity's intent, so the extras read above come
                // from the launch intent.
                val intent = Intent(this,RecommendActivity::class.java)
                intent.putExtra("programmeBean",programmeBean)
                startActivity(intent)
            } else {
                ToastUtil.show("请重新尝试")
            }
        })

        mViewModel.errorMessage().observe(this, Observer<String> {
            dismissLoading()
            AppStateHelper.setStep(4)

            //把错误文本带给失败页
            ActivityNavigator.navigate(this, RecommendFailActivity::class.java, mapOf("desc" to it))
        })
    }

    override fun initVM(): QuestionCheckViewModel = getViewModel<QuestionCheckViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_question_check


    override fun initData() {
        // One empty slot per answerable question; last() skips slots that stay empty.
        for (i in 0 until 10) {
            resultArr.add("")
        }

        questionAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.titleTv || view.id == R.id.singleTitleTv){
                // Answering question currentIndex wipes every later slot and its choose flags. For
                // example, at index 2, slots 3 to 9 are cleared, so later answers must be given
                // again.
                for (i in resultArr.indices) {
                    if (currentIndex < i){
                        resultArr[i] = ""
                        questionList.getOrNull(i)?.answers?.forEach { it.choose = false }
                    }
                }

                // On question 9 the second answer submits right away
                if (currentIndex == 8 && position == 1){
                    resultArr[currentIndex] = "${currentIndex + 1}." + answerList[position].title
                    last()
                }else if (currentIndex == 8 && position == 0){
                    resultArr[currentIndex] = "${currentIndex + 1}." + answerList[position].title
                    next()
                }else{
                    // Multi-choice answers toggle and wait for postTv. Single-choice answers are
                    // recorded and advance at once.
                    if (questionList[currentIndex].isMulte) {
                        answerList[position].choose = !answerList[position].choose

                        questionAdapter?.notifyItemChanged(position)

                        val list = answerList.filter { it.choose }

                        if (list.isNotEmpty()) {
                            postTv.visible()
                        } else {
                            postTv.gone()
                        }

                        // Chosen titles are joined with ";". Titles A and B on index 3 give
                        // "4.A;B".
                        val stringBuilder = StringBuilder()
                        list.forEachIndexed { index, answerBean ->
                            stringBuilder.append(answerBean.title)
                            if (index != list.size - 1) {
                                stringBuilder.append(";")
                            }
                        }
                        resultArr[currentIndex] = "${currentIndex + 1}." + stringBuilder.toString()
                    } else {
                        resultArr[currentIndex] = "${currentIndex + 1}." + answerList[position].title
                        next()
                    }
                }
            }
        }

        currentIndex = 0
        changePrePost()
    }

    override fun initView() {
        titleTv?.text = "问卷调查"

        tv_right?.visible()
        tv_right?.setTextColor(Color.parseColor("#FFA6A6A6"))

        PlanQuestionUtil.prepare(questionList)

        // Requires prepare to leave at least one question.
        answerList = questionList[0].answers

        tv_right?.text = "1/${questionList.size}"

        questionAdapter = QuestionAdapter(answerList)
        questionRl.adapter = questionAdapter
        questionRl.setHasFixedSize(true)
        questionRl.setItemSpacing(15, 0, 0, 0)
        questionRl.layoutManager = LinearLayoutManager(this)

        preTv.text = "<上一题"
        postTv.text = "下一题>"
        preTv.setOnDebounceClick {
            pre()
        }

        postTv.setOnDebounceClick {
            next()
        }

    }

    @Synchronized
    private fun pre() {
        // Going back keeps the stored answers; they are cleared only when an earlier question is
        // answered again.
        currentIndex -= 1
        changePrePost()
    }

    var resultArr: MutableList<String> = mutableListOf()

    @Synchronized
    private fun next() {
        // On the last question, moving forward submits instead.
        if (currentIndex < questionList.lastIndex) {
            currentIndex += 1
            changePrePost()
        }else {
            last()
        }
    }

    private fun changePrePost() {
        // Redraws everything that depends on currentIndex. It must run after currentIndex changes
        // and before the next click reads answerList.
        if (currentIndex == 0) {
            preTv.gone()
        } else {
            preTv.visible()
        }

        questionTitleTv.text = "${currentIndex + 1}、${questionList[currentIndex].title}:"

        tv_right?.text = "${currentIndex + 1}/${questionList.size}"

        answerList = questionList[currentIndex].answers

        questionAdapter?.setMulte(questionList[currentIndex].isMulte)

        // postTv is shown only for multi-choice questions with at least one choice. Its label
        // switches to submit at index 9, the tenth question.
        if (questionList[currentIndex].isMulte) {
            if (currentIndex == 9) {
                postTv.text = "提交"
            } else {
                postTv.text = "下一题>"
            }
            if (answerList.any { it.choose }){
                postTv.visible()
            }else{
                postTv.gone()
            }
        } else {
            postTv.gone()
        }
        // setMulte runs first so rows are bound in the new selection mode.
        questionAdapter?.replaceData(answerList)
    }

    @Synchronized
    private fun last() {
        // Non-empty slots are joined with "|". A separator follows every slot except index 9, so
        // ten filled slots give "1.A|2.B|...|10.C".
        val stringBuilder = StringBuilder()
        for (index in resultArr.indices) {
            if (resultArr[index] != "") {
                stringBuilder.append(resultArr[index])
                if (index != resultArr.size - 1) {
                    stringBuilder.append("|")
                }
            }
        }
        // The loading dialog is dismissed by whichever observer fires.
        showLoading("提交中...")
        // Sends the same launch extras that the success observer later saves, plus the joined
        // answers.
        mViewModel.submitPlan(
            intent.getStringExtra("birthday").toString(),
            intent.getIntExtra("sex", 0),
            intent.getFloatExtra("height", 0f),
            intent.getFloatExtra("weight", 0f),
            intent.getFloatExtra("weightLossGoal", 0f),
            intent.getFloatExtra("waistline", 0f),
            stringBuilder.toString()
        )
    }

    companion object {

        /**
         * Packs the body data into extras. A null waistline is sent as 0f, and a null context
         * starts nothing.
         */
        fun start(
            context: Context?,
            birthday: String,
            sex: Int,
            height: Float,
            weight: Float,
            weightLossGoal: Float,
            waistline: Float?
        ) {
            val starter = Intent(context, QuestionCheckActivity::class.java)
                .putExtra("birthday", birthday)
                .putExtra("sex", sex)
                .putExtra("height", height)
                .putExtra("weight", weight)
                .putExtra("weightLossGoal", weightLossGoal)
                .putExtra("waistline", waistline ?: 0f)
            context?.startActivity(starter)
        }
    }
}
