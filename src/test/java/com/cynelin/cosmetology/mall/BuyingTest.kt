/*
 * Robolectric checks of buying: the product page and its spec sheet, the cart, order confirmation
 * and payment, and order details. Each test signs in its own number through Commerce, keeps that
 * user's id in userId, seeds rows for that id, and reads the server's cart, orders, collections
 * and userCoupons tables to see what the app did. Pages are reached the way the app reaches them:
 * a launcher or click starts an intent, Commerce.awaitStarted takes it, and Commerce.build creates
 * the activity. PayTask.setTestAnswer decides how payment ends, and because @After resets it, a
 * test that sets nothing sees payment cancelled.
 */
package com.cynelin.cosmetology.mall

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.widget.tag.TagFlowLayout
import com.cynelin.cosmetology.modular_base.widget.tag.TagView
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity
import com.cynelin.cosmetology.modular_mall.order.ConfirmOrderActivity
import com.cynelin.cosmetology.modular_mall.orderlist.OrderDetailActivity
import com.cynelin.cosmetology.modular_mall.orderlist.OrderListActivity
import com.cynelin.cosmetology.modular_mall.shoppingcart.ShoppingCartActivity
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import com.cynelin.cosmetology.server.StandInServer
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The product page and its spec picker, the cart, confirming and paying an order. */
@RunWith(RobolectricTestRunner::class)
class BuyingTest {

    private lateinit var server: StandInServer
    /**
     * Set by signIn; cart() and every seeded row filter on it, so it must be set before either is
     * used.
     */
    private var userId = 0

    @Before
    fun start() {
        server = Commerce.start()
    }

    @After
    fun unpaid() = PayTask.setTestAnswer(null)

    private fun signIn(phone: String) {
        userId = Commerce.signIn(phone).get("id").asInt
    }

    private fun cart(): List<JsonObject> = server.db().t("cart").where { it.get("userId").asInt == userId }

    /** Opens a product page as other modules do, and waits for its detail. */
    private fun product(id: Int): GoodsDetailActivity {
        // Goes through the exported launcher, as other modules do, so the route and its id extra
        // are tested too; the title stays empty until the detail answer arrives.
        ProductDetailLauncher.launchById(CoreTestSupport.app, id)
        val page = Commerce.build<GoodsDetailActivity>(Commerce.awaitStarted())
        Commerce.await { Commerce.text(page, R.id.goodsTitleTv).isNotEmpty() }
        return page
    }

    /** The spec picker opened from the page: taps the spec named [spec] unless it is chosen already. */
    private fun pick(spec: String): View {
        val sheet = Commerce.dialogView()
        val tags = sheet.findViewById<TagFlowLayout>(R.id.tagFlow)
        // first throws if no tag shows the spec. A tag that is already checked is not tapped
        // again, so the sheet keeps that spec chosen.
        val tag = (0 until tags.childCount).map { tags.getChildAt(it) as TagView }.first { spec in Commerce.texts(it) }
        if (!tag.isChecked) tag.performClick()
        return sheet
    }

    /** The page shows the product; two of the chosen spec go into the cart and the badge counts the entry. */
    @Test
    fun theProductPagePutsTheChosenSpecInTheCart() {
        signIn("13922220001")
        val page = product(1)
        assertEquals("智能体脂秤 S1", Commerce.text(page, R.id.goodsTitleTv))
        Commerce.click(page, R.id.addCartTv)
        val sheet = pick("白色")
        // White has 50 in stock; the count starts at 1, and one tap on plus makes it 2.
        assertEquals("剩余 50 件", sheet.findViewById<TextView>(R.id.tv_goods_no).text.toString())
        sheet.findViewById<View>(R.id.iv_plus).performClick()
        sheet.findViewById<View>(R.id.tv_add_cart).performClick()
        // The badge counts cart entries, not pieces, so one entry of quantity 2 shows as 1.
        Commerce.await { Commerce.text(page, R.id.cardNumberTv) == "1" }
        assertEquals("成功加入购物车", Commerce.toast())
        val row = cart().single()
        assertEquals(1, row.get("specId").asInt)
        assertEquals(2, row.get("quantity").asInt)
    }

