/*
 * Runs a step-by-step questionnaire whose answers feed a plan request. Questions come from
 * QuestionUtil, and changePrePost swaps the current question's answers into a single
 * QuestionAdapter. The item click listener records each answer into resultArr, in the slot for
 * that question's index, and then moves on. Moving past the final question calls last(), which
 * joins the recorded answers and sends them, with the body data carried in the launch intent, to
 * the view model's generatePlan. initData watches the outcome and opens either RecommendActivity
 * or RecommendFailActivity.
 */
package com.cynelin.cosmetology.modular_plan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.MiscHelper
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_plan.adapter.QuestionAdapter
import com.cynelin.cosmetology.modular_plan.bean.AnswerBean
import com.cynelin.cosmetology.modular_plan.bean.QuestionBean
import com.cynelin.cosmetology.modular_plan.model.QuestionCheckViewModel
import com.cynelin.cosmetology.modular_plan.util.QuestionUtil
import kotlinx.android.synthetic.main.modular_plan_activity_question_check.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class QuestionCheckActivity : BaseVMActivity<QuestionCheckViewModel>() {
    var  questionAdapter:QuestionAdapter ?=null
    /**
     * Index of the question on screen; next, pre and changePrePost all read it to pick the
     * question, and the click listener uses it to pick the resultArr slot.
     */
    var  currentIndex=0
    var  rightTv:TextView?=null
     var  questionList:MutableList<QuestionBean> = arrayListOf()
     /**
      * Answers of the question on screen. changePrePost reassigns it and passes the same list to
      * the adapter, so a click position indexes straight into it.
      */
     var  answerList:MutableList<AnswerBean> = arrayListOf()
     /**
      * One slot per question index. A slot holds "n.title" for single choice, "n.a;b" for multiple
      * choice, or an empty string while unanswered.
      */
     var  resultArr:MutableList<String> = arrayListOf();

    override fun getLayoutId(): Int =R.layout.modular_plan_activity_question_check

    override fun initView() {
        QuestionUtil.populateQuestions(questionList)
        // Index 0 is read right away, so the populated list must hold at least one question.
        answerList=questionList[0].answers as MutableList<AnswerBean>

        buildToolBar {
            title = ""
            rightTv = addRightText("1/"+questionList.size) {  }.apply {
                setTextColor(Color.parseColor("#FFA6A6A6"))
            }
        }

        questionAdapter=QuestionAdapter(answerList).apply {
            // Only clicks on these two child views reach the listener registered in startObserve.
            addChildClickViewIds(R.id.titleTv,R.id.singleTitleTv)
        }

        questionRl.adapter=questionAdapter
        questionRl.setHasFixedSize(true)
        questionRl.itemPadding(15,0,0,0,0,10)
        questionRl.layoutManager = LinearLayoutManager(this)
        preTv.text = ""
        postTv.text = ""
        preTv.setOnClick {
            pre()
        }
        postTv.setOnClick {
            next()
        }
    }

    @Synchronized
    fun next(){
        // At or past the final index, moving forward submits instead. For example, with ten
        // questions, index 9 calls last() rather than incrementing.
        if (currentIndex>=questionList.size-1){
            last()
        }else{
            currentIndex++
            changePrePost()
        }
    }

    @Synchronized
    fun pre(){
        currentIndex--
        changePrePost()
    }

    @Synchronized
    fun last(){
        // Non-empty slots are joined with "|". If all ten slots are filled, this gives
        // "1.A|2.B;C|...|10.D".
        var str=StringBuilder()
        for (i in resultArr.indices){
            if (resultArr[i]=="") continue
            str.append(resultArr[i])
            if (i!=resultArr.size-1){
                str.append("|")
            }
        }
        // The loading view stays up until one of the two observers in initData dismisses it.
        showLoading("")
        mViewModel.generatePlan(
            intent.getStringExtra("birthday").toString(),
            intent.getIntExtra("",0),
            intent.getFloatExtra("height",0f),
            intent.getFloatExtra("weight",0f),
            intent.getFloatExtra("weightLossGoal", 0f),
            intent.getFloatExtra("waistline", 0f),
            str.toString()
        )
    }

    override fun startObserve() {
        // Creates ten empty slots, indexes 0 to 9. Answers are written by currentIndex, so the
        // questionnaire must not go beyond index 9.
        for (i in 0..9){
            resultArr.add("")
        }

        // Registers only if initView has already built questionAdapter; otherwise the ?. call
        // skips registration.
        questionAdapter?.setOnItemChildClickListener(object: OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id==R.id.titleTv||view.id==R.id.singleTitleTv){
                    // Answering a question clears every later slot and resets the choose flags of
                    // those questions' answers, so changing an earlier answer discards the answers
                    // that came after it.
                    for (i in resultArr.indices){
                        if (currentIndex<i){
                            resultArr[i]=""
                            questionList.getOrNull(i)?.answers?.forEach { it.choose = false }
                        }
                    }
                    // On the ninth question the second answer submits at once, the first one moves on
                    if (currentIndex==8&&position==1){
                        resultArr[currentIndex] = "${currentIndex+1}.${answerList[position].title}"
                        last()
                        return
                    }else if (currentIndex==8&&position==0){
                            resultArr[currentIndex] = "${currentIndex+1}.${answerList[position].title}"
                            next()
                            return
                    }
                    // A single-choice question records the clicked answer and advances at once,
                    // with no need for postTv.
                    if (!questionList[currentIndex].isMulte){
                        resultArr[currentIndex] = "${currentIndex+1}.${answerList[position].title}"
                        next()
                        return
                    }
                    // On a multiple-choice question, a click toggles the answer. postTv appears
                    // only while at least one answer is chosen.
                    answerList[position].choose= !answerList[position].choose
                    questionAdapter?.notifyItemChanged(position)
                    val addList=answerList.filter {
                        it.choose
                    }
                    if (addList.isNotEmpty()){
                        postTv.visible()
                    }else{
                        postTv.gone()
                    }
                    // The chosen titles are joined with ";". For example, choosing B and C at
                    // index 1 stores "2.B;C".
                    var str=StringBuilder()
                    for (i in addList.indices){
                        str.append(addList[i].title)
                        if (i!=addList.size-1){
                            str.append(";")
                        }
                    }
                    resultArr[currentIndex] = "${currentIndex+1}.${str}"
                }
            }
        })

        currentIndex=0
        changePrePost()
    }

    private fun changePrePost(){
        if (currentIndex==0){
            preTv.gone()
        }else{
            preTv.visible()
        }
        // The title is prefixed with the question's number, counted from one, and the counter
        // becomes, for example, "3/10" at index 2.
        questionTitleTv.text="${currentIndex+1}${questionList.get(currentIndex).title}:"
        rightTv?.text = "${currentIndex+1}/"+questionList.size
        // Must be reassigned before the adapter gets new data, because the click listener reads
        // answerList by position.
        answerList=questionList[currentIndex].answers as MutableList<AnswerBean>
        questionAdapter?.isMulte=questionList[currentIndex].isMulte
        if (questionList[currentIndex].isMulte){
            if (currentIndex==9){
                postTv.text=""
            }else{
                postTv.text=""
            }
            // On returning to a multiple-choice question, choices kept from before make postTv
            // show again without a new click.
            if (answerList.any {
                it.choose
            }){
                postTv.visible()
            }else{
                postTv.gone()
            }
        }else{
            postTv.gone()
        }
        // Rebinds the adapter to the newly current answer list, so the click positions match the
        // rows shown.
        questionAdapter?.setNewInstance(answerList)
    }
    override fun initData() {
        mViewModel.programmeLiveData.observe(this, Observer {
            dismissLoading()
            // A non-null plan writes the launch extras into the stored user info before
            // RecommendActivity opens with the plan under "programmeBean". A null plan only shows
            // a toast.
            if (it != null) {
                var userInfo=UserInfoStore.getUserInfo()
                userInfo.birthday=intent.getStringExtra("birthday").toString()
                userInfo.sex=intent.getIntExtra("",0)
                userInfo.height=intent.getFloatExtra("height",0f).toString()
                userInfo.weight=intent.getFloatExtra("weight",0f).toString()
                userInfo.weightLossGoal=intent.getFloatExtra("weightLossGoal", 0f)
                userInfo.waist=intent.getFloatExtra("waistline", 0f)
                UserInfoStore.saveUserInfo(userInfo)
                MiscHelper.dispatch(4)
                var intent=Intent(this@QuestionCheckActivity, RecommendActivity::class.java)
                intent.putExtra("programmeBean",it)
                startActivity(intent)
            }else{
                ToastUtils.show(mContext, "")
            }
        })
        // On failure, the failure value is passed to RecommendFailActivity as "desc".
        mViewModel.failLiveData.observe(this, Observer {
            dismissLoading()
            MiscHelper.dispatch(4)
            IntentHelper.startActivity(this@QuestionCheckActivity,RecommendFailActivity::class.java, mapOf<String, Any?>("desc" to it))
        })
    }

    override fun initVM(): QuestionCheckViewModel = getViewModel()

    companion object {

        // Packs the extras under the keys that last() and initData read back. The square argument
        // is stored under "height".
        fun start(context: Context?,birthday: String,sex: Int,square:Float,weight:Float,weightLossGoal: Float, waistline: Float?) {
            val intent = Intent(context, QuestionCheckActivity::class.java)
            intent.putExtra("birthday",birthday)
            intent.putExtra("",sex)
            intent.putExtra("height",square)
            intent.putExtra("weight",weight)
            intent.putExtra("weightLossGoal",weightLossGoal)
            intent.putExtra("waistline", waistline)
            context?.startActivity(intent)
        }

    }
}
