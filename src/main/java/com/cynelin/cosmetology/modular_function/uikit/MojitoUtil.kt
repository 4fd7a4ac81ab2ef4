/*
 * Opens full-screen image viewers through the Mojito builder, lets a long press save the shown
 * image, and renders QR codes to bitmaps. The three start functions differ only in what they give
 * Mojito: a RecyclerView with an item view id, a single view, or no view. The two list variants
 * also add a number indicator and a long-press callback. That callback passes the viewer activity
 * and the URL at the current index to downloadImage, which saves the file off the main thread and
 * reports on the main thread. createQrCode shares no state with the rest.
 */
package com.cynelin.cosmetology.modular_function.uikit

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.StorageUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_function.R
import com.cynelin.cosmetology.modular_function.permission.requestForDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.mikaelzero.mojito.Mojito
import net.mikaelzero.mojito.impl.DefaultPercentProgress
import net.mikaelzero.mojito.impl.NumIndicator
import net.mikaelzero.mojito.impl.SimpleMojitoViewCallback
import net.mikaelzero.mojito.interfaces.IProgress
import net.mikaelzero.mojito.loader.InstanceLoader

class MojitoUtil {

    companion object {
        /**
         * [position] indexes into [images]. [resId] is the id of the view inside each RecyclerView
         * item that Mojito pairs with each URL.
         */
        fun startRecycler(context: Context, images: List<String>, position: Int, recyclerView: RecyclerView, resId: Int)  {
            Mojito.with(context).urls(images).position(position)
                .setIndicator(NumIndicator())
                .views(recyclerView, resId)
                .setProgressLoader(object : InstanceLoader<IProgress> {
                    // A new progress object is built on every call.
                    override fun providerInstance(): IProgress {
                        return DefaultPercentProgress()
                    }
                })
                .setOnMojitoListener(object : SimpleMojitoViewCallback() {
                    override fun onLongClick(mojitoActivity: FragmentActivity?, imageView: View, x: Float, y: Float, currentItem: Int) {
                        // currentItem indexes the same [images] list, so the URL saved is the one
                        // on screen.
                        downloadImage(mojitoActivity!!, images[currentItem])
                    }
                }).start()
        }

        /**
         * Opens one URL paired with [view], with no indicator and no long-press saving.
         */
        fun startSingle(context: Context, images: String, view: View) {
            Mojito.with(context)
                .urls(images)
                .views(view)
                .setProgressLoader(object : InstanceLoader<IProgress> {
                    override fun providerInstance(): IProgress {
                        return DefaultPercentProgress()
                    }
                }).start()
        }

        /**
         * Opens the list with no source views to pair each image with. Long-press saving works as
         * in startRecycler.
         */
        fun startWithoutView(context: Context, images: List<String>, position: Int) {
            Mojito.with(context).urls(images).position(position)
                .setIndicator(NumIndicator())
                .setProgressLoader(object : InstanceLoader<IProgress> {
                    override fun providerInstance(): IProgress {
                        return DefaultPercentProgress()
                    }
                })
                .setOnMojitoListener(object : SimpleMojitoViewCallback() {
                    override fun onLongClick(mojitoActivity: FragmentActivity?, imageView: View,
                                   x: Float, y: Float, currentItem: Int) {
                        downloadImage(mojitoActivity!!, images[currentItem])
                    }
                }).start()
        }

        // Shows a bottom sheet that offers to save the image at [url] into the pictures directory.
        fun downloadImage(context: Context, url: String) {
            val dialog = BottomDialog(context)
            val view = View.inflate(context, R.layout.modular_function_dialog_save_image, null)
            val saveView = view.findViewById<View>(R.id.saveTv)
            // Saving needs [context] to be a FragmentActivity. The dialog is dismissed before the
            // download starts.
            saveView.click {
                (context as FragmentActivity).requestForDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, onGranted = {
                    dialog.dismiss()
                    GlobalScope.launch {
                        // Any exception from the blocking Glide fetch or from the copy becomes
                        // false, so the user always sees a result toast.
                        val saved = runCatching {
                            // GlobalScope.launch with no dispatcher runs this on
                            // Dispatchers.Default, so the blocking get() stays off the main
                            // thread. The file name is the current time in milliseconds with a
                            // .jpg suffix.
                            val saveToByteArray = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                            com.bilibili.socialize.share.util.FileUtil.copyFile(saveToByteArray, File("${StorageUtil.PICTURES_DIR}${File.separator}${System.currentTimeMillis()}.jpg"))
                        }.getOrDefault(false)
                        // The toast must be shown on the main thread, so the coroutine switches
                        // back to it.
                        withContext(Dispatchers.Main) { ToastUtils.show(context, if (saved) "下载图片成功" else "下载图片失败") }
                    }

                }, onDenied = {})
            }
            val cancelView = view.findViewById<View>(R.id.cancelTv)
            cancelView.click { dialog.dismiss() }
            dialog.setContentView(view)
            val window = dialog.window
            // The lookup comes after setContentView so that the content is in the window. If the
            // window or the view is missing, the background step is skipped.
            val inflate = window?.findViewById<View>(R.id.design_bottom_sheet)
            inflate?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }

        /**
         * A QR code of [content], [width] x [height] px, black on white; [errorLevel] is L, M, Q or H
         * and [margin] the quiet zone in modules.
         */
        fun createQrCode(
            content: String?, width: Int, height: Int, charset: String, errorLevel: String, margin: String
        ): Bitmap {
            // ZXing reads these hints when encoding. MARGIN is passed as a String here.
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to charset,
                EncodeHintType.ERROR_CORRECTION to errorLevel,
                EncodeHintType.MARGIN to margin
            )
            // A null [content] is encoded as an empty string.
            val matrix = QRCodeWriter().encode(content ?: "", BarcodeFormat.QR_CODE, width, height, hints)
            // Pixels are row-major: index i maps to x = i % width, y = i / width. With width 200,
            // index 450 is x 50, y 2.
            val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
            // The pixel array must hold exactly width * height entries, which the line above
            // guarantees.
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
    }
}
