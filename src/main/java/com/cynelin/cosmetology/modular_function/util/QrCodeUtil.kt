package com.cynelin.cosmetology.modular_function.util

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeUtil {

    /**
     * A QR code of [content], [width] x [height] px, [colorBlack] on [colorWhite]; [errorLevel] is
     * L, M, Q or H and [margin] the quiet zone in modules.
     */
    fun createQrCode(
        content: String?, width: Int, height: Int, charset: String, errorLevel: String, margin: String,
        colorBlack: Int, colorWhite: Int
    ): Bitmap? {
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to charset,
            EncodeHintType.ERROR_CORRECTION to errorLevel,
            EncodeHintType.MARGIN to margin
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) colorBlack else colorWhite }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
