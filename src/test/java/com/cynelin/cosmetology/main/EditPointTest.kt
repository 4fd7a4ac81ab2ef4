/*
 * Robolectric tests of editing the indicators a user follows on the home page, at most three.
 * openFromHome builds MainActivity, keeps its HomeFragment in home, taps its edit button and
 * builds EditPointActivity from the started intent, waiting until the page holds three indicators.
 * The first test deletes one, adds a skin indicator through EditorConcernActivity and saves. It
 * then checks the server's points table through followed and the new chart row on home. The second
 * test opens the editor with three already chosen and checks that a fourth tap is refused with a
 * toast.
 */
package com.cynelin.cosmetology.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_main.EditPointActivity
import com.cynelin.cosmetology.modular_main.EditorConcernActivity
import com.cynelin.cosmetology.modular_main.HomeFragment
import com.cynelin.cosmetology.modular_main.MainActivity
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Editing the indicators followed on the home page (at most three).
 */
@RunWith(RobolectricTestRunner::class)
class EditPointTest {

    private lateinit var server: StandInServer
    private lateinit var home: HomeFragment

    @Before
    fun setUp() {
        server = MainSupport.use()
    }

    /**
     * The pointType of each points row belonging to the user with this phone, as a set, so the
     * tests check membership and count without regard to order.
     */
    private fun followed(phone: String) =
        server.db().t("points").by("userId", server.user(phone)!!.get("id").asInt).map { it.get("pointType").asInt }.toSet()

    private fun RecyclerView.laidOut(): RecyclerView {
        // Width 1080 exactly and height up to 5000 let the RecyclerView bind its rows; without a
        // layout, findViewHolderForAdapterPosition finds no holder and the !! in row throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return this
    }

    private fun RecyclerView.row(position: Int): View = laidOut().findViewHolderForAdapterPosition(position)!!.itemView

    /** The home tab's "edit" button opens the list of followed indicators. */
    private fun openFromHome(): EditPointActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(CoreTestSupport.app, MainActivity::class.java)).setup().get()
        home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        home.requireView().findViewById<View>(R.id.editLayout).performClick()
        // Takes started intents one by one until the EditPointActivity one, skipping any others
        // the main screen started; if none comes, the sequence ends and first throws.
        val started = generateSequence { CoreTestSupport.nextStarted() }.first { it.component?.className == EditPointActivity::class.java.name }
        val page = Robolectric.buildActivity(EditPointActivity::class.java, started).setup().get()
        CoreTestSupport.await { page.mdata.size == 3 }
        return page
    }

    @Test
    fun removeOneThenFollowASkinIndicatorThatHomeShows() {
        val phone = "13800000251"
        Backend.signIn(phone)
        val page = openFromHome()
        val add = page.findViewById<ImageView>(R.id.iv_follow_add)
        // With three indicators followed the add icon is hidden; it shows again once one is
        // removed.
        assertEquals(View.GONE, add.visibility)

        // the first row's delete icon takes that indicator off the server's list
        val first = page.mdata[0].pointType
        page.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.im_follow).performClick()
        CoreTestSupport.await { page.mdata.size == 2 }
        assertTrue(first !in followed(phone))
        assertEquals(View.VISIBLE, add.visibility)

        add.performClick()
        val started = CoreTestSupport.nextStarted()!!
        assertEquals(EditorConcernActivity::class.java.name, started.component!!.className)
        val editor = Robolectric.buildActivity(EditorConcernActivity::class.java, started).setup().get()
        CoreTestSupport.idle()
        // the skin group: its first indicator (pores) is chosen
        val groups = editor.findViewById<RecyclerView>(R.id.recyclerview)
        // The skin group's own indicators sit in a nested list, which needs its own layout before
        // its first row can be found.
        val skin = groups.row(2).findViewById<RecyclerView>(R.id.subRl).laidOut()
        skin.row(0).findViewById<View>(R.id.im_follow).performClick()
        // Read from the same group and index as the row tapped, so this is the indicator just
        // chosen.
        val chosen = editor.pointWarpperBeanList[2].pointList[0].pointType

        saveButton(editor).performClick()
        CoreTestSupport.await { editor.isFinishing }
        assertEquals(3, followed(phone).size)
        assertTrue(chosen in followed(phone))
        // the home tab's new skin chart shows the level of the demo reading (pores 70)
        CoreTestSupport.await { home.homeChartBeans!!.any { it.type == 3 } }
        val row = home.requireView().findViewById<RecyclerView>(R.id.chartRl).row(home.homeChartBeans!!.indexOfFirst { it.type == 3 })
        assertEquals("一般", row.findViewById<TextView>(R.id.dataTv).text.toString())
    }

    @Test
    fun aFourthIndicatorCannotBeChosen() {
        Backend.signIn("13800000252")
        val page = openFromHome()
        // The editor is built directly with the three followed indicators as its list extra, since
        // the add icon is hidden while three are followed.
        val editor = Robolectric.buildActivity(EditorConcernActivity::class.java,
            Intent(page, EditorConcernActivity::class.java).putExtra("list", page.mdata)).setup().get()
        CoreTestSupport.idle()
        val fat = editor.findViewById<RecyclerView>(R.id.recyclerview).row(1).findViewById<RecyclerView>(R.id.subRl).laidOut()
        val choice = editor.pointWarpperBeanList[1].pointList.indexOfFirst { !it.isSelected }
        fat.row(choice).findViewById<View>(R.id.im_follow).performClick()
        assertEquals("只能选择3个哦", ShadowToast.getTextOfLatestToast())
        // The refused tap leaves the total selected across all groups at three.
        assertEquals(3, editor.pointWarpperBeanList.sumOf { g -> g.pointList.count { it.isSelected } })
    }

    /** The title bar's "保存": the tap lands on the frame around the text. */
    private fun saveButton(editor: EditorConcernActivity): View {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == "保存" -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // The match is the text view itself; its parent is returned because that frame holds the
        // click.
        return find(editor.window.decorView)!!.parent as View
    }
}
