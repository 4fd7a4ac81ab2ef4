/*
 * Walks the weight-loss plan flow in Robolectric: from the Mine tab's reduce row through the
 * intro, profile check and questionnaire to a recommended programme and a current plan, then
 * notes, ending, history deletion and refusals. Every test first calls startWithGoal, which puts a
 * goal and weight on the server's user and waits until the Mine tab has stored that profile
 * locally. The profile pages read the goal from that stored copy, so this must happen first. Tests
 * that need a plan but not the questionnaire call makePlan, which makes one straight through the
 * repositories. The pages' effects are then checked in Backend.server's tables.
 */
package com.cynelin.cosmetology.mineplan

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_plan.BeginQuestionActivity
import com.cynelin.cosmetology.modular_plan.CheckUserDataActivity
import com.cynelin.cosmetology.modular_plan.CurrentNoPlanActivity
import com.cynelin.cosmetology.modular_plan.CurrentPlanActivity
import com.cynelin.cosmetology.modular_plan.HistoryActivity
import com.cynelin.cosmetology.modular_plan.NoteActivity
import com.cynelin.cosmetology.modular_plan.PlanSummaryActivity
import com.cynelin.cosmetology.modular_plan.QuestionCheckActivity
import com.cynelin.cosmetology.modular_plan.RecommendActivity
import com.cynelin.cosmetology.modular_plan.RecommendFailActivity
import com.cynelin.cosmetology.modular_plan.fragment.NoteAddFragment
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryRepository
import com.cynelin.cosmetology.modular_plan.model.QuestionCheckRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The weight-loss plan: from the "Mine" tab through the questionnaire to a plan, a day's
 * note recorded and then listed, ending a plan, deleting ended plans from the history, and a
 * questionnaire the server (or the profile check) turns down.
 */
@RunWith(RobolectricTestRunner::class)
class PlanTest {

    /** Signs in with a profile that has a weight-loss goal and lets the Mine tab store it. */
    private fun startWithGoal(phone: String, goal: Int, weight: Int = 60) {
        // A fresh server and sign-in, so each test's phone number gives it its own user.
        val server = MinePlanSupport.start(phone)
        // Both properties are written on the server's user before the tab loads, so the profile
        // the tab fetches already carries them.
        server.auth().userByPhone(phone).addProperty("weightLossGoal", goal)
        // The weight is stored as a string, unlike the numeric goal.
        server.auth().userByPhone(phone).addProperty("weight", "$weight")
        val (_, tab) = MinePlanSupport.mineTab()
        // Waits on the locally stored profile rather than the view, because later pages read the
        // goal from UserInfoStore.
        MinePlanSupport.await {
            val user = com.cynelin.cosmetology.modular_base.util2.UserInfoStore.getUserInfo()
            // startsWith is used because the stored goal can print as "56.0" for a goal of 56.
            user.mobile == phone && user.weightLossGoal.toString().startsWith("$goal")
        }
        // Whatever intent the tab's start produced is read off here and dropped, so the flows
        // below see only the starts their own taps cause.
        CoreTestSupport.nextStarted()
        this.tab = tab
    }

    /**
     * Set only by startWithGoal; a test that reads it without calling that first gets
     * UninitializedPropertyAccessException.
     */
    private lateinit var tab: androidx.fragment.app.Fragment

