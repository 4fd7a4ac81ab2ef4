/*
 * Follows the immunity quiz through its screens: the subject list, the introduction, the details
 * form, 18 question pages in a ViewPager2, and then the report. Each screen is built from the
 * intent the previous one started. The question loop waits on the pager before each answer.
 * Afterwards the server's healthChecks table must hold one row of type 1 for user 1.
 */
package com.cynelin.cosmetology.community

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.GaugingIntroductionActivity
import com.cynelin.cosmetology.modular_h5.gauging.GaugingInformationActivity
import com.cynelin.cosmetology.modular_h5.gauging.GaugingQuestionsActivity
import com.cynelin.cosmetology.modular_h5.gauging.GaugingReportNewActivity
import com.cynelin.cosmetology.modular_h5.gauging.GaugingSubjectActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The H5 immunity quiz from the home's "health quiz" entry: the user's details, one
 * answer per question (a single-choice answer moves on by itself), then submit, stored as a check
 * and shown as a report.
 */
@RunWith(RobolectricTestRunner::class)
class HealthQuizTest {

    /**
     * Unlike the polling versions of next() elsewhere, this expects the intent to exist already; a
     * null fails at !!.
     */
    private inline fun <reified T : android.app.Activity> next(): T {
        val intent = CoreTestSupport.nextStarted()!!
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun immunityQuizIsAnsweredSubmittedAndReported() {
        val server = Community.start()
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        RouterLaunch.open(from, "/ModuleH5RouteConstGaugingSubjectActivity")
        Community.tap(next<GaugingSubjectActivity>(), "测一测你的免疫力")
        Community.tap(next<GaugingIntroductionActivity>(), "开始测验")

        val info = next<GaugingInformationActivity>()
        info.findViewById<EditText>(R.id.birthdayEt).setText("1995-06-01")
        info.findViewById<EditText>(R.id.heightEt).setText("165")
        info.findViewById<EditText>(R.id.weightEt).setText("55")
        info.findViewById<View>(R.id.manTv).performClick()
        // Sex and details are set before the step button moves on to the questions.
        info.findViewById<View>(R.id.stepTv).performClick()

        val quiz = next<GaugingQuestionsActivity>()
        val pager = quiz.findViewById<ViewPager2>(R.id.viewPager)
        // Pages 0 to 17. Each turn waits until the pager shows page i and that page's list has a
        // first row.
        repeat(18) { i ->
            Community.await {
                Community.layout(quiz)
                // pageAdapter and its fragment may not exist yet, so the chain stays null-safe
                // until they do.
                pager.currentItem == i && quiz.pageAdapter?.getFragment(i)?.view
                    ?.findViewById<RecyclerView>(R.id.recycleView)?.getChildAt(0) != null
            }
            val page = quiz.pageAdapter!!.getFragment(i)!!.requireView()
            // Picks the first answer of each question.
            page.findViewById<RecyclerView>(R.id.recycleView).getChildAt(0).performClick()
            // 600 ms of clock lets a single-choice page move on by itself before the next turn
            // checks currentItem.
            CoreTestSupport.advance(600)
            // On the last page (i = 17) the submit button must be visible, and it is clicked.
            if (i == 17) {
                val submit = page.findViewById<View>(R.id.nextStepTv)
                assertEquals(View.VISIBLE, submit.visibility)
                submit.performClick()
            }
        }

        var report: android.content.Intent? = null
        // Submitting works asynchronously, so this polls for the report page's start.
        Community.await { report = CoreTestSupport.nextStarted(); report != null }
        assertEquals(GaugingReportNewActivity::class.java.name, report!!.component!!.className)
        // Exactly one stored check of type 1 for user 1.
        assertEquals(1, server.db().t("healthChecks").where { it["userId"].asInt == 1 && it["type"].asInt == 1 }.size)
        // Building the report page from its intent must not throw.
        Robolectric.buildActivity(GaugingReportNewActivity::class.java, report).setup()
    }
}