    /** The picker caps the count at the smaller of stock and the per-ID limit, and says so. */
    @Test
    fun thePickerCapsTheCountAtTheLimit() {
        signIn("13922220002")
        val page = product(2)
        assertEquals("每个ID限购5件", Commerce.text(page, R.id.limitNumTv))
        Commerce.click(page, R.id.buyTv)
        val sheet = pick("香草味 10袋")
        assertEquals("（限购5件）", sheet.findViewById<TextView>(R.id.limitNumTv).text.toString())
        // Six taps from 1 would reach 7, but the count stops at 5, the limit, and the refused taps
        // show the toast.
        repeat(6) { sheet.findViewById<View>(R.id.iv_plus).performClick() }
        assertEquals("5", sheet.findViewById<EditText>(R.id.tv_count).text.toString())
        assertEquals("该宝贝不能购买更多哦", Commerce.toast())
    }

    /** A spec without stock cannot be bought; the server refuses more than the limit. */
    @Test
    fun stockAndLimitHoldAtTheServerToo() {
        signIn("13922220003")
        val page = product(1)
        Commerce.click(page, R.id.buyTv)
        val sheet = pick("黑色")
        assertEquals("剩余 0 件", sheet.findViewById<TextView>(R.id.tv_goods_no).text.toString())
        // Stock 0 makes buy-now refuse with a toast and start no page; this is checked after
        // idling, so any start would already have been queued.
        sheet.findViewById<View>(R.id.tv_buy_now).performClick()
        CoreTestSupport.idle()
        assertEquals("暂无库存，无法下单", Commerce.toast())
        assertEquals(null, CoreTestSupport.nextStarted())
        // The user already holds 5 in the cart, as many as the limit allows, so the server refuses
        // the next add and the entry keeps quantity 5.
        Commerce.seed("cart", "userId" to userId, "specId" to 3, "quantity" to 5, "createTime" to "2026-01-01 00:00:00")
        val page2 = product(2)
        Commerce.click(page2, R.id.addCartTv)
        pick("香草味 10袋").findViewById<View>(R.id.tv_add_cart).performClick()
        Commerce.await { Commerce.toast() == "每人限购5件" }
        assertEquals(5, cart().single().get("quantity").asInt)
    }

    /** The cart lists the entries; the checked one goes to checkout with its cart id. */
    @Test
    fun theCartChecksOutTheCheckedEntries() {
        signIn("13922220004")
        Commerce.seed("cart", "userId" to userId, "specId" to 6, "quantity" to 2, "createTime" to "2026-01-02 00:00:00")
        Commerce.seed("cart", "userId" to userId, "specId" to 8, "quantity" to 1, "createTime" to "2026-01-01 00:00:00")
        val page = Commerce.build<ShoppingCartActivity>(android.content.Intent(CoreTestSupport.app, ShoppingCartActivity::class.java))
        val list = page.findViewById<RecyclerView>(R.id.shopping_recycler)
        Commerce.await { (list.adapter?.itemCount ?: 0) == 2 }
        val rows = Commerce.rows(list)
        val mask = rows.first { "补水修护面膜" in Commerce.texts(it) }
        // Off-shelf entries are drawn without the normal check box, so they cannot be chosen.
        assertTrue("off-shelf goods are listed as invalid", rows.any { "旧款洁面乳" in Commerce.texts(it) && it.findViewById<View>(R.id.shopping_normal_check) == null })
        mask.findViewById<View>(R.id.shopping_normal_linear).performClick()
        // Only the checked mask entry counts; the let appends .00 when the page prints a whole
        // amount such as 178.
        assertEquals("178.00", Commerce.text(page, R.id.goods_money).let { if (it.contains('.')) it else "$it.00" })
        Commerce.click(page, R.id.settle_accounts)
        val checkout = Commerce.awaitStarted()
        assertEquals(ConfirmOrderActivity::class.java.name, checkout.component!!.className)
        // The checkout receives the chosen entries as JSON text in orderBeanList; the off-shelf
        // spec 8 must be absent from it.
        val json = checkout.getStringExtra("orderBeanList")!!
        assertTrue(json, json.contains("\"specId\":6") && json.contains("\"elementQuantity\":2") && !json.contains("\"specId\":8"))
    }

