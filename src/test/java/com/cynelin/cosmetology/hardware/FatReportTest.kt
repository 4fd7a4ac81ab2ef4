package com.cynelin.cosmetology.hardware

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.calrovia.ble.bean.WeightData_A3
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.FatBodyTypeFragment
import com.cynelin.cosmetology.modular_hardware.fat.FatIndexActivity
import com.cynelin.cosmetology.modular_hardware.fat.FatReportActivity
import com.cynelin.cosmetology.modular_hardware.fat.FatReportFragment
import com.cynelin.cosmetology.modular_hardware.fat.FatSingleReportFragment
import com.cynelin.cosmetology.modular_hardware.fat.RecommendFragment
import com.cynelin.cosmetology.modular_hardware.fat.RecommendListActivity
import com.cynelin.cosmetology.modular_hardware_export.FatDataSaver
import com.cynelin.cosmetology.server.J
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The body-fat report of the newest weighing, an index's detail with its
 * recommendations, and the full recommendation list.
 */
@RunWith(RobolectricTestRunner::class)
class FatReportTest {

    /** A weighing uploaded the way the scale link does it; returns the new report's id. */
    private fun uploaded(kg: Double, ohms: Double): Int {
        // Zero means no answer yet. The upload callback sets the id, and until polls it while
        // running the main looper.
        var id = 0
        GlobalContext.get().koin.get<FatDataSaver>().upload(WeightData_A3().apply {
            weight = kg
            impedance = ohms
            // This is the current time in seconds, so this weighing is the newest one.
            utc = System.currentTimeMillis() / 1000
        }, "4A1B2C3D") { id = it!!.id }
        Hw.until { id != 0 }
        return id
    }

    /** The first shown fragment of type T (pages are added in order). */
    private inline fun <reified T : Fragment> FragmentManager.shown(): T {
        // The wait accepts any T with a view, while the return takes the first T. The two match
        // when only one T is added, or when the first one is shown first.
        Hw.until { fragments.any { it is T && it.view != null } }
        return fragments.first { it is T } as T
    }

    @Test
    fun theNewestWeighingsReportLeadsToAnIndexAndItsRecommendations() {
        Hw.start()
        val id = uploaded(80.0, 500.0)

        RouterLaunch.open(Hw.app, "/ModuleHardwareRouteConstFatReportActivity")
        val report = Hw.next(FatReportActivity::class.java)
        val page = report.supportFragmentManager.shown<FatReportFragment>().requireView()
        // The weight text is compared as "80", with no decimal, for the uploaded 80.0 kg.
        Hw.until { page.findViewById<TextView>(R.id.tvNowWight).text.toString() == "80" }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.scoreLayout).visibility)
        // Opening the report is expected to set isView on this record on the server.
        assertTrue(Hw.rows("bodyRecords").single { it.get("id").asInt == id }.get("isView").asBoolean)

        // collectLayout lives on the activity, not on the fragment. The server flag is polled
        // because the collect request is asynchronous.
        Hw.click(report.findViewById(R.id.collectLayout))
        Hw.until { Hw.rows("bodyRecords").single { it.get("id").asInt == id }.get("isCollect").asBoolean }

        // the first problem index: BMI 29.4 at 165 cm
        val problems = Hw.laidOut(page.findViewById<RecyclerView>(R.id.problem))
        // 80 kg divided by 1.65 m squared (2.7225) gives 29.38, which is the 29.4 above. Tapping
        // this first row opens the index detail page.
        Hw.click(problems.getChildAt(0))
        val index = Hw.next(FatIndexActivity::class.java)
        val detailPage = index.supportFragmentManager.shown<FatSingleReportFragment>()
        val detail = detailPage.requireView()
        Hw.until { detail.findViewById<TextView>(R.id.bmiStatusTv).text.isNotEmpty() }
        assertEquals("超重", detail.findViewById<TextView>(R.id.bmiStatusTv).text.toString())

        // RecommendFragment is nested inside the detail fragment, so it is found through that
        // fragment's child fragment manager.
        val recommend = detailPage.childFragmentManager.shown<RecommendFragment>().requireView()
        val articles = recommend.findViewById<RecyclerView>(R.id.articleRl)
        Hw.until { (articles.adapter?.itemCount ?: 0) > 0 }
        // The goods see-more link opens the full list page, which is only checked to show at least
        // one item.
        Hw.click(recommend.findViewById(R.id.seeMoreGoodTv))
        val more = Hw.next(RecommendListActivity::class.java)
        val goods = more.findViewById<RecyclerView>(R.id.recyclerView)
        Hw.until { (goods.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun anIndexWithThreeArticlesShowsTheFirstTwo() {
        Hw.start()
        uploaded(80.0, 500.0)
        // the seed has one article for the BMI problem (question type 1); two more make three
        for (n in 1..2) Hw.server.db().t("recommendArticles").insert(J.o("articleId", 90 + n, "title", "文章$n", "cover", "", "questionTypes", J.arr(listOf(1))))

        // Three articles now match question type 1, yet the index page is expected to list only
        // two of them.
        RouterLaunch.open(Hw.app, "/ModuleHardwareRouteConstFatReportActivity")
        val page = Hw.next(FatReportActivity::class.java).supportFragmentManager.shown<FatReportFragment>().requireView()
        Hw.until { page.findViewById<TextView>(R.id.tvNowWight).text.toString() == "80" }
        Hw.click(Hw.laidOut(page.findViewById(R.id.problem)).getChildAt(0))
        val detailPage = Hw.next(FatIndexActivity::class.java).supportFragmentManager.shown<FatSingleReportFragment>()
        val articles = detailPage.childFragmentManager.shown<RecommendFragment>().requireView().findViewById<RecyclerView>(R.id.articleRl)
        Hw.until { (articles.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, articles.adapter!!.itemCount)
    }

    /** A man's body-type tiles: the type-3 tile shows its own figure, not the one of type 2. */
    @Test
    fun aMansBodyTypeTilesShowEachTypesOwnFigure() {
        // Signs in as 13800000002, the user whose tiles are expected to be the man's figures.
        Hw.start("13800000002")
        val page = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // create takes the report id returned by uploaded, so the tiles describe this weighing.
        val types = FatBodyTypeFragment.create(uploaded(80.0, 500.0))
        // commitNow attaches the fragment synchronously to the content view of a bare
        // FragmentActivity, without going through any routing.
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, types).commitNow()
        // Nine tiles are expected; until waits for the adapter to be set and filled.
        Hw.until { types.adapter?.itemCount == 9 }
        // Indices 1 and 2 are the second and third tiles, and the third must report bodyType 3.
        val (second, third) = types.fatListBeans[1] to types.fatListBeans[2]
        assertEquals(3, third.bodyType)
        // Both the normal and the selected man's image must differ between the two tiles.
        assertTrue(third.manNormal != second.manNormal && third.manSelected != second.manSelected)
    }
}
