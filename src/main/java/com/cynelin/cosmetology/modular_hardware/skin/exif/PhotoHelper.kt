/*
 * Decodes photos from file paths, turns, crops or mirrors them, and saves them as quality-100
 * JPEGs. cropSquareImage writes its result to a new file from createImageFile and returns that
 * path, or "" on failure. rotateAndMirrorFile writes over the source file.
 */
package com.cynelin.cosmetology.modular_hardware.skin.exif

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.blankj.utilcode.util.FileUtils
import com.cynelin.cosmetology.modular_base.util2.StorageUtil.PICTURES_DIR
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat

class PhotoHelper {
    companion object {

        /** 拍照时裁剪图片的比例 */
        const val CROP_RATIO = 0.91463417f


        /**
         * Only the path is built; no file is created on disk. The directory is made when missing,
         * and null is returned if that fails.
         */
        fun createImageFile(prefix: String = ""): File? {
            val storageDir = File(PICTURES_DIR)
            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) return null
            }
            val timeStamp = SimpleDateFormat("").format(System.currentTimeMillis())
            return File("${PICTURES_DIR}${File.separator}${prefix}IMG_${timeStamp}.jpg")
        }

        /**
         * Keeps the full width and takes a band of height width / CROP_RATIO, centred at
         * widthRatio × width from the top.
         */
        fun cropSquareImage(path: String, widthRatio: Float): String {
            val bitmap = BitmapFactory.decodeFile(path)
            // 如果是横向图片, 先将其转正
            val uprightBitmap =
                if (bitmap.width > bitmap.height)
                    Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.width, bitmap.height,
                        Matrix().apply { postRotate(90f) }, true
                    )
                else bitmap

            val newSide = uprightBitmap.width.toFloat()
            val scaledHeight = newSide / CROP_RATIO
            val newFilePath = uprightBitmap.let {
                val xOffset = 0
                // Example: width 1000 and widthRatio 0.6 put the band's centre at y = 600, so its
                // top is 600 minus half the band height.
                val yOffset = newSide * widthRatio - scaledHeight / 2f
                Bitmap.createBitmap(it, xOffset, yOffset.toInt(), newSide.toInt(), scaledHeight.toInt())
            }.let {
                val file = createImageFile(
                ) ?: return ""
                try {
                    FileOutputStream(file).run {
                        it.compress(Bitmap.CompressFormat.JPEG, 100, this)
                        flush()
                        close()
                    }
                    bitmap.recycle()
                    uprightBitmap.recycle()
                    it.recycle()
                    file.path
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
            return newFilePath
        }

        fun deleteImages(vararg images: String) {
            images.forEach { FileUtils.delete(it) }
        }

        /**
         * Turns the image by 270°, then flips it left to right, and saves over the file at path.
         */
        fun rotateAndMirrorFile(path: String) {
            val bitmap = BitmapFactory.decodeFile(path)
            val newBitmap = Matrix().let {
                // Post operations apply in call order, so the flip acts on the already-rotated
                // image; swapping the two calls changes the result.
                it.postRotate(270f)
                it.postScale(-1f, 1f)
                val rotatedBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, it, true)
                rotatedBitmap
            }

            val file = File(path)
            try {
                FileOutputStream(file).run {
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
                    flush()
                    close()
                }
                newBitmap.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
