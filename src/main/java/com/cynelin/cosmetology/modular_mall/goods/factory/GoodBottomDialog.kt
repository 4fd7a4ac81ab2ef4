/*
 * Shows a bottom sheet where the user picks a product spec and a quantity, then either hands the
 * spec to the listener for the cart or opens order confirmation. show() finds the starting spec
 * index with getSpecIndex, inflates the layout and wires the tag list and buttons. The chosen spec
 * lives in the local var model, which the tag-selection callback, the buy button and the add-cart
 * button all read and write. bindSpecViews fills price, stock, purchase limit and image for one
 * spec, and setViewData handles the case with no chosen spec. The GoodsButtonStrategy decides
 * which buttons appear and updates them when the selection changes.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_base.widget.tag.TagFlowLayout
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil
import com.cynelin.cosmetology.modular_function.uikit.TagFlowAdapter
import com.cynelin.cosmetology.modular_mall.CountClickView
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.CommitOrderBean
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean
import com.cynelin.cosmetology.modular_mall.listener.SpecConfirmListener
import com.cynelin.cosmetology.modular_mall.order.ConfirmOrderActivity

/**
 * Builds and shows the spec picker bottom sheet. The chosen spec is reported through
 * SpecConfirmListener.onSpecConfirmed, and a null argument means the selection was cleared.
 */
