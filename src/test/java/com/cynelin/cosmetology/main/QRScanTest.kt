/*
 * Robolectric checks of QRCodeActivity. The camera permission is granted or denied on the
 * application shadow before the page is built, and a scan result is handed in by calling
 * onScanQRCodeSuccess with the decoded text. The confirm and error dialogs are read through
 * ShadowDialog. A numeric code names a row of faceSpaceRecords; confirming claims that row for the
 * signed-in user and starts the result page, while non-numeric codes and rows another user holds
 * are refused. Without the camera, the AndPermission request page is expected instead of the
 * scanner.
 */
package com.cynelin.cosmetology.main

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cynelin.cosmetology.core.Backend
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.code.QRCodeActivity
import com.cynelin.cosmetology.server.J
import com.cynelin.cosmetology.server.StandInServer
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.yanzhenjie.permission.bridge.BridgeActivity
import com.yanzhenjie.permission.bridge.BridgeService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Scanning the QR code of a face-shape test claims the test record for the user.
 */
@RunWith(RobolectricTestRunner::class)
class QRScanTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = MainSupport.use()
    }

    private fun open(cameraAllowed: Boolean): QRCodeActivity {
        // The permission is set before the page is built, so any check the page makes during setup
        // already sees it.
        if (cameraAllowed) shadowOf(CoreTestSupport.app).grantPermissions(Manifest.permission.CAMERA)
        else shadowOf(CoreTestSupport.app).denyPermissions(Manifest.permission.CAMERA)
        val page = Robolectric.buildActivity(QRCodeActivity::class.java,
            Intent(CoreTestSupport.app, QRCodeActivity::class.java)).setup().get()
        CoreTestSupport.idle()
        return page
    }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /** The scan line runs and the scan box shows. */
    private fun scanning(page: QRCodeActivity) = page.findViewById<ImageView>(R.id.qrcodeIv).animation != null &&
            page.findViewById<ZXingView>(R.id.zxingview).scanBoxView.visibility == View.VISIBLE

    @Test
    fun scannedRecordIsClaimedAndItsResultOpens() {
        Backend.signIn("13800000231")
        // A record with userId 0, which the claim later overwrites with the signed-in user's id.
        val record = server.db().t("faceSpaceRecords").insert(J.o("userId", 0, "type", 1)).get("id").asInt
        val page = open(cameraAllowed = true)
        assertTrue(scanning(page))
        page.onScanQRCodeSuccess("$record")
        assertEquals("关联报告确认", dialogText(R.id.titleText))
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.sureTv).performClick()
        var result: Intent? = null
        // opened drains the started queue on every call, so the first non-null answer must be kept
        // in result rather than asked for again.
        CoreTestSupport.await {
            result = MainSupport.opened("com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceH5Activity")
            result != null
        }
        // gameType is checked only when the result page's module is in the build; otherwise opened
        // gives an empty Intent.
        if (result!!.component != null) assertEquals(1, result!!.getIntExtra("gameType", -1))
        assertEquals(server.user("13800000231")!!.get("id").asInt, server.db().t("faceSpaceRecords").get(record).get("userId").asInt)
        assertTrue(page.isFinishing)
    }

    @Test
    fun withoutTheCameraTheScannerAsksForIt() {
        Backend.signIn("13800000232")
        // AndPermission asks through its bridge service, which starts its request page
        val app = CoreTestSupport.app
        // Without this mapping Robolectric has no binder for the bridge action, and no request
        // page is started.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app.packageName + ".andpermission.bridge").setPackage(app.packageName),
            ComponentName(app, BridgeService::class.java),
            Robolectric.setupService(BridgeService::class.java).onBind(Intent()))
        val page = open(cameraAllowed = false)
        // Runs tasks posted up to 300 ms ahead, so the permission request has had time to start.
        CoreTestSupport.idle(System.currentTimeMillis() + 300)
        assertFalse(scanning(page))
        // first throws if the request page never started, which fails the test.
        val request = generateSequence { CoreTestSupport.nextStarted() }.first { it.component?.className == BridgeActivity::class.java.name }
        assertEquals(listOf(Manifest.permission.CAMERA), request.getStringArrayExtra("KEY_PERMISSIONS")!!.toList())
    }

    @Test
    fun aCodeThatIsNoRecordNumberIsRefused() {
        Backend.signIn("13800000233")
        val page = open(cameraAllowed = true)
        // A URL is not a record id, so the scanner stops and the failure dialog shows.
        page.onScanQRCodeSuccess("https://example.org/x")
        assertFalse(scanning(page))
        assertEquals("扫码失败", dialogText(R.id.titleText))
        // trying again restarts the scan
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.sureTv).performClick()
        assertTrue(scanning(page))
    }

    @Test
    fun aRecordSomeoneElseClaimedIsRefused() {
        Backend.signIn("13800000234")
        // The id of a user the server already knows, used as the record's owner.
        val other = server.user("13800000001")!!.get("id").asInt
        val record = server.db().t("faceSpaceRecords").insert(J.o("userId", other, "type", 1)).get("id").asInt
        val page = open(cameraAllowed = true)
        page.onScanQRCodeSuccess("$record")
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.sureTv).performClick()
        // The refusal comes from the server's answer, so the tip is awaited; afterwards no result
        // page has started.
        CoreTestSupport.await { dialogText(R.id.dialogTip) == "该报告已被其他用户扫码认领，扫码失败" }
        assertNull(MainSupport.opened("com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceH5Activity"))
    }
}
