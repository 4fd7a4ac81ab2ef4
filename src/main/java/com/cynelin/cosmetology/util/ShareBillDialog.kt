/*
 * Shows a bottom-sheet dialog that shares a rendered card image to WeChat, WeChat Moments, QQ or
 * Weibo. show() picks one of two layouts by flag, fills in the text, title and picture, and keeps
 * the card view in a companion field. It then configures BiliShare.global() and wires each channel
 * button. A tap posts a task to the main looper. That task calls addImage, which renders the
 * stored card to a bitmap and sets it on params just before share runs. On dismiss, a field is
 * cleared only if it still holds this dialog's card.
 */
package com.cynelin.cosmetology.util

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
import com.bilibili.socialize.share.core.SocializeMedia
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamImage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.ktx.ext.listener.ShareListener
import com.cynelin.cosmetology.ktx.ext.setOnClick

class ShareBillDialog {
    companion object {
        /**
         * These fields are overwritten on every show(), so they hold the views of the most
         * recently inflated dialog until that dialog is dismissed.
         */
        private var mainHandler: Handler? = null
        var shape_community: LinearLayout? = null
        var shape_shop: CardView? = null

        /**
         * flag true uses dialog_sharebill, puts sellPrice in tv_pirce and stores the card in
         * shape_shop. flag false uses dialog_share_community, puts sellPrice in content and stores
         * the card in shape_community. params is dereferenced with !! in addImage, so it has to be
         * non-null by the time a channel is tapped.
         */
        fun show(
            context: Activity,
            params: ShareParamImage? = null,
            flag: Boolean,
            url: String? = null,
            name: String? = null,
            sellPrice: String? = null,
            listener: ShareListener? = null
        ) {
            var dialog = BottomSheetDialog(context)

            var view = View.inflate(context, getlayout(flag), null)
            val tvShareCancle = view.findViewById<ImageView>(R.id.closeIv)
            val shareWx = view.findViewById<LinearLayout>(R.id.wxLayout)
            val shareCircle = view.findViewById<LinearLayout>(R.id.circleLayout)
            val shareQQ = view.findViewById<LinearLayout>(R.id.qqLayout)
            val shareWeibo = view.findViewById<LinearLayout>(R.id.weiboLayout)
            val headImg = view.findViewById<ImageView>(R.id.im_shape_pic)
            if (flag) {
                val price = view.findViewById<TextView>(R.id.tv_pirce)
                shape_shop = view.findViewById(R.id.shape_shop)
                price.setText(sellPrice)
            } else {
                // Both layouts give the card the id shape_shop, so the dismiss listener can find
                // it with one lookup whichever flag was used.
                shape_community = view.findViewById(R.id.shape_shop)
                val price = view.findViewById<TextView>(R.id.content)
                price.setText(sellPrice)
            }

            val title = view.findViewById<TextView>(R.id.productName)

            ImageLoader.loadImage(headImg, url)


            title.text = name
            // This field is replaced on every show(). The click lambdas read it when tapped, so
            // they post through the handler created by the latest show().
            mainHandler = Handler(Looper.getMainLooper())
            val shareQQConfiguration = BiliShareConfiguration.Builder(context)
                .sina("YOUR_WEIBO_APP_KEY")
                .qq("YOUR_QQ_APP_ID")
                .weixin("YOUR_WECHAT_APP_ID")
                .a(ShareCallback())
                .build()
            // The same configuration is passed to the global instance on every show(), before any
            // button is tapped.
            val shareBiz = BiliShare.global()
            shareBiz.config(shareQQConfiguration)
            tvShareCancle.setOnClick {
                dialog.dismiss()
            }
            //微信分享
            shareWx.setOnClick {
                // The bitmap is captured inside the posted task, right before share. It therefore
                // reflects the card as laid out when the user taps, not when the dialog was built.
                mainHandler?.post {
                    if (flag) {
                        addImage(params, flag, context)
                    } else {
                        addImage(params, flag, context)
                    }
                    shareBiz.share(
                        context, SocializeMedia.WEIXIN,
                        params,
                        listener
                    )
                }
            }
            //朋友圈分享
            shareCircle.setOnClick {
                mainHandler?.post {
                    if (flag) {
                        addImage(params, flag, context)
                    } else {
                        addImage(params, flag, context)
                    }
                    shareBiz.share(
                        context,
                        SocializeMedia.WEIXIN_MONMENT, params, listener
                    )
                }
            }
            //QQ分享
            shareQQ.setOnClick {
                mainHandler?.post {
                    if (flag) {
                        addImage(params, flag, context)
                    } else {
                        addImage(params, flag, context)
                    }
                    shareBiz.share(
                        context,
                        SocializeMedia.QQ,
                        params,
                        listener
                    )
                }
            }
            //微博分享
            shareWeibo.setOnClick {
                mainHandler?.post {
                    if (flag) {
                        addImage(params, flag, context)
                    } else {
                        addImage(params, flag, context)
                    }
                    shareBiz.share(
                        context,
                        SocializeMedia.SINA, params, listener
                    )
                }
            }
            dialog.setContentView(view)
            // This must come after setContentView, because resetLp casts view.parent. That parent
            // only exists once the dialog has attached the view to its sheet container.
            resetLp(view)
            // Clears the sheet container's own background, so only the inflated layout's
            // background is drawn.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Compares by identity. If another show() ran in the meantime, the fields hold the
            // newer dialog's card and are left alone.
            dialog.setOnDismissListener {
                val captured = view.findViewById<View>(R.id.shape_shop)
                if (shape_shop === captured) shape_shop = null
                if (shape_community === captured) shape_community = null
            }
            dialog.show()
        }

        /**
         * order picks which stored card to render, true for shape_shop and false for
         * shape_community. The resulting bitmap is wrapped in ShareImage and set on image.
         */
        private fun addImage(image: ShareParamImage?, order: Boolean, context: Activity) {
            if (order) {
                val bitmap = ImageLoader.viewToBitmap(shape_shop, context)
                val imageToShare = ShareImage(bitmap)
                image!!.setImage(imageToShare)
            } else {
                val bitmap = ImageLoader.viewToBitmap(shape_community, context)
                val imageToShare = ShareImage(bitmap)
                image!!.setImage(imageToShare)
            }
        }

        //设置dialog弹出高度，全屏高度
        fun resetLp(v: View) {
            // The parent is the bottom-sheet container. BottomSheetBehavior.from needs its layout
            // params to carry a BottomSheetBehavior. Setting STATE_EXPANDED opens the sheet fully
            // instead of at its peek height.
            val parent = v.parent as View
            val behavior = BottomSheetBehavior.from(parent)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        //修改dialog布局
        private fun getlayout(z: Boolean): Int {
            // true maps to the bill layout and false to the community layout, matching the flag
            // meaning used in show().
            return if (z)
                R.layout.dialog_sharebill
            else R.layout.dialog_share_community
        }
    }
}