class GoodBottomDialog {
    companion object {
        /**
         * Values written into the spec's type field, so the listener can tell a confirmed
         * add-to-cart (ADD_CART) from a plain tag change inside the dialog (DIALOG_SELECT).
         */
        const val ADD_CART = 0x1
        const val DIALOG_SELECT = 0x2
        const val IS_REQUEST = 0x3
        fun show(
            context: Activity,
            iShopDialogimpl: GoodsButtonStrategy,
            isPreferredCoupon: Boolean = false,
            bean: ShopDetailBean,
            specListBean: ShopDetailBean.ProductSpecListBean?,
            listener: SpecConfirmListener
        ) {
            // The tag callback and both button handlers capture this var, so a selection made in
            // the tag list is what the buttons later act on. When the spec comes from the list,
            // setting its type or number changes that list element in bean.
            var model = specListBean
            val mShowAddCart = iShopDialogimpl.isAddCartEnabled()
            val mShowBuy = iShopDialogimpl.isBuyNowEnabled()
            // With a given spec this is its position in productSpecList, matched by id. With none
            // it is the cheapest spec's index, and with an empty or null list it is -1.
            var selectIndex = getSpecIndex(bean, model)
            // setCancelable(false) stops back-press or outside taps from closing the sheet, so it
            // closes only through ivClose, a successful buy or add-cart.
            val dialog = BottomDialog(context).apply { setCancelable(false) } // 初始化底部对话框
            var dialogContent = View.inflate(
                context,
                R.layout.modular_mall_market_pop_goods_specification,
                null
            ) // 获取对话框视图
            val iv_goods_img: ImageView =
                dialogContent.findViewById(R.id.iv_goods_img) // 商品图片
            val tv_price: TextView =
                dialogContent.findViewById(R.id.tv_price) // 商品价格
            val tv_goods_no: TextView =
                dialogContent.findViewById(R.id.tv_goods_no) // 库存
            val tv_buy_now: TextView =
                dialogContent.findViewById(R.id.tv_buy_now) // 立即购买
            val tv_add_cart: TextView =
                dialogContent.findViewById(R.id.tv_add_cart) // 加入购物车
            val sizeTv: TextView = // 规格
                dialogContent.findViewById(R.id.sizeTv)
            val countview: CountClickView =
                dialogContent.findViewById(R.id.countview) // 数量选择器
            val ivClose: ImageView = dialogContent.findViewById(R.id.iv_close) // 关闭按钮

            val tagFlowLayout: TagFlowLayout = dialogContent.findViewById(R.id.tagFlow)  //规格选择
            val limitNumTv: TextView = dialogContent.findViewById(R.id.limitNumTv)  //限购
            //初始化视图
            if (mShowAddCart) {
                tv_add_cart.visible()
            } else {
                tv_add_cart.gone()
            }
            if (mShowBuy) {
                tv_buy_now.visible()
            } else {
                tv_buy_now.gone()
            }
            // Lets the strategy adjust both buttons for the spec passed in, which may be null,
            // before any selection happens.
            iShopDialogimpl.updateAddCartButton(tv_add_cart, tv_buy_now, model)
            val productName = bean.productName
            val adapter = TagFlowAdapter(context, bean.productSpecList, tagFlowLayout, TagFlowAdapter.TYPE_SPEC)
            tagFlowLayout.adapter = adapter
            tagFlowLayout.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
                override fun onSelected(selectPosSet: Set<Int>) {

                    // A spec list normally allows one checked tag. If the set held several, the
                    // listener would be called for each one and the last index would win.
                    for (index in selectPosSet) {
                        selectIndex = index
                        model = bean.productSpecList!![index]
                        model?.type = DIALOG_SELECT
                        listener.onSpecConfirmed(bean.productSpecList!![index])
                    }
                    // Clearing the selection resets model to null and selectIndex to 0. The views
                    // below still show spec 0's data, but the buttons refuse to act until a tag is
                    // chosen again.
                    if (selectPosSet.isEmpty()) {
                        model = null
                        listener.onSpecConfirmed(null)
                        selectIndex = 0
                    }
                    // Runs after every selection change, including a cleared one, so the buttons
                    // follow the current model.
                    iShopDialogimpl.updateBuyNowButton(tv_add_cart, tv_buy_now, model)
                    if (model != null) {
                        bindSpecViews(
                            context,
                            countview,
                            iv_goods_img,
                            tv_price,
                            tv_goods_no,
                            limitNumTv,
                            bean,
                            model
                        )
                    } else {
                        setViewData(
                            context,
                            countview,
                            iv_goods_img,
                            tv_price,
                            tv_goods_no,
                            sizeTv,
                            limitNumTv,
                            bean,
                            selectIndex
                        )
                    }
                }

            })
            // Only a given spec gets its tag pre-checked. If the caller passed null, setViewData
            // shows the cheapest spec's data (selectIndex from getSpecIndex) but leaves model
            // null, so buying still asks the user to pick a spec.
            if (model != null) {
                tagFlowLayout.adapter.setCheckedPositions(selectIndex)
                //设置数据
                bindSpecViews(
                    context,
                    countview,
                    iv_goods_img,
                    tv_price,
                    tv_goods_no,
                    limitNumTv,
                    bean,
                    model
                )
            } else {
                //设置数据
                setViewData(
                    context,
                    countview,
                    iv_goods_img,
                    tv_price,
                    tv_goods_no,
                    sizeTv,
                    limitNumTv,
                    bean,
                    selectIndex
                )
            }
            //设置数量选择器最小数量
            countview.minCount = 1
            // Set after bindSpecViews has already set maxCount from stock and limit, so the picker
            // starts at 1 for every spec.
            countview.currCount = 1
            tv_buy_now.setOnClickListener {

                if (model == null) {
                    ToastUtils.showToast(context, "请选择规格")
                    return@setOnClickListener
                }
                // Stock is read from the current model at click time, so it reflects the latest
                // tag selection.
                val perreserveQuantity: Int? = model?.perreserveQuantity
                // A null, zero or negative stock shows a toast and the dialog stays open.
                if (perreserveQuantity == null || perreserveQuantity <= 0) {//无库存不可下单
                    ToastUtils.showToast(context, "暂无库存，无法下单")
                    return@setOnClickListener
                } else if (perreserveQuantity > 0) {
                    // The order holds exactly one entry: the chosen spec at the picker's count. It
                    // is sent to ConfirmOrderActivity as a JSON string through GsonUtils, together
                    // with the spec id, its stock and the coupon flag.
                    val orderList = ArrayList<CommitOrderBean>()
                    val count = countview.getCount()

                    orderList.add(
                        CommitOrderBean(
                            count,
                            "${model?.sellPrice}",
                            "${model?.picture}",
                            "$productName",
                            model?.id,
                            model?.specSort!!,
                            model!!.productId
                        )
                    )
                    val intent = Intent(context, ConfirmOrderActivity::class.java)
                    intent.putExtra("specId", model?.id)
                    intent.putExtra("orderBeanList", GsonUtils.toJson(orderList))
                    intent.putExtra("perreserveQuantity", perreserveQuantity)
                    intent.putExtra("isPreferredCoupon", isPreferredCoupon)
                    context.startActivity(intent)
                    // The sheet closes only after the confirmation screen has been started. Both
                    // early returns above leave it open.
                    dialog.dismiss()
                }

            }

