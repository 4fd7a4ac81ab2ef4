/*
 * Declares the callbacks that report a download's percentage progress, its failure, or the path of
 * the finished file.
 */
package com.cynelin.cosmetology.modular_main.update

interface AndroidDownloadManagerListener {
    fun onProgress(progress: Int)
    fun onError(e: Throwable?)
    fun onSuccess(path: String?)
}
