package com.cynelin.cosmetology.mineplan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_plan.BeginQuestionActivity
import com.cynelin.cosmetology.modular_plan.CheckUserDataActivity
import com.cynelin.cosmetology.modular_plan.CurrentNoPlanActivity
import com.cynelin.cosmetology.modular_plan.CurrentPlanActivity
import com.cynelin.cosmetology.modular_plan.NoteActivity
import com.cynelin.cosmetology.modular_plan.PlanSummaryActivity
import com.cynelin.cosmetology.modular_plan.QuestionCheckActivity
import com.cynelin.cosmetology.modular_plan.RecommendActivity
import com.cynelin.cosmetology.modular_plan.RecommendFailActivity
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryRepository
import com.cynelin.cosmetology.modular_plan.model.QuestionCheckRepository
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Jobs of the weight-loss plan: from the plan entry through the questionnaire to a plan, a day's
 * note recorded and then listed, ending a plan, and a questionnaire the server turns down.
 */
@RunWith(RobolectricTestRunner::class)
class PlanTest {

    /**
     * Signs in with a profile that has a weight-loss goal, stored as the sign-in leaves it, and opens
     * the plan entry the way the Mine tab and the home page do (by its route).
     */
    private fun startWithGoal(phone: String, goal: Int, weight: Int = 60): Intent {
        val server = Backend.use()
        server.seedUser(phone, "123456a", "用户$phone")
        server.auth().userByPhone(phone).addProperty("weightLossGoal", goal)
        server.auth().userByPhone(phone).addProperty("weight", "$weight")
        Backend.signIn(phone)
        UserInfoStore.saveUserInfo(Gson().fromJson(server.auth().userByPhone(phone), UserInfo::class.java))
        CoreTestSupport.registerCompiledRoutes()
        while (CoreTestSupport.nextStarted() != null) Unit
        RouterLaunch.open(CoreTestSupport.app, "/ModulePlanRouteConstCurrentNoPlanActivity")
        CoreTestSupport.idle()
        return CoreTestSupport.nextStarted() ?: error("the route started nothing")
    }