            // Unlike buying, adding to the cart does not check stock here. It tags the spec with
            // ADD_CART and the current count, passes it to the listener and closes the sheet.
            tv_add_cart.click {

                if (model == null) {
                    ToastUtils.showToast(context, "请选择商品规格")
                    return@click
                }
                //主动选择
                model?.type = ADD_CART
                model?.number = countview.getCount()
                listener.onSpecConfirmed(model)
                dialog.dismiss()
            }
            // 关闭按钮点击事件
            ivClose.click {
                dialog.dismiss()
            }

            // 对话框设置
            dialog.setContentView(dialogContent) // 设置对话框内容
            // Clears the bottom-sheet container's background so the inflated layout's own
            // background is the only one visible. This must run after setContentView, because the
            // container only exists inside the window from then on.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundColor(Color.TRANSPARENT) // 确保背景透明
            dialog.show() // 显示对话框
        }

        /**
         * 设置视图数据（处理无规格场景）。
         *
         * @param countview 数量选择器视图
         * @param iv_goods_img 商品图片视图
         * @param tv_price 商品价格视图
         * @param tv_goods_no 商品编号/库存提示视图
         * @param selectIndex 当前选中的规格索引
         */
        fun setViewData(
            activity: Activity,
            countview: CountClickView,
            iv_goods_img: ImageView,
            tv_price: TextView,
            tv_goods_no: TextView,
            sizeTv: TextView,
            limitNumTv: TextView,
            bean: ShopDetailBean,
            selectIndex: Int
        ) {

            // A valid index shows that spec's data. At -1 (no specs, or the given spec's id was
            // not found) the spec label is hidden and only the first product picture is loaded,
            // while price, stock and count limits stay unchanged.
            if (selectIndex != -1) {
                //设置数据
                bindSpecViews(
                    activity,
                    countview,
                    iv_goods_img,
                    tv_price,
                    tv_goods_no,
                    limitNumTv,
                    bean,
                    bean.productSpecList?.get(selectIndex)
                )
            } else {
                sizeTv.gone()
                // The product picture list may be null or empty. In that case the image view is
                // left as it is.
                if (!bean?.pictureUrlList.isNullOrEmpty()) {
                    loadData(bean?.pictureUrlList!![0].pictureUrl, activity, iv_goods_img)
                }
            }
        }

        /**
         * 绑定规格信息到视图（填充数据并设置交互）。
         *
         * @param model 商品规格数据（为 null 时显示默认信息）
         * @param iv_goods_img 商品图片视图
         * @param tv_price 商品价格视图
         * @param tv_goods_no 商品编号/库存提示视图
         *
         * 逻辑：
         * - 非空规格：显示价格、库存并加载图片；空规格：显示默认值。
         * - 图片点击：打开图片预览页面。
         */
        private fun bindSpecViews(
            activity: Activity,
            countview: CountClickView,
            iv_goods_img: ImageView,
            tv_price: TextView,
            tv_goods_no: TextView,
            limitNumTv: TextView,
            bean: ShopDetailBean,
            model: ShopDetailBean.ProductSpecListBean?
        ) {
            // A null spec falls back to stock 0, price "0" and an empty picture, which also makes
            // the picker's maximum 0.
            val perreserveQuantity: Int
            val sellPrice: String
            val picture: String
            if (model == null) {
                perreserveQuantity = 0
                sellPrice = "0"
                picture = ""
            } else {
                sellPrice = "${model?.sellPrice}"
                perreserveQuantity = model.perreserveQuantity
                picture = "${model?.picture}"
            }
            //限购
            var limitNum = bean?.limitNum
            // A limitNum of null or 0 means no limit. Otherwise the maximum is the smaller of
            // stock and limit: with stock 8 and limit 3 the picker stops at 3 and shows "（限购3件）",
            // and with stock 2 and limit 3 it stops at 2.
            if (limitNum != null && limitNum != 0) {
                countview.maxCount = Math.min(perreserveQuantity, limitNum)  //设置数量选择器最大数量
                limitNumTv.text = "（限购" + limitNum + "件）"
                limitNumTv.visible()
            } else {
                countview.maxCount = perreserveQuantity  //设置数量选择器最大数量
                limitNumTv.gone()
            }
            // sellPrice was turned into a string above, so PriceFormatter gets the Kotlin text
            // form of the number.
            tv_price.text = PriceFormatter.formatPrice(sellPrice)  // 设置当前规格价格
            tv_goods_no.text = "剩余 $perreserveQuantity 件"  // 设置当前规格库存
            loadData(picture, activity, iv_goods_img)
        }

        /**
         * Loads the picture into the view with a placeholder and sets a tap handler that opens a
         * single-image preview of that same path.
         */
        private fun loadData(
            picture: String?,
            activity: Activity,
            iv_goods_img: ImageView
        ) {
            // 加载商品图片
            ImageLoader.loadImageAutoGif(
                iv_goods_img,  // 目标视图（商品图片 ImageView）
                picture,  // 图片路径
                R.drawable.ic_placeholder  // 占位图资源
            )
            iv_goods_img.click {
                // A null path is passed to the preview as an empty string.
                MojitoUtil.startSingle(activity, picture ?: "", iv_goods_img)
            }
        }

        /**
         * Only with model null does the lowest price win. The comparison is strict, so on a tie
         * the earlier spec stays. For example, with prices 30, 20, 20 the result is index 1. With
         * a non-null model the loop returns at the first id match, and it returns -1 if no spec
         * matches.
         */
        private fun getSpecIndex(
            bean: ShopDetailBean,
            model: ShopDetailBean.ProductSpecListBean?
        ): Int {
            var selectIndex = -1
            // 默认选中最低价格的规格（价格递增第一个）
            var defaultSelectIndex = -1
            // A null or empty spec list returns -1 before the loop, which is what sends
            // setViewData to its picture-only branch.
            if (bean.productSpecList.isNullOrEmpty()) return -1
            // 找到最小价格规格（价格递增第一个）
            var price = 0.0
            bean.productSpecList?.forEachIndexed { index, productSpecListBean ->
                if (model == null) {
                    //默认最小选择
                    if (index == 0) {
                        // Index 0 seeds the running minimum. The comparison on the next line then
                        // only replaces it with a strictly cheaper spec.
                        price = productSpecListBean.sellPrice
                        defaultSelectIndex = 0
                    }
                    if (productSpecListBean.sellPrice < price) {
                        price = productSpecListBean.sellPrice
                        defaultSelectIndex = index
                    }
                } else if (productSpecListBean.id == model.id) {
                    selectIndex = index
                    // Returns from getSpecIndex itself, not just from the lambda, which ends the
                    // search at the first matching id.
                    return selectIndex
                }
            }

            return defaultSelectIndex
        }

    }

}
