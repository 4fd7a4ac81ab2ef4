/*
 * Receives the QR dialog's confirm tap: onSure for SURE_RELATION, onRetry otherwise.
 */
package com.cynelin.cosmetology.modular_main.code

interface QRCodeDialogListener {
    fun onSure()
    fun onRetry()
}
