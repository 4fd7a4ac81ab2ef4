/*
 * Drives the mall module's shop tab and its order list under Robolectric, talking to the backend
 * through Commerce. Each test starts from the signed-in session set up in start. It builds the tab
 * through the router the way the main shell does, then reads names from the rows of the recommend
 * list after laying the list out by hand. The refresh test edits product rows in the backend's
 * database and restores them in a finally block.
 */
package com.cynelin.cosmetology.mall

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity
import com.cynelin.cosmetology.modular_mall.orderlist.OrderListActivity
import com.cynelin.cosmetology.modular_mall_export.FragmentProvider
import com.google.android.material.tabs.TabLayout
import com.sankuai.waimai.router.Router
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The shop tab the main shell asks the router for lists the products on sale, and a tap opens one; also the order list. */
@RunWith(RobolectricTestRunner::class)
class ShopTabTest {

    @Before
    fun start() {
        Commerce.start()
        // Every test in this class signs in with the same account before it runs.
        Commerce.signIn("13900000001")
    }

    /** The tab as the main shell adds it, once its products are listed and laid out. */
    private fun mallTab(): AppCompatActivity {
        // This is the same route the main shell asks for. provideInstance gives the fragment,
        // which is then added to the content of a plain activity.
        val provider = Router.getService(FragmentProvider::class.java, "/ModuleMallRouteConstShopFragment")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, provider.provideInstance()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.recommendRl)
        // The adapter fills from a request, so the tab is usable only once it reports at least one
        // item. The elvis treats an adapter that is not yet attached as empty.
        Commerce.await { (list.adapter?.itemCount ?: 0) > 0 }
        // Robolectric gives the host no real size, so the list is measured and laid out at 1080 by
        // 4000 pixels here. Without this, getChildAt would have no rows to read or tap.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return host
    }

    @Test
    fun theMallTabListsProductsAndOpensTheTappedOne() {
        val list = mallTab().findViewById<RecyclerView>(R.id.recommendRl)
        // Collects each laid-out row's name in child order, so indexOf below maps a name back to
        // the child to click.
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.goodNameTv).text.toString() }
        assertTrue(names.toString(), "智能体脂秤 S1" in names)
        assertTrue("off-sale products are not listed", "旧款洁面乳" !in names)
        // A click on the row's item view should start the detail page. nextStarted hands back the
        // intent that was started.
        list.getChildAt(names.indexOf("智能体脂秤 S1")).performClick()
        val started = CoreTestSupport.nextStarted()!!
        assertEquals(GoodsDetailActivity::class.java.name, started.component!!.className)
    }

    /** A refresh that finds nothing on sale leaves the rows shown; a tap on one still opens it. */
    @Test
    fun aRowShownAfterAnEmptyRefreshStillOpens() {
        val host = mallTab()
        // Selects the products at productStatus 0, the ones the tab lists. Moving them to 3 leaves
        // no product at 0 for the next request.
        val onSale = Backend.server.db().t("products").where { it.get("productStatus").asInt == 0 }
        onSale.forEach { it.addProperty("productStatus", 3) }
        try {
            val layout = host.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            // autoRefresh returns false when it does not start a refresh, so this assertion makes
            // sure the empty answer is really fetched.
            assertTrue(layout.autoRefresh())
            Commerce.await { !layout.isRefreshing }
            // Row 0 is one that was laid out before the refresh, and a tap on it must still open a
            // product page.
            host.findViewById<RecyclerView>(R.id.recommendRl).getChildAt(0).performClick()
            assertEquals(GoodsDetailActivity::class.java.name, CoreTestSupport.nextStarted()!!.component!!.className)
        } finally {
            // Puts status 0 back on the same rows even when an assertion fails, so the edit does
            // not carry over to whatever reads the database next.
            onSale.forEach { it.addProperty("productStatus", 0) }
        }
    }

    /** After an empty tab, the order list's empty state leaves the tab bar to switch. */
    @Test
    fun anEmptyOrderTabLeavesTheTabsUsable() {
        // Returns true only for a TextView with exactly this text somewhere under v. isShown also
        // requires every ancestor to be visible, so a hidden empty state does not count.
        fun shows(v: View, text: String): Boolean = v.isShown && (v is TextView && v.text.toString() == text ||
            v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })
        val page = Commerce.open<OrderListActivity>("/ModuleMallRouteConstOrderListActivity")
        Commerce.await { shows(page.window.decorView, "暂无订单") }
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        // Touches the second tab's view instead of selecting it in code, so the touch must reach
        // the tab bar past whatever the empty state draws.
        Commerce.touch(tabs.getTabAt(1)!!.view)
        assertEquals(1, tabs.selectedTabPosition)
        // The second tab must also end up showing the same empty text.
        Commerce.await { shows(page.window.decorView, "暂无订单") }
    }
}
