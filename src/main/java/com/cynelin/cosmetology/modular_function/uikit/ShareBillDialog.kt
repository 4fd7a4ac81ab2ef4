/*
 * Builds a bottom-sheet share dialog that shows a product card (price plus image) or a community
 * card (text plus optional image), and lets the user send a picture of that card to WeChat, WeChat
 * Moments or QQ. show inflates one of two layouts and stores the card view in a shared static
 * field. Each share tap posts a task that renders that card into a bitmap, puts the bitmap into
 * params and calls the global BiliShare client. A dismiss listener clears the static field so
 * later captures don't use a closed dialog's view.
 */
package com.cynelin.cosmetology.modular_function.uikit

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bilibili.socialize.share.core.BiliShare
import com.bilibili.socialize.share.core.BiliShareConfiguration
import com.bilibili.socialize.share.core.SocializeListeners
import com.bilibili.socialize.share.core.SocializeMedia
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamImage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_function.R

class ShareBillDialog {

    companion object {

        /**
         * Static card views read by addImage; only one holds the card of the current dialog, and
         * both are looked up by R.id.shape_shop in either layout.
         */
        var shape_shop:CardView? = null
        var shape_community:LinearLayout? = null
        private var mainHandler: Handler? = null

        /**
         * The flag chooses the product layout (true) or the community layout (false); sellPrice
         * fills the price view in product mode and the content view in community mode. The params
         * argument must be non-null by the time any share option is tapped, because addImage
         * writes into it with !!.
         */
        fun show(
            context:Activity, params: ShareParamImage? = null, flag:Boolean,url:String? = null,
            name:String? = null,sellPrice:String? = null,listener: SocializeListeners.ShareListener? = null) {
            val buildDialog = BottomDialog(context)
            val popView =View.inflate(context, getLayoutResId(flag), null)
            val closeIv =popView. findViewById<ImageView>(R.id.closeIv)
            val wxLayout = popView.findViewById<LinearLayout>(R.id.wxLayout)
            val friendLayout = popView.findViewById<LinearLayout>(R.id.circleLayout)
            val qpLayout = popView.findViewById<LinearLayout>(R.id.qqLayout)
            val shapePic = popView.findViewById<ImageView>(R.id.im_shape_pic)
            val productNameTv = popView.findViewById<TextView>(R.id.productName)
            productNameTv.text = name
            if (flag){
                val pirce = popView.findViewById<TextView>(R.id.tv_pirce)
                shape_shop = popView.findViewById(R.id.shape_shop)
                pirce.text = sellPrice
                ImageLoader.loadCenterCropImage(shapePic,url)
            }else{
                shape_community = popView.findViewById(R.id.shape_shop)
                val content = popView.findViewById<TextView>(R.id.content)
                content.text = sellPrice
                // In community mode the picture is optional: a null or empty url hides the image
                // view instead of loading it.
                if (url.isNullOrEmpty())shapePic.hide()
                else ImageLoader.loadCenterCropImage(shapePic,url)
            }
            // A new main-looper Handler is created on each show; the share taps below post their
            // work to it rather than running it inside the click callback.
            mainHandler = Handler(Looper.getMainLooper())
            val configuration: BiliShareConfiguration = BiliShareConfiguration.Builder(context)
                .sina("YOUR_SINA_APP_KEY").qq("YOUR_QQ_APP_ID").weixin("YOUR_WECHAT_APP_ID")
                .a(ShareListenerAdapter())
                .build()
            // The shared global client is reconfigured every time the dialog opens, so its
            // settings are the ones from the most recent show call.
            val shareClient = BiliShare.global()
            shareClient.config(configuration)
            closeIv.setOnClick {
                buildDialog.dismiss()
            }
            wxLayout.setOnClick {
                // The card is captured right before sharing, so the shared image matches what the
                // card shows at the moment of the tap.
                mainHandler?.post { addImage(params,flag,context)
                    shareClient.share(context, SocializeMedia.WEIXIN, params, listener)
                }
            }
            friendLayout.setOnClick {
                mainHandler?.post { addImage(params,flag,context)
                    shareClient.share(context, SocializeMedia.WEIXIN_MONMENT, params, listener)
                }
            }
            qpLayout.setOnClick {
                mainHandler?.post { addImage(params,flag,context)
                    shareClient.share(context, SocializeMedia.QQ, params, listener)
                }
            }

            buildDialog.setContentView(popView)
            // resetLp needs popView to be attached already, because it reads the sheet behaviour
            // from the view's parent; that is why setContentView comes first.
            resetLp(popView)
            buildDialog.setCancelable(false)
            buildDialog.setCanceledOnTouchOutside(false)
            val window = buildDialog.window
            if (window != null) {
                val bottomSheet = window.findViewById<View>(R.id.design_bottom_sheet)
                bottomSheet?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Each reference is cleared only if it still points to this dialog's card. A newer
            // dialog that has already replaced the field keeps its own reference.
            buildDialog.setOnDismissListener {
                val captured = popView.findViewById<View>(R.id.shape_shop)
                if (shape_shop === captured) shape_shop = null
                if (shape_community === captured) shape_community = null
            }
            buildDialog.show()
        }

        private fun getLayoutResId(flag:Boolean): Int {
            return if (flag) R.layout.modular_function_dialog_sharebill
            else R.layout.modular_function_dialog_share_community
        }

        /**
         * Picks the card field by flag, renders it into a bitmap with ImageLoader.captureView and
         * sets the result as the image of the given share params.
         */
        fun addImage(share: ShareParamImage?,flag:Boolean,context:Activity){
            if (flag){
                val bitmap = ImageLoader.captureView(shape_shop,context)
                val image = ShareImage(bitmap)
                share!!.setImage(image)
            }else{
                val bitmap = ImageLoader.captureView(shape_community,context)
                val image = ShareImage(bitmap)
                share!!.setImage(image)

            }
        }

        fun resetLp(v: View) {
            // The cast assumes v's parent is the bottom-sheet container, so v must already be set
            // as the dialog's content view.
            val behavior = BottomSheetBehavior.from(v.parent as View)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Keep the sheet expanded: whenever the user starts dragging it, snap it back.
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }



}
