/*
 * Shows one quiz question and its answers, and talks to the hosting screen only through
 * "GAUGING_EVENT" posts built by RandomUtils.createEvent with codes 2 to 5. The question arrives
 * as a GaugingQuestionsBeanItem, either from the "questionsBean" argument in initData or later
 * through setData. bindQuestion then fills the answer list once. Answer taps toggle selection in
 * the shared list, copy it back into questionsBean and restyle the next button. A single isClick
 * flag debounces both answer taps and the next button for 500 ms.
 */
package com.cynelin.cosmetology.modular_h5.gauging.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.*
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.GaugingUtils
import com.cynelin.cosmetology.modular_h5.gauging.adapter.GaugingQuestionsAdapter
import com.cynelin.cosmetology.modular_h5.gauging.bean.AnswerBean
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingQuestionsBeanItem
import com.cynelin.cosmetology.modular_h5.gauging.factory.QuestionEnum
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GaugingQuestionsFragment : BaseVMFragment<GaugingSubjectModel>(), OnItemClickListener {
    private var questionType = 0
    var questionsBean: GaugingQuestionsBeanItem? = null
    private var adapter: GaugingQuestionsAdapter? = null

    /**
     * Makes onResume post its code-5 event at most once per fragment instance.
     */
    private var isPreLoadNet = false
    /**
     * Set on the first bindQuestion; later calls return at once, so a second item passed to
     * setData replaces questionsBean but is not redrawn.
     */
    private var isLoad = false
    private var isSingle = true
    /**
     * The adapter is built on this same list, and onItemClick edits it in place before assigning
     * it to questionsBean.answer.
     */
    private val list = mutableListOf<AnswerBean?>()


    override fun initVM(): GaugingSubjectModel {
        return getViewModel()
    }


    override fun getLayoutId(): Int {
        return R.layout.modular_h5_fragment_gauging_questions
    }

    override fun initData() {
        arguments?.let {
            questionsBean = it.getParcelable("questionsBean")
        }

        questionsBean?.apply {
            bindQuestion(this)
        }
    }

    override fun initView() {
        arguments?.let {
            questionType = it.getInt("type")
        }

        // The back button posts code 2 with no payload.
        requireView().findViewById<TextView>(R.id.backStepTv).setOnClick {
            EventBusUtil.postEvent("GAUGING_EVENT", RandomUtils.createEvent(2, null))
        }

        requireView().findViewById<TextView>(R.id.nextStepTv)?.apply {

            setOnClick {
                // Shares isClick with onItemClick, so a tap on either one blocks both until the
                // 500 ms reset.
                if (!isClick) return@setOnClick
                isClick = false
                //提交交卷
                if (questionsBean?.index == 1) {
                    EventBusUtil.postEvent("GAUGING_EVENT", RandomUtils.createEvent(4, questionsBean))
                } else {
                    EventBusUtil.postEvent("GAUGING_EVENT", RandomUtils.createEvent(3, questionsBean))
                }

                postDelayed({
                    isClick = true
                }, 500)
            }
        }

    }

    private fun bindQuestion(item: GaugingQuestionsBeanItem) {
        if (isLoad)
            return
        isLoad = true
        isSingle = item.isSingle

        requireView().findViewById<RecyclerView>(R.id.recycleView).apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(mContext)
            adapter = GaugingQuestionsAdapter(list)
            // Inside apply, the bare adapter is the RecyclerView's own property, so the fragment
            // field has to be set through this@GaugingQuestionsFragment.
            this@GaugingQuestionsFragment.adapter = adapter as GaugingQuestionsAdapter?
            (adapter as GaugingQuestionsAdapter).setOnItemClickListener(this@GaugingQuestionsFragment)

        }

        requireView().findViewById<TextView>(R.id.questionTitleTv).apply {
            text = "${item.position}. ${item.problem}"
        }

        list.addAll(item.answer)


        // Index 0 shows the back button and posts code 5 after 200 ms. Every other index hides it.
        if (item.index == 0) {
            requireView().findViewById<TextView>(R.id.backStepTv).apply {
                show()
                postDelayed(
                    {
                        EventBusUtil.postEvent("GAUGING_EVENT", RandomUtils.createEvent(5, item))
                    }, 200
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.backStepTv).apply {
                hide()
            }

        }

        if (item.index == 1) {
            requireView().findViewById<TextView>(R.id.nextStepTv).apply {
                GaugingUtils.setStepStyle(this, !isSingle)
                text = "提交"
            }
        } else {
            requireView().findViewById<TextView>(R.id.nextStepTv).apply {
                text = "下一题"
            }
        }

        // For a single-choice item other than index 1, the next button is hidden, because
        // onItemClick moves on by itself after a selection.
        if (!isSingle || item.index == 1) {
            updateNextStepState(item)
        } else {
            requireView().findViewById<TextView>(R.id.nextStepTv).apply {
                hide()
            }
        }
    }

    /**
     * Enables the button style when any answer is selected. The MEDICINE type is always enabled.
     * Example: a non-MEDICINE item whose answers are [unselected, unselected] gets the disabled
     * style. A null answer entry throws at the !! check.
     */
    private fun updateNextStepState(item: GaugingQuestionsBeanItem) {
        var isEnabled = false
        for (bean in item.answer) {
            if (bean!!.isSelected) {
                isEnabled = true
            }
        }

        if (questionType != QuestionEnum.MEDICINE.type && isEnabled == false) {
            GaugingUtils.setStepStyle(requireView().findViewById<TextView>(R.id.nextStepTv), false)
        } else {
            GaugingUtils.setStepStyle(requireView().findViewById<TextView>(R.id.nextStepTv), true)
        }
    }

    override fun setData(data: Any?) {
        super.setData(data)


        // Any Boolean, true or false, only hides the next button.
        if (data is Boolean) {
            requireView().findViewById<TextView>(R.id.nextStepTv).apply {
                hide()
            }
            return
        }

        if (data is GaugingQuestionsBeanItem) {
            questionsBean = data
            bindQuestion(data)
            return
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears only the adapter reference. The list and questionsBean stay as they are.
        adapter = null
    }


    override fun onResume() {
        super.onResume()

        // Posts code 5 on the first resume, but only when index is not 1.
        if (isPreLoadNet == false && !(questionsBean?.index == 1)) {
            isPreLoadNet = true
            EventBusUtil.postEvent("GAUGING_EVENT", RandomUtils.createEvent(5, questionsBean))
            return
        }

    }

    override fun startObserve() {
    }

    private var isClick = true
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (!isClick) return
        isClick = false
        // The state is read before toggling, and it is used later to decide whether to advance. A
        // null entry throws here.
        val selectState = list[position]?.isSelected!!
        // Single choice works like a radio group that can be cleared. With [A selected, B], a tap
        // on B gives [A off, B on]. A second tap on B clears every answer.
        if (questionsBean!!.isSingle) {
            list.forEachIndexed { index, answerBean ->
                if (position == index) {
                    list[index]?.isSelected = !selectState
                } else {
                    list[index]?.isSelected = false
                }
            }
        } else {
            list[position]?.isSelected = !selectState
        }

        this.adapter?.setList(list)
        questionsBean?.answer = list
        questionsBean?.apply {
            updateNextStepState(this)
        }

        requireView().findViewById<TextView>(R.id.nextStepTv).postDelayed({
            // Advances with code 3 only when a single-choice tap has just selected an answer, not
            // when it cleared one.
            if (questionsBean!!.isSingle && !selectState) {
                EventBusUtil.postEvent(
                    "GAUGING_EVENT", RandomUtils.createEvent(3, questionsBean)
                )
            }
        }, 100)

        // Re-enables taps 500 ms after the click, which is later than the 100 ms advance.
        requireView().findViewById<TextView>(R.id.nextStepTv).postDelayed({
            isClick = true
        }, 500)

    }

}
