/*
 * Helpers for captured photos: a photo is decoded from its path, a landscape photo is turned
 * upright by a 90° rotation, and a band of fixed aspect ratio around a chosen height is cut out
 * and saved as a new JPEG. The output path comes from createImageFile, which names files by time
 * under the pictures directory. A photo can also be rewritten in place, rotated and mirrored, and
 * listed files can be deleted.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.blankj.utilcode.util.FileUtils
import com.cynelin.cosmetology.modular_base.util2.StorageUtil
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat

class CameraHelper {
    companion object {

        /**
         * Output width divided by height; cropImage divides the image width by it to get the crop
         * height, so a value below 1 gives a band taller than wide.
         */
        const val ASPECT_RATIO = 0.91463417f //比列 宽 / 高


        /**
         * Returns null only when the directory is missing and cannot be made; the file itself is
         * not created, only its path, and two calls in the same millisecond with the same prefix
         * give the same path.
         */
        fun createImageFile(prefix: String = ""): File? {
            val storageDir = File(StorageUtil.PICTURES_DIR)
            if (!storageDir.exists() && !storageDir.mkdirs()) {
                return null
            }

            // Create an image file name
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(System.currentTimeMillis())
            return File(
                StorageUtil.PICTURES_DIR + File.separator + prefix + "IMG_" + timeStamp + """.jpg"""
            )
        }

        /**
         * 裁剪图片比例
         */
        fun cropImage(path: String,widthRate: Float): String {

            val bitmap = BitmapFactory.decodeFile(path)

            val width = bitmap.width
            val height = bitmap.height

            var result = bitmap
            // Only landscape input is rotated, so the crop below always spans the full width of an
            // upright image.
            if (width > height) {//横屏 旋转90度

                val matrix = Matrix()
                matrix.postRotate(90f)

                result = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                )
            }
            val newWidth = result.width
            val widthF = newWidth.toFloat()
            //按宽高比计算裁剪高度, 以 widthRate * 宽度 为裁剪中心
            val heightF = widthF / ASPECT_RATIO
            // Example: width 1000 and widthRate 0.6 give heightF ≈ 1093.3, so y = (600 −
            // 546.7).toInt() = 53 and cropHeight = 1093.
            val y = (widthRate * widthF - heightF / 2f).toInt()
            val cropHeight = heightF.toInt()
            // createBitmap requires y ≥ 0 and y + cropHeight ≤ the image height, else it throws.
            var dstBmp = Bitmap.createBitmap(result, 0, y, newWidth, cropHeight)

            // Returns "" without writing anything when no output path can be had.
            val imageFile = createImageFile() ?: return ""

            var resultPath = ""
            try {
                // 保存图片
                val fileOutputStream = FileOutputStream(imageFile)
                dstBmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()

                // The bitmaps are recycled only after the JPEG was written.
                bitmap.recycle()
                result.recycle()
                dstBmp.recycle()
                resultPath = imageFile.path

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // An empty string tells the caller that saving failed.
            return resultPath
        }

        fun deleteImages(vararg images: String) {

            images.forEach {
                FileUtils.delete(it)
            }
        }

        /**
         * 顺时针 270度,左右镜像翻转
         */
        fun rotateImageFile(path: String) {
            val bitmap = BitmapFactory.decodeFile(path)
            val matrix = Matrix()
            matrix.postRotate(270f)
            // postScale is applied after the rotation, so the image is mirrored left to right once
            // it has been turned.
            matrix.postScale(-1f,1f)
            val result = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            )
            // The result overwrites the source file at the same path.
            val imageFile = File(path)
            try {
                // 保存图片
                val fileOutputStream = FileOutputStream(imageFile)
                result.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()

                result.recycle()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
