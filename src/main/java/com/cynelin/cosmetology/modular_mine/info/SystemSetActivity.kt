/*
 * Settings screen that clears the image cache and toggles recommendation and push switches,
 * keeping both choices in MMKV. initView reads the stored flags to set each switch, then attaches
 * listeners. The recommend flag is written as soon as the switch slides. The push flag is written
 * only when the push SDK reports success from enable or disable. The cache figure comes from the
 * size of the image_manager_disk_cache folder under cacheDir.
 */
package com.cynelin.cosmetology.modular_mine.info

import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.widget.view.SlideSwitch
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.utils.FileSizeFormatter
import com.tencent.mmkv.MMKV
import com.umeng.message.IUmengCallback
import com.umeng.message.PushAgent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * 系统设置
 */
class SystemSetActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.modular_mine_activity_system_set

    override fun initView() {
        buildToolBar {
            title = ""
        }
        findViewById<RelativeLayout>(R.id.clearCacheLayout).click {
            // clearMemory runs on the calling main thread, while clearDiskCache is launched in a
            // coroutine because Glide refuses disk clearing on the main thread. The toast and
            // label reset happen at once, without waiting for the disk clear to finish.
            NormalDialogFragment.show (
                title = "",
                confirmText = "",
                showCancel = false,
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    Glide.get(mContext!!).clearMemory()
                    GlobalScope.launch { Glide.get(mContext!!).clearDiskCache() }
                    showToast("")
                    findViewById<TextView>(R.id.tv_Cache_numb).text = ""
                }
            )
        }
        // The size is measured once here and is not recomputed after a clear.
        setCacheSize()
        // Both flags default to true when the key is absent, so on first run both switches start
        // on.
        val pushStatus = MMKV.defaultMMKV().decodeBool("pushStatus", true)
        val recommendStatus = MMKV.defaultMMKV().decodeBool("recommendStatus", true)
        findViewById<SlideSwitch>(R.id.isRecommend).setOpen(recommendStatus)
        findViewById<SlideSwitch>(R.id.isRecommend).setSlideListener(RecommendStatusSlideListener())
        findViewById<SlideSwitch>(R.id.isDefaultSw).setOpen(pushStatus)
        findViewById<SlideSwitch>(R.id.isDefaultSw).setSlideListener(object : SlideSwitch.SlideListener {
            override fun open() {
                // The switch moves at once, but pushStatus is stored only in the callback's
                // onSuccess. On failure nothing is stored.
                PushAgent.getInstance(this@SystemSetActivity).enable(EnablePushCallback())
            }
            override fun close() {
                PushAgent.getInstance(this@SystemSetActivity).disable(DisablePushCallback())
            }
        })

    }

    /**
     * Sums the folder's file sizes, then formats the total as readable text for the label.
     */
    private fun setCacheSize() {
        val size = FileSizeFormatter.getFolderSize(File(cacheDir, "image_manager_disk_cache"))
        val cacheSize = FileSizeFormatter.getFormatSize(size)
        findViewById<TextView>(R.id.tv_Cache_numb).text = cacheSize

    }

    class RecommendStatusSlideListener : SlideSwitch.SlideListener {
        override fun open() {
            MMKV.defaultMMKV().encode("recommendStatus", true)
        }
        override fun close() {
            MMKV.defaultMMKV().encode("recommendStatus", false)
        }
    }

    /**
     * Nested rather than inner, so these callbacks hold no reference to the activity.
     */
    class DisablePushCallback : IUmengCallback {
        override fun onSuccess() {
            MMKV.defaultMMKV().encode("pushStatus", false)
        }
        override fun onFailure(errorCode: String?, errorMessage: String?) {
        }
    }

    class EnablePushCallback : IUmengCallback {
        override fun onSuccess() {
            MMKV.defaultMMKV().encode("pushStatus", true)
        }
        override fun onFailure(errorCode: String?, errorMessage: String?) {
        }
    }

}
