/*
 * Checks the save sheet of MojitoUtil.downloadImage against files that StandInServer serves. With
 * storage permission granted, tapping save downloads the URL. The first test stores a small PNG on
 * the server and waits for a file of the same byte length in StorageUtil.PICTURES_DIR and a
 * success toast. The second test points at a path the server does not hold and expects the failure
 * toast.
 */
package com.cynelin.cosmetology.core

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.modular_base.util2.StorageUtil
import com.cynelin.cosmetology.modular_function.guide.GuideActivity
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/** A picture's save sheet keeps the picture in the pictures folder, and says so only once it is kept. */
@RunWith(RobolectricTestRunner::class)
class ImageSaveTest {

    @Test
    fun theSaveSheetKeepsThePictureInThePicturesFolder() {
        val server = Backend.use()
        shadowOf(CoreTestSupport.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val png = ByteArrayOutputStream().also {
            // An 8x8 bitmap encoded as PNG gives real image bytes, and their size is later used to
            // identify the saved copy.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val url = server.storeFile("picture.png", "image/png", png)
        val page = Robolectric.buildActivity(GuideActivity::class.java).setup().get()

        MojitoUtil.downloadImage(page, url)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.saveTv).performClick()

        // Matching by length keeps the check independent of the file name the saver picks; if
        // listFiles returns null for a missing folder, orEmpty turns that into no files.
        val saved = { File(StorageUtil.PICTURES_DIR).listFiles().orEmpty().filter { it.length() == png.size.toLong() } }
        // Waits for both the file and a toast, then requires the toast to be the success text.
        CoreTestSupport.await { saved().isNotEmpty() && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("下载图片成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPictureThatCannotBeDownloadedIsReportedAsNotSaved() {
        val server = Backend.use()
        shadowOf(CoreTestSupport.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = Robolectric.buildActivity(GuideActivity::class.java).setup().get()

        // missing.png was never stored, so the download fails.
        MojitoUtil.downloadImage(page, server.root() + "/files/missing.png")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.saveTv).performClick()

        CoreTestSupport.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("下载图片失败", ShadowToast.getTextOfLatestToast())
    }
}