    /** Answers the ten questions: the first answer each time, "无" for illnesses, "否" to question 9. */
    private fun answer(check: QuestionCheckActivity) {
        // Each question is answered in this one list, which shows the next question after each
        // answer.
        val list = check.findViewById<RecyclerView>(R.id.questionRl)
        fun tapRow(position: Int, id: Int) {
            Views.rows(list)
            // findViewHolderForAdapterPosition returns null for an unlaid row, hence Views.rows
            // first; a null here fails the test with an NPE.
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).performClick()
            CoreTestSupport.idle()
        }
        // The indexes run from 0 to 8, and question 9 in the doc comment is index 8.
        for (q in 0..8) {
            when (q) {
                // Questions at index 2 and 7 take several choices, so a row is tapped and then
                // postTv sends the answer; the others answer on a single tap.
                2 -> { tapRow(0, R.id.titleTv); check.findViewById<TextView>(R.id.postTv).performClick() }
                // Row 14 of the list for the question at index 7 is the answer picked there.
                7 -> { tapRow(14, R.id.titleTv); check.findViewById<TextView>(R.id.postTv).performClick() }
                // Index 8 takes the second row, position 1, while the other single questions take
                // position 0.
                8 -> tapRow(1, R.id.singleTitleTv)
                else -> tapRow(0, R.id.singleTitleTv)
            }
            CoreTestSupport.idle()
        }
    }

    @Test
    fun questionnaireLeadsToACurrentPlan() {
        startWithGoal("13800001041", 56)
        // The reduce row opens the no-plan entry page when the user has no ongoing plan yet.
        val noPlan = MinePlanSupport.tapAndFollow(tab.requireView().findViewById(R.id.reduceLayout))
        MinePlanSupport.assertStarted(noPlan, CurrentNoPlanActivity::class.java)
        val entry = MinePlanSupport.launch<CurrentNoPlanActivity>(noPlan).get()
        val begin = MinePlanSupport.tapAndFollow(entry.findViewById(R.id.doTv))
        MinePlanSupport.assertStarted(begin, BeginQuestionActivity::class.java)
        val check = MinePlanSupport.tapAndFollow(MinePlanSupport.launch<BeginQuestionActivity>(begin).get().findViewById(R.id.doTv))
        MinePlanSupport.assertStarted(check, CheckUserDataActivity::class.java)
        val profile = MinePlanSupport.launch<CheckUserDataActivity>(check).get()
        // The goal of 56 set by startWithGoal appears with one decimal and a unit, "56.0 kg".
        assertEquals("56.0 kg", profile.findViewById<TextView>(R.id.planTv).text.toString())
        val questions = MinePlanSupport.tapAndFollow(profile.findViewById(R.id.doTv))
        MinePlanSupport.assertStarted(questions, QuestionCheckActivity::class.java)

        answer(MinePlanSupport.launch<QuestionCheckActivity>(questions).get())
        var recommend: android.content.Intent? = null
        // The recommendation starts only after the last answer's request returns, so nextStarted
        // is polled; the lambda stores the intent it finds.
        MinePlanSupport.await { recommend = CoreTestSupport.nextStarted(); recommend != null }
        MinePlanSupport.assertStarted(recommend!!, RecommendActivity::class.java)
        val programme = MinePlanSupport.launch<RecommendActivity>(recommend!!).get()
        assertTrue(programme.findViewById<TextView>(R.id.programTitleTv).text.isNotEmpty())

        programme.findViewById<TextView>(R.id.doTv).performClick()
        var current: android.content.Intent? = null
        MinePlanSupport.await { current = CoreTestSupport.nextStarted(); current != null }
        MinePlanSupport.assertStarted(current!!, CurrentPlanActivity::class.java)
        val plan = MinePlanSupport.launch<CurrentPlanActivity>(current!!).get()
        // The current plan is named after the programme that was accepted, so both titles must
        // match.
        MinePlanSupport.await { plan.findViewById<TextView>(R.id.planNameTv).text.toString() == programme.findViewById<TextView>(R.id.programTitleTv).text.toString() }
    }

    @Test
    fun aQuestionnaireTheServerTurnsDownShowsTheReason() {
        // 40 kg at 165 cm is under BMI 18.5: no programme is offered
        startWithGoal("13800001042", 38, weight = 40)
        // Goes straight to the profile check; the pages before it only start the next one.
        val profile = MinePlanSupport.launch<CheckUserDataActivity>(android.content.Intent(CoreTestSupport.app, CheckUserDataActivity::class.java)).get()
        val questions = MinePlanSupport.tapAndFollow(profile.findViewById(R.id.doTv))
        answer(MinePlanSupport.launch<QuestionCheckActivity>(questions).get())
        var fail: android.content.Intent? = null
        MinePlanSupport.await { fail = CoreTestSupport.nextStarted(); fail != null }
        MinePlanSupport.assertStarted(fail!!, RecommendFailActivity::class.java)
        val page = MinePlanSupport.launch<RecommendFailActivity>(fail!!).get()
        // The refusal text names BMI, as the weight of 40 kg puts it under the limit stated above.
        assertTrue(page.findViewById<TextView>(R.id.failDescTv).text.contains("BMI"))
        // the dietitians to ask are listed
        MinePlanSupport.await { Views.rows(page.findViewById(R.id.dietitianRl)).isNotEmpty() }
    }

    /** A plan made the way the questionnaire and the programme page make it. */
    private fun makePlan(): Int = runBlocking {
        // Posts a questionnaire through the repository, as the questionnaire page does; its data
        // holds the programId and questionnaireId that generatePlan needs, and !! fails the test
        // if the server refuses.
        val programme = QuestionCheckRepository().addQuestionCheck("1995-06-01", 2, 165f, 60f, 57f, null, "1.是").data!!
        assertTrue(PlanHistoryRepository().generatePlan(programme.programId, programme.questionnaireId).success)
        // runBlocking runs the suspend calls to the end on the test thread, so the ongoing plan
        // exists and its id is returned.
        PlanHistoryRepository().getUserOngoingPlan().data!!.id
    }

    @Test
    fun todaysNoteIsRecordedThenShownAndTheEndedPlanSummarised() {
        startWithGoal("13800001043", 57)
        val planId = makePlan()
        val current = MinePlanSupport.launch<CurrentPlanActivity>(android.content.Intent(CoreTestSupport.app, CurrentPlanActivity::class.java)).get()
        // A non-empty plan name shows the plan has loaded, so the note button has a plan to work
        // with.
        MinePlanSupport.await { current.findViewById<TextView>(R.id.planNameTv).text.isNotEmpty() }

        val noteIntent = MinePlanSupport.tapAndFollow(current.findViewById(R.id.noteTv))
        MinePlanSupport.assertStarted(noteIntent, NoteActivity::class.java)
        val note = MinePlanSupport.launch<NoteActivity>(noteIntent).get()
        // "保存笔记" shows only once the note page's add tab is in place.
        MinePlanSupport.await { Views.texts(note.window.decorView).contains("保存笔记") }
        // the amounts are read against the day's advised ones, which arrive after the page shows
        MinePlanSupport.await { note.supportFragmentManager.fragments.any { (it as? NoteAddFragment)?.noteDefaultBean != null } }
        // a lone decimal point, as typed on the way to "0.5", is no amount yet
        note.findViewById<EditText>(R.id.drinkEt).setText(".")
        // The water amount replaces the "." and must be read as 1000.
        note.findViewById<EditText>(R.id.drinkEt).setText("1000")
        note.findViewById<EditText>(R.id.aerobicEt).setText("4000")
        note.findViewById<TextView>(R.id.saveNoteTv).performClick()
        // Exactly one note for this plan, so a second save would fail the check.
        MinePlanSupport.await { Backend.server.db().t("planNotes").count { it.get("planId").asInt == planId } == 1 }

        // the plan's notes now list it, with its water
        NoteActivity.startHistoryNote(current, planId, "2000/01/01", "2100/01/01")
        val history = MinePlanSupport.launch<NoteActivity>(CoreTestSupport.nextStarted()!!).get()
        // The water shows as a float, so 1000 typed reads "1000.0" in the history row.
        MinePlanSupport.await { Views.all(history.window.decorView).filterIsInstance<RecyclerView>().any { it.id == R.id.historyNoteRl && Views.rows(it).contains("1000.0") } }

        current.findViewById<TextView>(R.id.endTv).performClick()
        CoreTestSupport.idle()
        // The confirm dialog is the last fragment added to the page.
        Views.clickText(current.supportFragmentManager.fragments.last().requireView(), "确定")
        var summary: android.content.Intent? = null
        MinePlanSupport.await { summary = CoreTestSupport.nextStarted(); summary != null }
        MinePlanSupport.assertStarted(summary!!, PlanSummaryActivity::class.java)
        // Ending a plan early sets its server status to 2.
        assertEquals(2, Backend.server.db().t("plans").get(planId).get("status").asInt)
        val page = MinePlanSupport.launch<PlanSummaryActivity>(summary!!).get()
        // The summary labels the plan as ended early.
        MinePlanSupport.await { Views.texts(page.window.decorView).contains("提前结束") }
    }

    /** Today's note with a diet rate and a ketone result shows both chips chosen when the note page opens again. */
    @Test
    fun todaysDietRateAndKetoneResultAreShownAgain() {
        startWithGoal("13800001046", 57)
        // The plan exists before the page opens, so the page finds an ongoing plan.
        val planId = makePlan()
        // a programme with the ketone test
        Backend.server.db().t("plans").get(planId).addProperty("formula", 1)
        // The page is opened after formula is set, so it reads the programme with the ketone test.
        val current = MinePlanSupport.launch<CurrentPlanActivity>(android.content.Intent(CoreTestSupport.app, CurrentPlanActivity::class.java)).get()
        MinePlanSupport.await { current.findViewById<TextView>(R.id.planNameTv).text.isNotEmpty() }
        fun notePage(): NoteAddFragment {
            lateinit var note: NoteActivity
            // the stand-in answers once the page is laid out, as a phone's network is slower than its first frame
            synchronized(Backend.server) {
                // The lock is held until the fragment's view exists, and only then is the server
                // free to answer the page's requests.
                note = MinePlanSupport.launch<NoteActivity>(MinePlanSupport.tapAndFollow(current.findViewById(R.id.noteTv))).get()
                MinePlanSupport.await { note.supportFragmentManager.fragments.any { it is NoteAddFragment && it.view != null } }
            }
            var page: NoteAddFragment? = null
            // The fragment is usable only once its noteDefaultBean has arrived; until then
            // firstOrNull gives null and the poll goes on.
            MinePlanSupport.await { page = note.supportFragmentManager.fragments.firstOrNull { (it as? NoteAddFragment)?.noteDefaultBean != null } as NoteAddFragment?; page != null }
            return page!!
        }
        fun tap(page: NoteAddFragment, list: Int, position: Int) {
            val rows = page.requireView().findViewById<RecyclerView>(list)
            Views.rows(rows)
            // Each chip is a whole row, so the tap goes to the row's itemView, not to a child.
            rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        val first = notePage()
        // Percent row 3 is saved as a dietCompletionRate of 100, checked below.
        tap(first, R.id.percentRl, 3)
        // Ketone row 1 is saved as ketoneTestResult 2.
        tap(first, R.id.ketoneRl, 1)
        first.requireView().findViewById<TextView>(R.id.saveNoteTv).performClick()
        MinePlanSupport.await { Backend.server.db().t("planNotes").count { it.get("planId").asInt == planId } == 1 }
        // single also fails if more than one note was saved for the plan.
        val saved = Backend.server.db().t("planNotes").where { it.get("planId").asInt == planId }.single()
        assertEquals(100, saved.get("dietCompletionRate").asInt)
        assertEquals(2, saved.get("ketoneTestResult").asInt)

        val again = notePage()
        // The reopened page's todayNoteBean fills in only after its fetch returns, and idle then
        // lets the adapters apply it.
        MinePlanSupport.await { again.todayNoteBean.ketoneTestResult == 2 }
        CoreTestSupport.idle()
        // The saved rate of 100 maps back to row 3 and the result of 2 to row 1, the rows tapped
        // before saving.
        assertEquals(3, again.percentAdapter!!.selectedPosition)
        assertEquals(1, again.ketoneAdapter!!.selectedPosition)
    }

    @Test
    fun aGoalNotBelowTheWeightIsRefused() {
        // A goal of 60 equal to the weight of 60 is refused; refusal starts at equality, not only
        // above it.
        startWithGoal("13800001044", 60, weight = 60)
        val profile = MinePlanSupport.launch<CheckUserDataActivity>(android.content.Intent(CoreTestSupport.app, CheckUserDataActivity::class.java)).get()
        profile.findViewById<TextView>(R.id.doTv).performClick()
        CoreTestSupport.idle()
        assertEquals("本次减重目标不能大于等于初始体重!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // No page starts after the refusal, so nextStarted has nothing to return.
        assertEquals(null, CoreTestSupport.nextStarted())
    }

    @Test
    fun endedPlansAreDeletedFromTheHistory() {
        startWithGoal("13800001045", 57)
        val planId = makePlan()
        // Ends the plan through the repository so the history lists it as ended without the UI
        // steps.
        runBlocking { assertTrue(PlanHistoryRepository().terminationPlan(planId).success) }
        val page = MinePlanSupport.launch<HistoryActivity>(android.content.Intent(CoreTestSupport.app, HistoryActivity::class.java)).get()
        val list = page.findViewById<RecyclerView>(R.id.historyRl)
        MinePlanSupport.await { Views.rows(list).isNotEmpty() }
        // "编辑" turns on selection mode, which allChooseTv and deleteTv need.
        Views.clickText(page.window.decorView, "编辑")
        page.findViewById<TextView>(R.id.allChooseTv).performClick()
        page.findViewById<TextView>(R.id.deleteTv).performClick()
        // Deletion on the server is a flag, isDelete, on the plan row; the row itself stays, so
        // get(planId) still finds it.
        MinePlanSupport.await { Backend.server.db().t("plans").get(planId).get("isDelete")?.asBoolean == true }
        // The list empties only after the page drops the deleted rows, which can come after the
        // server write.
        MinePlanSupport.await { Views.rows(list).isEmpty() }
    }
}
