package com.cynelin.cosmetology.mall

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.adapter.FragmentPagerItemAdapter
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.adapter.SchedulingTimeAdapter
import com.cynelin.cosmetology.modular_salon.ui.AppointmentActivity
import com.cynelin.cosmetology.modular_salon.ui.ConfirmScheduleActivity
import com.cynelin.cosmetology.modular_salon.ui.MemberCardActivity
import com.cynelin.cosmetology.modular_salon.ui.OptimizationCouponActivity
import com.cynelin.cosmetology.modular_salon.ui.OptimizationCouponDetailActivity
import com.cynelin.cosmetology.modular_salon.ui.ScheduleDetailActivity
import com.cynelin.cosmetology.modular_salon.ui.ScheduleListActivity
import com.cynelin.cosmetology.modular_salon.ui.ServiceListActivity
import com.cynelin.cosmetology.modular_salon.ui.StoreListActivity
import com.cynelin.cosmetology.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The salon pages, opened by the routes the mine page uses, against the salon stand-in. */
@RunWith(RobolectricTestRunner::class)
class SalonTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = Commerce.start()
    }

    /**
     * clockAt changes the JVM's default time zone for the whole process; without this, later tests
     * would run on a shifted clock.
     */
    @After
    fun end() = Commerce.clockBack()

    /**
     * Waits until the adapter holds at least count items, a missing adapter counting as zero, and
     * returns the list still unlaid; Commerce.rows lays it out.
     */
    private fun list(activity: Activity, id: Int, count: Int = 1): RecyclerView {
        val list = activity.findViewById<RecyclerView>(id)
        Commerce.await { (list.adapter?.itemCount ?: 0) >= count }
        return list
    }

    /**
     * The first laid-out row with a text equal to text; first throws if no row has it.
     */
    private fun row(list: RecyclerView, text: String) = Commerce.rows(list).first { text in Commerce.texts(it) }

    /** Another store picked, a free hour of its craftsman booked under a name; the records open. */
    @Test
    fun bookAnHourInThePickedStore() {
        Commerce.clockAt(9, 30) // before the day's first hour, so that today's hours are free
        Commerce.signIn("13800000002")
        val page = Commerce.open<AppointmentActivity>("/ModuleSalonRouteConstAppointmentActivity")
        val times = list(page, R.id.timeRl)
        val slots = times.adapter as SchedulingTimeAdapter
        // shown keeps the first slot object, and the waits below compare by identity, so they end
        // only once a new list of slots has been loaded, even if it looks the same.
        var shown = slots.data.first()
        Commerce.click(page, R.id.storeTv)
        val request = Commerce.awaitStarted()
        val stores = Commerce.build<StoreListActivity>(request)
        // Pages built apart are not linked, so the test sets the caller and then hands the store
        // list's result back to the appointment page with receiveResult.
        shadowOf(stores).setCallingActivity(page.componentName)
        row(list(stores, R.id.storeRl, 2), "福田中心店").performClick()
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(stores).resultIntent)
        Commerce.await { slots.data.firstOrNull().let { it != null && it !== shown } } // the store's craftsman, her hours today
        assertEquals("福田中心店", Commerce.text(page, R.id.storeTv))
        shown = slots.data.first()
        // The second date row is tomorrow, whose hours are then all free.
        Commerce.rows(page.findViewById(R.id.dateRl))[1].performClick()
        Commerce.await { slots.data.firstOrNull().let { it != null && it !== shown } }
        assertTrue("every hour of tomorrow is free", slots.data.none { it.disabled })
        // The first hour is booked, stored with timeFormat 10:00:00.
        Commerce.rows(times)[0].performClick()
        Commerce.click(page, R.id.nextTv)
        val confirm = Commerce.build<ConfirmScheduleActivity>(Commerce.awaitStarted())
        Commerce.click(confirm, R.id.confirmTv)
        assertEquals("请输入姓名", Commerce.toast())
        Commerce.type(confirm, R.id.nameEt, "阿杰")
        Commerce.type(confirm, R.id.markEt, "第一次来")
        Commerce.click(confirm, R.id.confirmTv)
        val started = Commerce.awaitStarted()
        assertEquals(ScheduleListActivity::class.java.name, started.component!!.className)
        assertEquals("预约成功", Commerce.toast())
        // single() also requires exactly one booking for this customer.
        val booking = server.db().t("bookings").where { it.get("customerId").asInt == 100002 }.single()
        assertEquals(3, booking.get("userId").asInt)
        assertEquals("10:00:00", booking.get("timeFormat").asString)
        // the record shows the booked hour, its detail the note
        val listed = Commerce.rows(list(Commerce.build<ScheduleListActivity>(started), R.id.scheduleRl))[0]
        assertTrue(Commerce.texts(listed).toString(), "10:00 - 11:00 (1小时)" in Commerce.texts(listed))
        listed.performClick()
        val detail = Commerce.build<ScheduleDetailActivity>(Commerce.awaitStarted())
        Commerce.await { Commerce.text(detail, R.id.markEt) == "第一次来" }
    }

    /** After the day's last hour every craftsman is full today, and an hour of tomorrow is booked with one. */
    @Test
    fun anHourOfTomorrowIsBookedAfterTheDaysLastHour() {
        // Set after the day's last hour, so every craftsman is full today.
        Commerce.clockAt(20, 58)
        Commerce.signIn("13800000003")
        val page = Commerce.open<AppointmentActivity>("/ModuleSalonRouteConstAppointmentActivity")
        val craftsmen = list(page, R.id.craftsmanRl)
        // Today the craftsman is refused as full; after tomorrow is picked the same row is
        // accepted.
        Commerce.rows(craftsmen)[0].performClick()
        assertEquals("该美容师当天已约满", Commerce.toast())
        Commerce.rows(page.findViewById(R.id.dateRl))[1].performClick()
        Commerce.rows(craftsmen)[0].performClick()
        Commerce.rows(list(page, R.id.timeRl))[0].performClick()
        Commerce.click(page, R.id.nextTv)
        val confirm = Commerce.build<ConfirmScheduleActivity>(Commerce.awaitStarted())
        Commerce.type(confirm, R.id.nameEt, "阿杰")
        Commerce.click(confirm, R.id.confirmTv)
        Commerce.awaitStarted()
        val booking = server.db().t("bookings").where { it.get("customerId").asInt == 100003 }.single()
        // LocalDate.now reads the default zone that clockAt set, the same clock the app used to
        // pick tomorrow.
        assertEquals(java.time.LocalDate.now().plusDays(1).toString(), booking.get("day").asString)
        assertEquals("10:00:00", booking.get("timeFormat").asString)
    }

    /** With the phone's location known, each store in the list shows how far it is. */
    @Test
    fun theStoresShowTheirDistance() {
        Commerce.signIn("13800000002")
        shadowOf(CoreTestSupport.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(CoreTestSupport.app.getSystemService(LocationManager::class.java))
        // Provider enabled and location simulated before the page opens, so the store list can
        // work out distances.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 113.95; time = System.currentTimeMillis() })
        val page = Commerce.open<AppointmentActivity>("/ModuleSalonRouteConstAppointmentActivity")
        // Waiting for the craftsmen means the page has loaded before the store list is opened.
        list(page, R.id.craftsmanRl)
        Commerce.click(page, R.id.storeTv)
        val stores = Commerce.build<StoreListActivity>(Commerce.awaitStarted())
        val far = row(list(stores, R.id.storeRl, 2), "福田中心店")
        // The text is what the store list shows for that store's distance from the simulated
        // position.
        assertTrue(Commerce.texts(far).toString(), "11.3km" in Commerce.texts(far))
    }

    /** A waiting booking is listed, opens its detail, and is cancelled there. */
    @Test
    fun aWaitingBookingIsCancelledFromItsDetail() {
        Commerce.signIn("13800000002")
        // Two days ahead, 2 × 24 × 3,600,000 = 172,800,000 ms, so the booking lies in the future
        // and, with status 1, is still waiting.
        val start = System.currentTimeMillis() + 2 * 24 * 3600_000L
        val booking = Commerce.seed(
            "bookings", "customerId" to 100002, "userId" to 2, "departmentId" to 1, "scheduleId" to 0, "status" to 1,
            "serviceStartTime" to start, "serviceEndTime" to start + 3600_000L, "serviceCode" to "YY00000099", "scheduleType" to 1
        )
        val records = Commerce.open<ScheduleListActivity>("/ModuleSalonRouteConstScheduleListActivity")
        Commerce.rows(list(records, R.id.scheduleRl))[0].performClick()
        val detail = Commerce.build<ScheduleDetailActivity>(Commerce.awaitStarted())
        Commerce.await { Commerce.text(detail, R.id.statusTv) == "待服务" }
        assertEquals("预约号:YY00000099", Commerce.text(detail, R.id.scheduleNumTv))
        Commerce.click(detail, R.id.cancelTv)
        Commerce.confirmDialog(detail)
        Commerce.await { Commerce.text(detail, R.id.statusTv) == "已取消" }
        // Cancelling is checked on the server row by its id: status goes from 1 to 2.
        assertEquals(2, server.db().t("bookings").get(booking.get("id").asInt).get("status").asInt)
    }

    /** Back from the last tab, the remade first tab still says that nothing is booked. */
    @Test
    fun anEmptyTabSaysSoAgainWhenShownAnew() {
        Commerce.signIn("13800000002")
        val records = Commerce.open<ScheduleListActivity>("/ModuleSalonRouteConstScheduleListActivity")
        val pager = records.findViewById<ViewPager>(R.id.viewPager)
        // getPage(0) is null while the fragment is gone, and the lambda then yields false so the
        // wait goes on.
        val firstSaysEmpty = { (pager.adapter as FragmentPagerItemAdapter).getPage(0)?.view?.let { "暂无预约记录" in Commerce.texts(it) } == true }
        Commerce.await(firstSaysEmpty)
        // ViewPager keeps one page on each side by default, so on the third tab the first is
        // destroyed and must be remade on the way back.
        pager.setCurrentItem(2, false)
        CoreTestSupport.idle()
        pager.setCurrentItem(0, false)
        Commerce.await(firstSaysEmpty)
    }

    /** The finished services open their detail with what was done. */
    @Test
    fun aFinishedServiceShowsItsItems() {
        Commerce.signIn("13800000001")
        val services = Commerce.open<ServiceListActivity>("/ModuleSalonRouteConstServiceListActivity")
        Commerce.rows(list(services, R.id.scheduleRl))[0].performClick()
        val detail = Commerce.build<ScheduleDetailActivity>(Commerce.awaitStarted())
        Commerce.await { Commerce.text(detail, R.id.statusTv) == "已服务" }
        row(list(detail, R.id.serviceRl), "深层补水护理")
    }

    /** The member card with what is left on it: goods, projects and courses. */
    @Test
    fun theMemberCardShowsWhatIsLeft() {
        Commerce.signIn("13800000001")
        val page = Commerce.open<MemberCardActivity>("/ModuleSalonRouteConstMemberCardActivity")
        assertTrue("尊享会员卡" in Commerce.texts(row(list(page, R.id.cardRl), "尊享会员卡")))
        assertTrue("4盒" in Commerce.texts(row(list(page, R.id.goodRl), "补水修护面膜")))
        row(list(page, R.id.mealRl), "美白导入")
    }

    /** With two cards, each card shows its own balance. */
    @Test
    fun eachMemberCardShowsItsOwnBalance() {
        Commerce.signIn("13800000001")
        // A second card for the same customer, so that each card's balance can be checked apart.
        Commerce.seed("cards", "customerId" to 100001, "cardName" to "美容储值卡", "cardNo" to "VIP0002", "buyAmount" to 500.0, "giveAmount" to 50.0)
        val page = Commerce.open<MemberCardActivity>("/ModuleSalonRouteConstMemberCardActivity")
        val cards = list(page, R.id.cardRl, 2)
        list(page, R.id.mealRl)
        Commerce.await { "2000.0" in Commerce.texts(row(cards, "尊享会员卡")) }
        row(cards, "美容储值卡").performClick()
        // Picking the second card shows its balance and hides the courses section.
        Commerce.await { "500.0" in Commerce.texts(row(cards, "美容储值卡")) && page.findViewById<View>(R.id.mealLayout).visibility == View.GONE }
        // The first card keeps showing its own balance after the other card is picked.
        assertTrue("2000.0" in Commerce.texts(row(cards, "尊享会员卡")))
    }

    /** The unused discount codes list; one opens its code. */
    @Test
    fun aDiscountCodeOpensItsCode() {
        Commerce.signIn("13800000001")
        val page = Commerce.open<OptimizationCouponActivity>("/ModuleSalonRouteConstOptimizationCouponActivity")
        row(list(page, R.id.couponRl), "新客体验券").performClick()
        val detail = Commerce.build<OptimizationCouponDetailActivity>(Commerce.awaitStarted())
        // The detail loads the code asynchronously, so the test waits for it before checking the
        // name.
        Commerce.await { Commerce.text(detail, R.id.codeTv) == "DC0001" }
        assertEquals("新客体验券", Commerce.text(detail, R.id.nameTv))
    }
}
