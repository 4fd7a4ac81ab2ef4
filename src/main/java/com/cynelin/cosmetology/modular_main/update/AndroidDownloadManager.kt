/*
 * Downloads a URL through the system DownloadManager into the app's external Downloads directory
 * and reports progress and the outcome to an optional listener. download() builds and enqueues the
 * request, registers a completion receiver and starts a 500 ms timer. On each tick the timer polls
 * the byte counts for the stored id and posts a percentage through the handler. The receiver reads
 * the same id's status, and on success or failure it notifies the listener, cancels the timer and
 * unregisters itself. The listener and handler should be set before download(), because both
 * background paths read them.
 */
package com.cynelin.cosmetology.modular_main.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.Timer
import kotlin.concurrent.timer

/**
 * Android系统下载管理
 * @property context Context 上下文
 * @property url String 下载链接地址
 */
class AndroidDownloadManager @JvmOverloads constructor(
    private val context: Context,
    private val url: String,
    private val name: String = extractFileName(url)
){

    companion object {
        /**
         * 从URL中提取文件名
         */
        fun extractFileName(downloadUrl: String): String {
            val url = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)
            val index = url.indexOf("?")
            val lastIndex: Int = if (url.indexOf("?") == -1) url.length else index
            return url.substring(0, lastIndex)
        }
    }

    /**
     * Set by enqueue in download(). Both the polling timer and the receiver filter their queries
     * by this id.
     */
    private var downloadId: Long = 0
    private var downloadManager: DownloadManager? = null

    /**
     * 可传入自己的handler
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    var timer: Timer? = null
    private var path: String? = null

    /**
     * 回调监听
     * @property listener AndroidDownloadManagerListener? 下载监听
     */
    private var listener: AndroidDownloadManagerListener? = null

    /**
     * 设置监听
     * @param listener AndroidDownloadManagerListener 下载监听
     * @return AndroidDownloadManager
     */
    fun setListener(listener: AndroidDownloadManagerListener?):AndroidDownloadManager{
        this.listener = listener
        return this
    }

    /**
     * 开始下载
     */
    fun download() {
        val request = DownloadManager.Request(Uri.parse(url))
        // 漫游时不允许下载
        request.apply {
            setAllowedOverRoaming(false)
            // 显示在通知栏
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            // 设置标题
            setTitle(name)
            // 设置描述信息
            setDescription("文件正在下载中......")
            // 设置为可在下载列表中显示
            setVisibleInDownloadsUi(true)
            val file =
                File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name)
            setDestinationUri(Uri.fromFile(file))
            // Kept so the receiver can pass the local file location to onSuccess.
            path = file.absolutePath
        }

        if (downloadManager == null) {
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        }
        if(downloadManager != null){
            // 加入下载队列,准备下载
            downloadId = downloadManager!!.enqueue(request)
        }

        // The receiver queries its own stored id rather than reading one from the broadcast. It
        // unregisters only when it sees a successful or failed status.
        context.registerReceiver(
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        // 每500毫秒查询一次下载进度
        timer = timer("timer", false, 0L, 500L) {
            val query =
                DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager!!.query(query)
            if (cursor.moveToFirst()) {
                val currentSize: Long =
                    cursor.getLong(cursor.getColumnIndex(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR
                    ))
                // The percentage is bytes so far over total, times 100, truncated. For example,
                // 512000 of 2048000 gives 25.
                val totalSize: Long =
                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                // 更新进度条UI
                handler.post {
                    // 通过进度管理器设置进度
                    listener?.onProgress((currentSize.toFloat() / totalSize * 100f).toInt())
                }
            }
            cursor.close()
        }
    }

    private val receiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager!!.query(query)
            if (cursor.moveToFirst()) {
                val status =
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                when (status) {
                    // Non-terminal states are ignored, so the timer keeps polling.
                    DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PENDING -> {}
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        // 下载成功,进入安装流程
                        listener?.onSuccess(path)
                        timer?.cancel()
                        cursor.close()
                        // Unregisters with the context the broadcast was delivered to.
                        context.unregisterReceiver(this)
                    }
                    DownloadManager.STATUS_FAILED -> {
                        listener?.onError(Exception("下载失败"))
                        timer?.cancel()
                        cursor.close()
                        context.unregisterReceiver(this)
                    }
                }
            }
            cursor.close()
        }
    }
}