    /** The star collects the product, a second tap takes it back, and the star shows which. */
    @Test
    fun theProductPageCollectsAndUncollects() {
        signIn("13922220008")
        val page = product(1)
        val star = page.findViewById<android.widget.ImageView>(R.id.collectionIv)
        fun collected() = server.db().t("collections").where { it.get("userId").asInt == userId }.isNotEmpty()
        // createdFromResId tells which drawable resource the star was last given, so the icon is
        // compared without reading pixels.
        fun shown() = org.robolectric.Shadows.shadowOf(star.drawable).createdFromResId
        star.performClick()
        Commerce.await { collected() && shown() == R.drawable.ic_goods_collection }
        star.performClick()
        Commerce.await { !collected() && shown() == R.drawable.ic_goods_start }
    }

    /** A tap on 全选 checks every entry on sale and totals them. */
    @Test
    fun selectAllTotalsTheCart() {
        signIn("13922220009")
        Commerce.seed("cart", "userId" to userId, "specId" to 6, "quantity" to 2, "createTime" to "2026-01-02 00:00:00")
        Commerce.seed("cart", "userId" to userId, "specId" to 5, "quantity" to 1, "createTime" to "2026-01-01 00:00:00")
        val page = Commerce.build<ShoppingCartActivity>(android.content.Intent(CoreTestSupport.app, ShoppingCartActivity::class.java))
        Commerce.await { (page.findViewById<RecyclerView>(R.id.shopping_recycler).adapter?.itemCount ?: 0) == 2 }
        Commerce.touch(page.findViewById(R.id.shopping_check))
        assertTrue(page.findViewById<CheckBox>(R.id.shopping_check).isChecked)
        // Both entries on sale are checked: 178.00 for the two pieces of spec 6 plus 59.00 for
        // spec 5 gives 237.00.
        assertEquals("237.00", Commerce.text(page, R.id.goods_money).let { if (it.contains('.')) it else "$it.00" })
    }

    /** Buy now → address, freight and coupon → the order is made and paid; paid orders open the to-deliver tab. */
    @Test
    fun confirmAndPayAnOrder() {
        signIn("13922220005")
        // The address province sets the freight, which the page later shows as 25.
        Commerce.seedAddress(userId, province = "新疆维吾尔自治区")
        // Status 0 marks the coupon unused; after paying it becomes 1.
        val coupon = Commerce.seed("userCoupons", "userId" to userId, "couponId" to 1, "status" to 0, "createTime" to "2026-01-01 00:00:00")
        val page = product(4)
        Commerce.click(page, R.id.buyTv)
        val sheet = pick("10片")
        sheet.findViewById<View>(R.id.iv_plus).performClick()
        sheet.findViewById<View>(R.id.tv_buy_now).performClick()
        val confirm = Commerce.build<ConfirmOrderActivity>(Commerce.awaitStarted())
        // Freight arrives after the address, so the amounts are read only once it shows.
        Commerce.await { Commerce.text(confirm, R.id.tv_freight).contains("25") }
        assertEquals("林小姐", Commerce.text(confirm, R.id.tv_order_username))
        // 2 × 89 + freight 20 + 5 for the second piece
        assertEquals("203.00", Commerce.text(confirm, R.id.tv_orderAmount))
        Commerce.click(confirm, R.id.market_coupon_rl)
        var coupons: RecyclerView? = null
        Commerce.await { coupons = Commerce.dialogView().findViewById(R.id.coupon_list); coupons != null }
        // The 100-minus-20 coupon applies because 203 is over 100, so 203 − 20 = 183.
        Commerce.rows(coupons!!).first { "满100减20" in Commerce.texts(it) }.performClick()
        assertEquals("-￥20.00", Commerce.text(confirm, R.id.tv_order_phone))
        assertEquals("183.00", Commerce.text(confirm, R.id.tv_orderAmount))
        // resultStatus 9000 is Alipay's success status, so the order counts as paid and the order
        // list opens on tab 2.
        PayTask.setTestAnswer(mapOf("resultStatus" to "9000"))
        Commerce.click(confirm, R.id.commit_order)
        val list = Commerce.awaitStarted()
        assertEquals(OrderListActivity::class.java.name, list.component!!.className)
        assertEquals(2, list.getIntExtra("pos", -1))
        val order = server.db().t("orders").where { it.get("userId").asInt == userId }.single()
        assertEquals(183.0, order.get("payAmount").asDouble, 0.001)
        assertEquals("the coupon is used up", 1, server.db().t("userCoupons").get(coupon.get("id").asInt).get("status").asInt)
    }

