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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MojitoUtil {

    companion object {
        fun startRecycler(context: Context, images: List<String>, position: Int, recyclerView: RecyclerView, resId: Int)  {
            net.mikaelzero.mojito.b.a.a(context).a(images).a(position)
                .a(net.mikaelzero.mojito.impl.e())
                .a(recyclerView, resId)
                .b(object : net.mikaelzero.mojito.f.f_2<net.mikaelzero.mojito.e.f_2> {
                    override fun a(): net.mikaelzero.mojito.e.f_2 {
                        return net.mikaelzero.mojito.impl.c()
                    }
                })
                .a(object : net.mikaelzero.mojito.impl.f_2() {
                    override fun a(mojitoActivity: FragmentActivity?, imageView: View, x: Float, y: Float, currentItem: Int) {
                        downloadImage(mojitoActivity!!, images[currentItem])
                    }
                }).a()
        }

        fun startSingle(context: Context, images: String, view: View) {
            net.mikaelzero.mojito.b.a.a(context)
                .a(images)
                .a(view)
                .b(object : net.mikaelzero.mojito.f.f_2<net.mikaelzero.mojito.e.f_2> {
                    override fun a(): net.mikaelzero.mojito.e.f_2 {
                        return net.mikaelzero.mojito.impl.c()
                    }
                }).a()
        }

        fun startWithoutView(context: Context, images: List<String>, position: Int) {
            net.mikaelzero.mojito.b.a.a(context).a(images).a(position)
                .a(net.mikaelzero.mojito.impl.e())
                .b(object : net.mikaelzero.mojito.f.f_2<net.mikaelzero.mojito.e.f_2> {
                    override fun a(): net.mikaelzero.mojito.e.f_2 {
                        return net.mikaelzero.mojito.impl.c()
                    }
                })
                .a(object : net.mikaelzero.mojito.impl.f_2() {
                    override fun a(mojitoActivity: FragmentActivity?, imageView: View,
                                   x: Float, y: Float, currentItem: Int) {
                        downloadImage(mojitoActivity!!, images[currentItem])
                    }
                }).a()
        }

        // Shows a bottom sheet that offers to save the image at [url] into the pictures directory.
        fun downloadImage(context: Context, url: String) {
            val dialog = BottomDialog(context)
            val view = View.inflate(context, R.layout.modular_function_dialog_save_image, null)
            val saveView = view.findViewById<View>(R.id.saveTv)
            saveView.click {
                (context as FragmentActivity).requestForDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, onGranted = {
                    dialog.dismiss()
                    ToastUtils.show(context, "下载图片成功")
                    GlobalScope.launch {
                        val saveToByteArray = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                        com.bilibili.socialize.share.c.c.a(saveToByteArray, File("${StorageUtil.PICTURES_DIR}${File.separator}${System.currentTimeMillis()}.jpg"))
                    }

                }, onDenied = {})
            }
            val cancelView = view.findViewById<View>(R.id.cancelTv)
            cancelView.click { dialog.dismiss() }
            dialog.setContentView(view)
            val window = dialog.window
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
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to charset,
                EncodeHintType.ERROR_CORRECTION to errorLevel,
                EncodeHintType.MARGIN to margin
            )
            val matrix = QRCodeWriter().encode(content ?: "", BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
    }
}
