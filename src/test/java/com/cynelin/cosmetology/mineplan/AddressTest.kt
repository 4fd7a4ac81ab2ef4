/*
 * Follows the mine module's address screens, starting from the Mine tab, with each test signed in
 * under its own phone through MinePlanSupport.start. The add test goes from the tab to the list
 * and then the editor, fills in the form and saves. It then gives the editor's result to the list
 * by hand, because activities built one by one in Robolectric do not deliver results to each
 * other. The map tests install FakeGeocoder as a shadow, seed places and grant fine location. They
 * then chain the editor, map and search pages, passing each finished page's result code and intent
 * down to the page below it.
 */
package com.cynelin.cosmetology.mineplan

import android.Manifest
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.poisearch.PoiSearch
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_mine.address.AddressListActivity
import com.cynelin.cosmetology.modular_mine.address.AddressMapActivity
import com.cynelin.cosmetology.modular_mine.address.AddressMapSearchActivity
import com.cynelin.cosmetology.modular_mine.address.EditorAddressActivity
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean
import devices.FakeGeocoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Addresses, from the "Mine" tab. An address added on the editor is stored and then listed;
 * the editor's checks, the map pick and the map's place search.
 */
@RunWith(RobolectricTestRunner::class)
class AddressTest {

    /**
     * Reaches an empty editor the way a user would: Mine tab, address row, list page, then the add
     * button. Each hop is checked to start the expected activity. A session from
     * MinePlanSupport.start must already exist.
     */
    private fun editor(): EditorAddressActivity {
        val (_, tab) = MinePlanSupport.mineTab()
        val listIntent = MinePlanSupport.tapAndFollow(tab.requireView().findViewById(R.id.addressLayout))
        MinePlanSupport.assertStarted(listIntent, AddressListActivity::class.java)
        val list = MinePlanSupport.launch<AddressListActivity>(listIntent).get()
        val editorIntent = MinePlanSupport.tapAndFollow(list.findViewById(R.id.addTv))
        MinePlanSupport.assertStarted(editorIntent, EditorAddressActivity::class.java)
        return MinePlanSupport.launch<EditorAddressActivity>(editorIntent).get()
    }

    @Test
    fun anAddedAddressIsListed() {
        // A phone number of its own keeps this user's addresses apart from those of the other
        // tests.
        MinePlanSupport.start("13800001011")
        val (_, tab) = MinePlanSupport.mineTab()
        val listIntent = MinePlanSupport.tapAndFollow(tab.requireView().findViewById(R.id.addressLayout))
        val listController = MinePlanSupport.launch<AddressListActivity>(listIntent)
        val list = listController.get()
        val editorIntent = MinePlanSupport.tapAndFollow(list.findViewById(R.id.addTv))
        val editor = MinePlanSupport.launch<EditorAddressActivity>(editorIntent).get()

        editor.findViewById<EditText>(R.id.receiverEt).setText("王小二")
        editor.findViewById<EditText>(R.id.phoneEt).setText("16612345678")
        editor.findViewById<EditText>(R.id.detailEt).setText("幸福路8号")
        // The area row opens a picker. Tapping its 确定 text accepts whatever is preselected, which
        // is enough to make the area text non-empty.
        editor.findViewById<TextView>(R.id.areaTv).performClick()
        Views.clickText(editor.window.decorView, "确定")
        assertTrue(editor.findViewById<TextView>(R.id.areaTv).text.isNotEmpty())
        editor.findViewById<TextView>(R.id.saveTv).performClick()
        // Saving waits on a request, so the editor finishes only after the backend answers.
        MinePlanSupport.await { editor.isFinishing }
        val (code, data) = MinePlanSupport.result(editor)
        // 666 is the code the editor finishes with after a save. The same code and data are passed
        // on to the list below.
        assertEquals(666, code)
        val saved = data!!.getParcelableExtra<AddressBean>("address")!!
        // A non-null id shows that the saved address came back from the backend and not only from
        // the form.
        assertTrue(saved.id != null)

        // Hands the editor's code and data to the list as onActivityResult would receive them,
        // since Robolectric does not link these activities.
        shadowOf(list).receiveResult(editorIntent, 666, data)
        val rows = list.findViewById<RecyclerView>(R.id.addressRl)
        // The list may update only after a request, so the test waits until the receiver's row
        // text appears.
        MinePlanSupport.await { Views.rows(rows).contains("王小二") }
        assertTrue(Views.rows(rows).contains("16612345678"))
    }