    private fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
        CoreTestSupport.idle()
        return activity
    }

    private fun tapAndFollow(view: View): Intent {
        view.performClick()
        CoreTestSupport.idle()
        return CoreTestSupport.nextStarted() ?: error("nothing was started")
    }

    private fun next(): Intent {
        var started: Intent? = null
        CoreTestSupport.await { started = CoreTestSupport.nextStarted(); started != null }
        return started!!
    }

    private fun assertStarted(intent: Intent, cls: Class<*>) = assertEquals(cls.name, intent.component!!.className)

    /** Answers the ten questions: the first answer each time, "无" for illnesses, "否" to question 9. */
    private fun answer(check: QuestionCheckActivity) {
        val list = check.findViewById<RecyclerView>(R.id.questionRl)
        fun tapRow(position: Int, id: Int) {
            Views.rows(list)
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).performClick()
            CoreTestSupport.idle()
        }
        for (q in 0..8) {
            when (q) {
                2 -> { tapRow(0, R.id.titleTv); check.findViewById<TextView>(R.id.postTv).performClick() }
                7 -> { tapRow(14, R.id.titleTv); check.findViewById<TextView>(R.id.postTv).performClick() }
                8 -> tapRow(1, R.id.singleTitleTv)
                else -> tapRow(0, R.id.singleTitleTv)
            }
            CoreTestSupport.idle()
        }
    }

    @Test
    fun questionnaireLeadsToACurrentPlan() {
        val noPlan = startWithGoal("13800001041", 56)
        assertStarted(noPlan, CurrentNoPlanActivity::class.java)
        val begin = tapAndFollow(launch<CurrentNoPlanActivity>(noPlan).findViewById(R.id.doTv))
        assertStarted(begin, BeginQuestionActivity::class.java)
        val check = tapAndFollow(launch<BeginQuestionActivity>(begin).findViewById(R.id.doTv))
        assertStarted(check, CheckUserDataActivity::class.java)
        val profile = launch<CheckUserDataActivity>(check)
        assertEquals("56.0 kg", profile.findViewById<TextView>(R.id.planTv).text.toString())
        val questions = tapAndFollow(profile.findViewById(R.id.doTv))
        assertStarted(questions, QuestionCheckActivity::class.java)

        answer(launch(questions))
        val recommend = next()
        assertStarted(recommend, RecommendActivity::class.java)
        val programme = launch<RecommendActivity>(recommend)
        assertTrue(programme.findViewById<TextView>(R.id.programTitleTv).text.isNotEmpty())

        programme.findViewById<TextView>(R.id.doTv).performClick()
        val current = next()
        assertStarted(current, CurrentPlanActivity::class.java)
        val plan = launch<CurrentPlanActivity>(current)
        CoreTestSupport.await { plan.findViewById<TextView>(R.id.planNameTv).text.toString() == programme.findViewById<TextView>(R.id.programTitleTv).text.toString() }
    }

    @Test
    fun aQuestionnaireTheServerTurnsDownShowsTheReason() {
        // 40 kg at 165 cm is under BMI 18.5: no programme is offered
        startWithGoal("13800001042", 38, weight = 40)
        val profile = launch<CheckUserDataActivity>(Intent(CoreTestSupport.app, CheckUserDataActivity::class.java))
        val questions = tapAndFollow(profile.findViewById(R.id.doTv))
        answer(launch(questions))
        val fail = next()
        assertStarted(fail, RecommendFailActivity::class.java)
        val page = launch<RecommendFailActivity>(fail)
        assertTrue(page.findViewById<TextView>(R.id.failDescTv).text.contains("BMI"))
        // the dietitians to ask are listed
        CoreTestSupport.await { Views.rows(page.findViewById(R.id.dietitianRl)).isNotEmpty() }
    }

    /** A plan made the way the questionnaire and the programme page make it. */
    private fun makePlan(): Int = runBlocking {
        val programme = QuestionCheckRepository().addQuestionCheck("1995-06-01", 2, 165f, 60f, 57f, null, "1.是").data!!
        assertTrue(PlanHistoryRepository().generatePlan(programme.programId, programme.questionnaireId).success)
        PlanHistoryRepository().getUserOngoingPlan().data!!.id
    }

    @Test
    fun todaysNoteIsRecordedThenShownAndTheEndedPlanSummarised() {
        startWithGoal("13800001043", 57)
        val planId = makePlan()
        val current = launch<CurrentPlanActivity>(Intent(CoreTestSupport.app, CurrentPlanActivity::class.java))
        CoreTestSupport.await { current.findViewById<TextView>(R.id.planNameTv).text.isNotEmpty() }

        val noteIntent = tapAndFollow(current.findViewById(R.id.noteTv))
        assertStarted(noteIntent, NoteActivity::class.java)
        val note = launch<NoteActivity>(noteIntent)
        CoreTestSupport.await { Views.texts(note.window.decorView).contains("保存笔记") }
        note.findViewById<EditText>(R.id.drinkEt).setText("1000")
        note.findViewById<EditText>(R.id.aerobicEt).setText("4000")
        note.findViewById<TextView>(R.id.saveNoteTv).performClick()
        CoreTestSupport.await { Backend.server.db().t("planNotes").count { it.get("planId").asInt == planId } == 1 }

        // the plan's notes now list it, with its water
        NoteActivity.startHistoryNote(current, planId, "2000/01/01", "2100/01/01")
        val history = launch<NoteActivity>(next())
        CoreTestSupport.await { Views.all(history.window.decorView).filterIsInstance<RecyclerView>().any { it.id == R.id.historyNoteRl && Views.rows(it).contains("1000.0") } }

        current.findViewById<TextView>(R.id.endTv).performClick()
        CoreTestSupport.idle()
        Views.clickText(current.supportFragmentManager.fragments.last().requireView(), "确定")
        val summary = next()
        assertStarted(summary, PlanSummaryActivity::class.java)
        assertEquals(2, Backend.server.db().t("plans").get(planId).get("status").asInt)
        val page = launch<PlanSummaryActivity>(summary)
        CoreTestSupport.await { Views.texts(page.window.decorView).contains("提前结束") }
    }
}
