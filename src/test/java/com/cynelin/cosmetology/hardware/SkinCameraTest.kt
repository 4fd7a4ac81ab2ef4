package com.cynelin.cosmetology.hardware

import android.os.Environment
import android.view.View
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.SkinCameraActivity
import com.cynelin.cosmetology.modular_hardware.skin.SkinReportActivity
import com.cynelin.cosmetology.modular_hardware.skin.SkinReportFragment
import devices.FakeCamera
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.annotation.Config

/**
 * The skin test from the home's skin card: a picture taken with the camera is
 * uploaded, analysed and shown as the newest skin report.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [FakeCamera::class, FakeCamera.Screen::class])
class SkinCameraTest {

    @Test
    fun aPictureTakenBecomesTheSkinReport() {
        Hw.start(Hw.freshPhone())
        // the camera page asks for the camera and the microphone; the user allows them
        shadowOf(Hw.app).grantPermissions("android.permission.RECORD_AUDIO")
        // the pictures go to the phone's external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        RouterLaunch.open(Hw.app, "/ModuleHardwareRouteConstSkinCameraActivity")
        val camera = Hw.next(SkinCameraActivity::class.java)
        Hw.until { FakeCamera.previewing() }
        CoreTestSupport.touch(camera.findViewById<View>(R.id.photoIv))

        val report = Hw.next(SkinReportActivity::class.java)
        val record = Hw.rows("skinRecords").single { it.get("userId").asInt == Hw.uid() }
        Hw.until { report.reportDateList.any { it.id == record.get("id").asInt } }
        Hw.until { report.supportFragmentManager.fragments.any { (it as? SkinReportFragment)?.reportDetail?.skinScore == record.get("skinScore").asInt } }
    }
}