    @Test
    @Config(shadows = [FakeGeocoder::class])
    fun aWrongPhoneIsRefusedAndAFoundPlaceFillsTheDetail() {
        MinePlanSupport.start("13800001012")
        // Each place is given as name, street, number, district, city, province, latitude and
        // longitude. The second place has no house number.
        FakeGeocoder.add("科技园", "科苑路", "15号", "南山区", "深圳市", "广东省", 22.54, 113.95)
        FakeGeocoder.add("深圳湾公园", "滨海大道", "", "南山区", "深圳市", "广东省", 22.52, 113.95)
        // Fine location is granted up front, so no permission request stands between the editor
        // and the map.
        shadowOf(CoreTestSupport.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val editor = editor()
        editor.findViewById<EditText>(R.id.receiverEt).setText("王小二")
        editor.findViewById<EditText>(R.id.phoneEt).setText("12345")
        editor.findViewById<TextView>(R.id.saveTv).performClick()
        assertEquals("手机号有误，请重新输入", ShadowToast.getTextOfLatestToast())

        // Uses touch here rather than performClick. nextStarted then yields the intent for the map
        // page.
        CoreTestSupport.touch(editor.findViewById(R.id.locationLayout))
        val mapIntent = CoreTestSupport.nextStarted()!!
        val map = MinePlanSupport.launch<AddressMapActivity>(mapIntent).get()
        CoreTestSupport.touch(map.findViewById(R.id.searchLayout))
        val searchIntent = CoreTestSupport.nextStarted()!!
        val search = MinePlanSupport.launch<AddressMapSearchActivity>(searchIntent).get()
        val rows = search.findViewById<RecyclerView>(R.id.resultRl)
        // Before any query, the search page already lists places, which shows up here as the
        // seeded park's row.
        MinePlanSupport.await { Views.rows(rows).contains("深圳湾公园") }
        search.findViewById<EditText>(R.id.searchRt).setText("科技园")
        // Typing runs a search. The matching row reads as the name, then an address joined from
        // province, city, district, street and number, in that order.
        MinePlanSupport.await { Views.rows(rows) == listOf("科技园", "广东省深圳市南山区科苑路15号") }
        CoreTestSupport.touch(rows.getChildAt(0))
        MinePlanSupport.await { search.isFinishing }
        // Results are moved down by hand, first from search to map and then from map to editor.
        shadowOf(map).receiveResult(searchIntent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        MinePlanSupport.await { map.isFinishing }
        shadowOf(editor).receiveResult(mapIntent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        // The editor's detail joins the place name with its street and number, without the
        // province, city or district.
        assertEquals("科技园科苑路15号", editor.findViewById<EditText>(R.id.detailEt).text.toString())
    }

    @Test
    @Config(shadows = [FakeGeocoder::class])
    fun aSearchThatFailsListsNothing() {
        MinePlanSupport.start("13800001013")
        FakeGeocoder.add("深圳湾公园", "滨海大道", "", "南山区", "深圳市", "广东省", 22.52, 113.95)
        shadowOf(CoreTestSupport.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val editor = editor()
        CoreTestSupport.touch(editor.findViewById(R.id.locationLayout))
        val map = MinePlanSupport.launch<AddressMapActivity>(CoreTestSupport.nextStarted()!!).get()
        CoreTestSupport.touch(map.findViewById(R.id.searchLayout))
        val search = MinePlanSupport.launch<AddressMapSearchActivity>(CoreTestSupport.nextStarted()!!).get()
        val rows = search.findViewById<RecyclerView>(R.id.resultRl)
        // Waits for the first listing, so the failure below is known to clear rows that were
        // actually shown.
        MinePlanSupport.await { Views.rows(rows).contains("深圳湾公园") }
        // the map SDK answers a search that could not reach its service with no result and the error code
        (search as PoiSearch.OnPoiSearchListener).onPoiSearched(null, 1804)
        // The failed answer must empty the list instead of keeping the earlier rows.
        assertEquals(emptyList<String>(), Views.rows(rows))
    }
}
