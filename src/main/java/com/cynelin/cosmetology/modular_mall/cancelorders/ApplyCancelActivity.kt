/*
 * Runs the refund request screen for one order item. It reads the order from a JSON intent extra,
 * shows the product summary and works out the refundable cap. The user picks a refund type and a
 * reason from dialogs, edits the amount and attaches up to three photos. The fields type, reason,
 * refundableAmount and picList are shared by the click handlers, the text and focus listeners and
 * setButtonBg. Submitting calls RefundModel, which uploads the photos first if any exist; the
 * successCancelOrder observer then posts a refresh event and closes the screen.
 */
package com.cynelin.cosmetology.modular_mall.cancelorders

import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SizeUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.LogFileUtil
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.SelectDialog2
import com.cynelin.cosmetology.modular_mall.bean.DialogSelectBean
import com.cynelin.cosmetology.modular_mall.listener.DialogSelectListener
import com.cynelin.cosmetology.modular_mall.model.RefundModel
import com.cynelin.cosmetology.modular_mall.orderlist.OrderType
import com.cynelin.cosmetology.modular_mine_export.bean.OrderSubBean
import com.noober.background.drawable.DrawableCreator
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.Filter

import kotlinx.android.synthetic.main.modular_mall_activity_apply_cancel_order.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ApplyCancelActivity : BaseVMActivity<RefundModel>(), TextWatcher {

    companion object {
        /**
         * Compared with the order's productType; a match sets type to TYPE_ST, which hides the
         * type row and changes the loading text on submit.
         */
        private const val PRODUCT_TYPE_ST = 1
        private const val TYPE_ST = 2
        private const val TYPE_UN_DELIVER = 0 //仅退款（无需退货）
        /**
         * Means no refund type is chosen; setButtonBg keeps the submit button disabled while type
         * has this value.
         */
        private const val TYPE_WAITING = -1 //未选择
        private const val TYPE_DELIVERED = 1 //退货退款
    }

    private var picAdapter: CancelPicAdapter? = null
    private var refundBean: OrderSubBean? = null
    /**
     * Stops a second dialog from opening while one is shown; the confirm callback in showDialog
     * clears it.
     */
    private var isShowDialog: Boolean = false
    /**
     * The upper limit for the amount field, set in initView; it stays 0.0 if the order data cannot
     * be parsed.
     */
    private var refundableAmount: Double = 0.0
    /**
     * Entries with type 1 are the "add picture" placeholder and entries with type 0 are chosen
     * photos with a url; the placeholder is kept last.
     */
    private var picList = mutableListOf<EditorPostBean>()
    /**
     * Caps the number of chosen photos and is also the album column count.
     */
    private val maxNum = 3
    private val reasonList: MutableList<DialogSelectBean> = mutableListOf()
    private val typeList: MutableList<DialogSelectBean> = mutableListOf()
    private var reason: String = ""
    private var type: Int = TYPE_WAITING
    private fun initInputMoney() {
        goods_money.filters = arrayOf(DecimalInputFilter())
        goods_money.typeface = Typeface.createFromAsset(assets, "DINCond-Bold.otf")
        goods_money.addTextChangedListener(this)
        goods_money.setOnClickListener {
            // The field becomes focusable only on a tap; the soft-input listener below makes it
            // unfocusable when the keyboard height drops to 0, so closing the keyboard ends focus
            // and runs the loss-of-focus check.
            goods_money.isFocusable = true
            goods_money.isFocusableInTouchMode = true
            goods_money.requestFocus()
            goods_money.findFocus()
            KeyboardUtils.showSoftInput(goods_money)
        }
        //软键盘收起时取消输入框焦点
        KeyboardUtils.registerSoftInputChangedListener(this) {
            if (it == 0) {
                goods_money.isFocusable = false
            }
        }
        // When the field loses focus its text is checked: empty restores the cap, a number above
        // the cap or equal to 0 opens a dialog, and anything else is a format error. With a cap of
        // 50.0, typing 60 shows the "over maximum" dialog, and confirming it resets the text to
        // 50.0.
        goods_money.setOnFocusChangeListener { view, hasFocus ->
            refundBean?.run {
                val curPrice = goods_money.text.toString()
                when (hasFocus) {
                    true -> {
                        if (!TextUtils.isEmpty(curPrice)) {
                            goods_money.setSelection(goods_money.length())
                        }

                    }

                    false -> {
                        when {
                            TextUtils.isEmpty(curPrice) -> {
                                goods_money.setText(refundableAmount.toString())
                            }
                            isNumeric(curPrice) -> {
                                curPrice.toDouble().run {
                                    // Both checks can fire for one value, but isShowDialog lets
                                    // only the first dialog appear.
                                    if (refundableAmount < this) showDialog("金额不能大于最大退款金额")
                                    if (this == 0.0) showDialog("金额不能为0元")
                                }
                            }
                            else -> {
                                showDialog("金额格式不对")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the grid with just the placeholder, so tapping it opens the album.
     */
    private fun initPic() {
        picList.add(
            EditorPostBean(
                resId = R.drawable.modular_mall_item_apply_cancel_picture,
                type = 1
            )
        )
        picAdapter = CancelPicAdapter(picList)
        picAdapter?.addChildClickViewIds(R.id.closeIv)
        postImageRl.adapter = picAdapter
        postImageRl.layoutManager = GridLayoutManager(this, 3)
        //图片点击
        picAdapter?.setOnItemClickListener { _, _, position ->
            if (picList[position].type == 1)
                chooseAlbum()
        }
        //删除按钮
        picAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.closeIv) {
                // After a delete the placeholder is put back if it is missing. Example: three
                // photos with no placeholder, delete one, the size becomes 2, no type-1 entry is
                // found, so the placeholder is appended at index 2.
                picList.removeAt(position) //移除本地list中的数据
                picAdapter?.notifyItemRemoved(position)//刷新移除的条目
                if (picList.size < maxNum) {
                    val filter = picList.filter { it.type == 1 }
                    if (filter.isNullOrEmpty()) {
                        picList.add(
                            EditorPostBean(
                                resId = R.drawable.modular_mall_item_apply_cancel_picture,
                                type = 1
                            )
                        )
                        picAdapter?.notifyItemInserted(picList.size - 1) //刷新视图
                    }
                }
            }
        }
    }

    private fun setViewData(data: OrderSubBean) {
        //图片
        ImageLoader.loadCenterCropImage(goods_image, data.specImage)
        //商品名称
        modular_mallTextview4.text = data.productName
        //商品规格
        specTv.text = "规格:  ${data.specName}"
        //商品价格
        goods_price.text = "¥${PriceFormatter.formatPrice(data.elementPrice.toString())}"
        //商品数量
        goods_num.text = "x" + "${data.elementQuantity}"
        //退款金额
        goods_money.setText(PriceFormatter.formatPrice(refundableAmount.toString()))
        refund_enable.text = "可修改，最多¥$refundableAmount"
    }

    override fun getLayoutId(): Int = R.layout.modular_mall_activity_apply_cancel_order

    override fun initView() {
        buildToolBar {
            title = "申请退款"
        }
        //初始化参数
        try {
            // The assignment happens before the !! checks, so a null realAmount or retrunFreight
            // shows the toast while refundBean stays set; the screen then shows a cap of 0.0.
            refundBean = GsonUtils.fromJson(intent.getStringExtra("refundBean"), OrderSubBean::class.java)
            refundBean?.run {
                // An order waiting for delivery takes priority over the product-type check; either
                // branch fixes type and hides the type row.
                if (orderStatus == OrderType.WAIT_DELIVER.type) {//待发货订单，隐藏类型选择，仅退款，无需退货
                    type = TYPE_UN_DELIVER
                    typeRl.hide()
                } else if (productType == PRODUCT_TYPE_ST) {
                    type = TYPE_ST
                    typeRl.hide()
                }
                refundableAmount = LogFileUtil.calcRefundableAmount(realAmount!!, retrunFreight!!)
            }
        } catch (e: Exception) {
            showToast("订单数据异常")
        }

        refundBean?.run {
            setViewData(this)
        }

        initInputMoney()

        initPic()

        // Clearing the selection returns type to TYPE_WAITING. Only the exact title "退货退款" maps to
        // TYPE_DELIVERED; any other title maps to TYPE_UN_DELIVER.
        typeRl.click {
            SelectDialog2.show(this@ApplyCancelActivity, typeList, object : DialogSelectListener {
                override fun onDialogSelected(bean: DialogSelectBean?) {
                    if (bean == null) {
                        typeTv.text = "请选择"
                        typeTv.setTextColor(Color.parseColor("#FFA6A6A6"))
                        type = TYPE_WAITING
                    } else {
                        typeTv.text = bean.title
                        typeTv.setTextColor(Color.parseColor("#FF1C1C1F"))
                        type = if (TextUtils.equals(bean.title, "退货退款")) {
                            TYPE_DELIVERED
                        } else {
                            TYPE_UN_DELIVER
                        }
                    }
                    setButtonBg()
                }
            })
        }

        reasonRl.click {
            // Reasons load lazily. If none have arrived, this tap only requests them and shows
            // loading, and the dialog does not open; the user taps again once the observer has
            // filled reasonList.
            if (reasonList.isEmpty()) {
                showLoading()
                refundBean?.run {
                    mViewModel.getReturnReason(orderStatus)
                }
            } else {
                SelectDialog2.show(this@ApplyCancelActivity, reasonList, object : DialogSelectListener {
                    override fun onDialogSelected(bean: DialogSelectBean?) {
                        if (bean == null) {
                            reasonTv.text = "请选择"
                            reasonTv.setTextColor(Color.parseColor("#FFA6A6A6"))
                            reason = ""
                        } else {
                            reasonTv.text = bean.title
                            reasonTv.setTextColor(Color.parseColor("#FF1C1C1F"))
                            reason = bean.title
                        }
                        setButtonBg()
                    }
                })
            }
        }

        // Type is not checked here, because setButtonBg disables the button until both type and
        // reason are set. A non-numeric amount returns without a message, and the amount is not
        // compared with the cap here; that check runs in the text and focus listeners.
        commit_data.click {
            if (refundBean == null) {
                return@click
            }
            if (TextUtils.isEmpty(reason)) {
                showToast("请选择退款原因")
                return@click
            }
            val money = goods_money.text.toString()
            if (!isNumeric(money)) {
                return@click
            }
            if (money.toDouble() == 0.0) {
                showDialog("金额不能为0元")
                return@click
            }
            if (TYPE_ST == type) {
                this@ApplyCancelActivity.showLoading("退款中，请稍等", cancelable = false)
            } else {
                this@ApplyCancelActivity.showLoading("申请中...", cancelable = false)
            }
            // Only real photos (type 0) are sent; the placeholder never is. Without photos,
            // cancelOrder is called directly with an empty image array.
            val uploadList = picList.filter { it.type == 0 }
            if (uploadList.isNotEmpty()) {
                mViewModel.handleImageList(
                    uploadList,
                    refundBean!!.id,
                    money,
                    type,
                    reason,
                    describtionEt.text.toString()
                )
            } else {
                mViewModel.cancelOrder(
                    refundBean!!.id,
                    money,
                    type,
                    reason,
                    describtionEt.text.toString(),
                    ArrayList<String>().toTypedArray()
                )
            }
        }
    }

    /**
     * Fills the two fixed type options and preloads reasons, but only when refundBean is already
     * set.
     */
    override fun initData() {
        typeList.add(DialogSelectBean("退货退款"))
        typeList.add(DialogSelectBean("仅退款（无需退货）"))
        refundBean?.run {
            mViewModel.getReturnReason(orderStatus)
        }
    }

    override fun startObserve() {
        mViewModel.reasonList.observe(this, Observer {
            // The list is cleared before it is refilled, so repeated loads do not duplicate
            // entries; this also dismisses the loading started by the reason row.
            reasonList.clear()
            dismissLoading()
            it.forEach { title ->
                reasonList.add(DialogSelectBean(title))
            }
        })
        mViewModel.successCancelOrder.observe(this, Observer {
            dismissLoading()
            // Asks other screens to reload the order before this one closes.
            EventBusUtil.postEvent("REFRESH_ORDER_DETAIL")
            showToast("提交退款申请成功")
            finish()
        })
    }

    /**
     * The button turns dark and is enabled only when both a type and a reason are chosen;
     * otherwise it is grey and disabled.
     */
    private fun setButtonBg() {
        val isOk = type != TYPE_WAITING && !TextUtils.isEmpty(reason)
        val colorStr = if (isOk) "#FF1C1C1F" else "#FFD0D2D4"
        commit_data.background = DrawableCreator.Builder().setCornersRadius(SizeUtils.dp2px(4f).toFloat()).setSolidColor(
            Color.parseColor(
                colorStr
            )
        ).build()
        commit_data.isEnabled = isOk
    }

    /**
     * 选择图片
     */
    private fun chooseAlbum() {
        // The selection limit is maxNum minus the photos already chosen; with one photo present
        // the album allows 2 more.
        Album.image(this)
            .multipleChoice()
            .widget(AlbumWidgetUtil.createWidget(this))
            .selectCount(maxNum - picList.filter { it.type == 0 }.size)
            .columnCount(maxNum)
            .camera(true)
            .filterSize(FileSizeFilter)
            .onResult(object : Action<ArrayList<AlbumFile>> {
                // Each photo is inserted just before the placeholder. Once the list reaches maxNum
                // + 1 entries (three photos plus the placeholder), the last entry, the
                // placeholder, is removed so no further adds are possible.
                override fun onAction(result: ArrayList<AlbumFile>) {
                    result.forEach {
                        picList.add(
                            picList.size - 1,
                            EditorPostBean(
                                url = it.path,
                                type = 0
                            )
                        )
                        if (picList.size == maxNum + 1) {
                            picList.removeAt(picList.size - 1)
                        }
                        picAdapter?.setList(picList)
                    }

                }
            })
            .start()
    }

    /**
     * Returns true for files of 12 MiB (12,582,912 bytes) or more, which the album then filters
     * out.
     */
    private object FileSizeFilter : Filter<Long> {
        override fun filter(attributes: Long?): Boolean {
            //12M及以上的文件被过滤
            return attributes!! >= 1024 * 1024 * 12
        }
    }

    /**
     * 是否为数字
     */
    private fun isNumeric(s: String): Boolean {
        // 验证整数和浮点数
        val isNumeric1 = RegexUtils.isMatch("^[1-9]\\d*|0$", s)
        // The first pattern accepts whole numbers such as "0" or "25"; the second accepts decimals
        // such as "25.", "25.5" or "0.50". "abc" or "-3" fails both and returns false.
        if (isNumeric1) {
            return isNumeric1
        }
        val isNumeric2 = RegexUtils.isMatch("^[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0$", s)
        if (isNumeric2) {
            return isNumeric2
        }
        return false
    }

    /**
     * 展示弹框
     */
    private fun showDialog(text: String) {
        // Does nothing without an order. Confirming always resets the amount to the cap, whatever
        // the message was.
        if (refundBean == null) return
        if (isShowDialog) return
        isShowDialog = true
        NormalDialogFragment.show(
            content = text,
            fragmentManager = supportFragmentManager, cancelable = false,
            onConfirm = {
                isShowDialog = false
                goods_money.setText(refundableAmount.toString())
            }
        )
    }


    override fun afterTextChanged(editable: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Checks every edit as it is typed: a number above the cap opens the dialog and hides the
     * keyboard. Hiding the keyboard then ends focus and runs the focus check, and isShowDialog
     * blocks a second dialog there.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(s) && isNumeric(s.toString())) {
            s.toString().toDouble().run {
                if (refundBean != null && refundableAmount < this) {
                    showDialog("金额不能大于最大退款金额")
                    KeyboardUtils.hideSoftInput(goods_money)
                }
            }
        }
    }

    override fun initVM(): RefundModel = getViewModel()

}
