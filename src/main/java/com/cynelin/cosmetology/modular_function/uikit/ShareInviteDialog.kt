/*
 * Builds a non-cancelable bottom-sheet dialog showing an invite card with a QR code for a
 * registration page that carries the current user's nickname and the given number. Once the QR
 * bitmap finishes loading, the whole card area is captured and shown as a picture in a second
 * image view. Each of the three share buttons captures the card view at tap time, puts that bitmap
 * into the share params and hands them to the global BiliShare client for WeChat, WeChat Moments
 * or QQ. The sheet is forced open and snaps back open whenever it is dragged.
 */
package com.cynelin.cosmetology.modular_function.uikit

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bilibili.socialize.share.core.BiliShare
import com.bilibili.socialize.share.core.BiliShareConfiguration
import com.bilibili.socialize.share.core.SocializeListeners
import com.bilibili.socialize.share.core.SocializeMedia
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamImage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_function.R
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil
import java.net.URLEncoder

/**
 * 邀请分享底部弹窗
 */
class ShareInviteDialog {

    companion object {

        /**
         * The params must be non-null before any share button is tapped, because addImage writes
         * the captured card into them with a non-null assertion. The listener is passed straight
         * to every share call, and numb is both printed on the card and embedded in the QR link.
         */
        fun show(context: Activity, params: ShareParamImage? = null, listener: SocializeListeners.ShareListener? = null,numb:String? = null) {
            val dialog = BottomDialog(context)
            val view = View.inflate(context, R.layout.modular_function_dialog_share_invite_item, null).apply {
                val close = findViewById<ImageView>(R.id.closeIv)
                val wxlayout = findViewById<LinearLayout>(R.id.wxLayout)
                val circleLayout = findViewById<LinearLayout>(R.id.circleLayout)
                val qqLayout = findViewById<LinearLayout>(R.id.qqLayout)
                val imShapePic = findViewById<ImageView>(R.id.im_shape_pic)
                val inviteNumbTv = findViewById<TextView>(R.id.inviteNumbTv)
                val shapeInvite = findViewById<RelativeLayout>(R.id.shape_invite)
                val shapeInviteCv = findViewById<CardView>(R.id.shapeInviteCv)
                val inviteIv = findViewById<ImageView>(R.id.inviteIv)
                // Both values are UTF-8 URL-encoded, and the encoder's '+' for spaces is turned
                // into %20, so a nickname "Ann Lee" becomes "Ann%20Lee". A null numb is
                // interpolated as the text "null". The bitmap is 800 by 800 pixels.
                val qrCodeBitmap = MojitoUtil.createQrCode("https://www.shop.example/h5/#/register?nickName=${URLEncoder.encode("${UserInfoStore.getUserInfo().nick}", "UTF-8").replace("+", "%20")}&userid=${URLEncoder.encode("$numb", "UTF-8").replace("+", "%20")}", 800, 800, "UTF-8", "H", "1")
                val imageLoader = ImageLoader()
                imageLoader.loadBitmapWithCallback(imShapePic,qrCodeBitmap)
                inviteNumbTv.text = numb
                // When ImageLoader reports that loading has finished, the shapeInvite container,
                // which holds the QR view, is captured and the resulting bitmap is displayed in
                // inviteIv.
                imageLoader.callback = ImageLoader.LoadCallback {
                    val captureImageFromView = ImageLoader.captureScreen(shapeInvite,context)
                    ImageLoader.loadBitmap(inviteIv,captureImageFromView)
                }

                //设置配置文件
                val configuration = BiliShareConfiguration.Builder(context)
                        .sina("YOUR_SINA_APP_KEY")
                        .qq("YOUR_QQ_APP_ID")
                        .weixin("YOUR_WEIXIN_APP_ID")
                        .a(ShareResultListener())
                        .build()
                // The shared global client is reconfigured every time show runs, so the most
                // recent configuration applies to every later share.
                val mShareClient = BiliShare.global()
                mShareClient.config(configuration)
                close.setOnClick {
                    dialog.dismiss()
                }
                wxlayout.setOnClick {
                    // The capture is taken at click time, so the shared image matches what the
                    // card shows at that moment.
                    addImage(params, context,shapeInviteCv)
                    mShareClient.share(context,SocializeMedia.WEIXIN,params,listener)
                }
                circleLayout.setOnClick {
                    addImage(params, context,shapeInviteCv)
                    mShareClient.share(context,SocializeMedia.WEIXIN_MONMENT,params,listener)
                }
                qqLayout.setOnClick {
                    addImage(params, context,shapeInviteCv)
                    mShareClient.share(context,SocializeMedia.QQ,params,listener)
                }
            }
            // resetLp must run after setContentView, because it reads view.parent, which is only
            // set once the view sits inside the sheet container.
            dialog.setContentView(view)
            resetLp(view)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            // Clears the sheet container's default background, so only the inflated layout's own
            // shapes are visible around the card.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }

        /**
         * Renders shapeInviteCv to a bitmap and stores it as the image of the given share params.
         * The share call that follows sends whatever image was set here.
         */
        private fun addImage(image: ShareParamImage?, activity: Activity, shapeInviteCv: CardView) {
            val captureImageFromView = ImageLoader.captureView(shapeInviteCv,activity)
            val shareImage = ShareImage(captureImageFromView)
            image!!.setImage(shareImage)
        }

        /**
         * 展开底部弹窗，并在拖动时保持展开
         */
        private fun resetLp(view: View) {
            // This cast fails if the view has not yet been attached to a parent.
            val parent = view.parent as View
            val behavior = BottomSheetBehavior.from(parent)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED //展开
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Any drag immediately snaps the sheet back to expanded, so swiping cannot
                    // collapse it. Together with setCancelable(false), this leaves the close icon
                    // as the dialog's own dismiss path.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }
    }
}