    /** Alipay left without paying (the stand-in's answer): the order stays unpaid, the to-pay tab opens, and its countdown shows hours. */
    @Test
    fun anUnpaidOrderOpensTheToPayTab() {
        signIn("13922220006")
        Commerce.seedAddress(userId)
        val page = product(4)
        Commerce.click(page, R.id.buyTv)
        pick("10片").findViewById<View>(R.id.tv_buy_now).performClick()
        val confirm = Commerce.build<ConfirmOrderActivity>(Commerce.awaitStarted())
        Commerce.await { Commerce.text(confirm, R.id.tv_order_username) == "林小姐" }
        Commerce.click(confirm, R.id.commit_order)
        val list = Commerce.awaitStarted()
        // Unpaid, the list opens on tab 1 and the order stays at status 1.
        assertEquals(1, list.getIntExtra("pos", -1))
        assertEquals("取消支付", Commerce.toast())
        val order = server.db().t("orders").where { it.get("userId").asInt == userId }.single()
        assertEquals(1, order.get("orderStatus").asInt)

        // with the pay window ending more than an hour away (the server's clock two hours ahead), the countdown shows its hours
        order.addProperty("createTime", StandInServer.formatTime(System.currentTimeMillis() + 2 * 3600_000L))
        // The detail page is built after createTime changes, so its countdown is computed from the
        // new time.
        val detail = Commerce.build<OrderDetailActivity>(android.content.Intent(CoreTestSupport.app, OrderDetailActivity::class.java).putExtra("code", order.get("code").asString))
        Commerce.await { Commerce.text(detail, R.id.orderStatusDetailTv).endsWith("后订单自动关闭") }
        // 2 h 30 min less the seconds the test took
        val shown = Commerce.text(detail, R.id.orderStatusDetailTv)
        // 02:[0-2]\d accepts everything from 02:29:59 down to 02:00:00, which leaves room for a
        // slow run.
        assertTrue(shown, Regex("剩余02:[0-2]\\d:\\d\\d后订单自动关闭").matches(shown))
    }

    /** A paid order without sub-orders (the list the detail page reads with firstOrNull) opens its detail. */
    @Test
    fun aPaidOrderWithoutSubOrdersOpensItsDetail() {
        signIn("13922220010")
        // An empty orderList is the case the detail page must handle; the create time showing up
        // proves the page filled in.
        Commerce.seed("orders", "userId" to userId, "code" to "EMPTY1", "orderStatus" to 2, "createTime" to "2026-01-01 10:00:00", "orderList" to com.google.gson.JsonArray())
        val detail = Commerce.build<OrderDetailActivity>(android.content.Intent(CoreTestSupport.app, OrderDetailActivity::class.java).putExtra("code", "EMPTY1"))
        Commerce.await { Commerce.text(detail, R.id.createTimeTv) == "2026-01-01 10:00:00" }
    }

    /** No address, no order. */
    @Test
    fun noAddressNoOrder() {
        signIn("13922220007")
        val page = product(4)
        Commerce.click(page, R.id.buyTv)
        pick("10片").findViewById<View>(R.id.tv_buy_now).performClick()
        val confirm = Commerce.build<ConfirmOrderActivity>(Commerce.awaitStarted())
        // Without an address the name field shows the prompt, and commit stops before any order
        // row is written.
        Commerce.await { Commerce.text(confirm, R.id.tv_order_username) == "请添加收货地址" }
        Commerce.click(confirm, R.id.commit_order)
        assertEquals("请添加收货地址", Commerce.toast())
        assertTrue(server.db().t("orders").where { it.get("userId").asInt == userId }.isEmpty())
    }
}
