/*
 * Runs the face-shape test from its home page to its result page against the StandInServer.
 * FakeCamera and its screen shadow replace the camera, on a 360×640 dp xxhdpi screen. Each screen
 * is followed by building the activity from the next started intent. The final check ties the
 * result handed to the H5 page to the last record the server stored.
 */
package com.cynelin.cosmetology.community

import android.app.Activity
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cynelin.cosmetology.core.CoreTestSupport
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceCameraActivity
import com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceH5Activity
import com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceHomeActivity
import com.cynelin.cosmetology.modular_h5_export.bean.FaceSpaceResult
import devices.FakeCamera
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.annotation.Config

/**
 * Face space (H5): the face-shape test's start button opens the camera; the picture taken is
 * analysed and its result page opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [FakeCamera::class, FakeCamera.Screen::class])
class FaceSpaceTest {

    /**
     * Polls for the intent because each screen starts after asynchronous work.
     */
    private inline fun <reified T : Activity> next(): T {
        var intent: android.content.Intent? = null
        Community.await { intent = CoreTestSupport.nextStarted(); intent != null }
        assertEquals(T::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }


    @Test
    fun aPictureFromTheFaceCameraOpensItsResult() {
        val server = Community.start()
        // the camera page asks for the camera and the microphone; the user allows them
        shadowOf(CoreTestSupport.app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        // the pictures go to the phone's external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Opens the face space home by its route key.
        RouterLaunch.open(from, "/ModuleH5RouteConstFaceSpaceHomeActivity")
        // The start button on the home page must open the camera page.
        CoreTestSupport.touch(next<FaceSpaceHomeActivity>().findViewById<View>(R.id.startTesting))

        val camera = next<FaceSpaceCameraActivity>()
        // Waits until FakeCamera reports a running preview before tapping the shutter.
        Community.await { FakeCamera.previewing() }
        CoreTestSupport.touch(camera.findViewById<View>(R.id.photoIv))

        // The result page receives a FaceSpaceResult under "result".
        val result = next<FaceSpaceH5Activity>().intent.getParcelableExtra<FaceSpaceResult>("result")!!
        val record = server.db().t("faceSpaceRecords").all().last()
        // Its id must match the last stored record, and that record's type must be 1.
        assertEquals(record.get("id").asInt, result.id)
        assertEquals(1, record.get("type").asInt)
    }
}
