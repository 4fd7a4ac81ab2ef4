package com.cynelin.cosmetology.modular_function.uikit

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bilibili.socialize.share.core.BiliShare
import com.bilibili.socialize.share.core.BiliShareConfiguration
import com.bilibili.socialize.share.core.SocializeListeners
import com.bilibili.socialize.share.core.SocializeMedia
import com.bilibili.socialize.share.core.shareparam.BaseShareParam
import com.bilibili.socialize.share.core.shareparam.ShareParamImage
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_function.R

/**
 * Opens the share sheet for a page or a picture.
 *
 * With [showPoster] and a [ShareParamImage], the poster sheet of [ShareBillDialog] is shown: a
 * product card when [flag] is true, else a post card, built from [cover], [title] and [content].
 * Otherwise [params] is shared as it is to WeChat, Moments or QQ.
 */
object ShareDialogHelper {

    /** The share sheet of a product page: [cover], [title] and [price] describe it. */
    fun share(
        activity: Activity, params: BaseShareParam?, flag: Boolean, cover: String?, title: String?,
        price: String?, isShowPrice: Boolean = false, originalPrice: String? = null
    ) = show(activity, params, flag, cover, title, if (isShowPrice) price else null, showPoster = true)

    fun show(
        activity: Activity,
        params: BaseShareParam?,
        flag: Boolean,
        cover: String? = null,
        title: String? = null,
        content: String? = null,
        listener: SocializeListeners.ShareListener? = null,
        showPoster: Boolean = false
    ) {
        if (showPoster && params is ShareParamImage) {
            ShareBillDialog.show(activity, params, flag, cover, title, content, listener)
            return
        }
        val dialog = BottomDialog(activity)
        val view = View.inflate(activity, R.layout.modular_function_dialog_share_web, null)
        val client = BiliShare.global()
        client.config(BiliShareConfiguration.Builder(activity)
            .sina("YOUR_SINA_APP_KEY").qq("YOUR_QQ_APP_ID").weixin("YOUR_WECHAT_APP_ID")
            .a(ShareResultListener())
            .build())
        val targets = mapOf(
            R.id.wxLayout to SocializeMedia.WEIXIN,
            R.id.circleLayout to SocializeMedia.WEIXIN_MONMENT,
            R.id.qqLayout to SocializeMedia.QQ
        )
        targets.forEach { (id, media) ->
            view.findViewById<View>(id).click {
                dialog.dismiss()
                client.share(activity, media, params, listener)
            }
        }
        view.findViewById<TextView>(R.id.cancelTv).click { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.show()
    }
}
