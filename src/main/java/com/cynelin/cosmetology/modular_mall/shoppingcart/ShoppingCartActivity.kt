/*
 * Shows the shopping cart: it loads the cart through ShoppingCartModel, lists the items in
 * ShoppingCartAdapter and keeps selection counts and a running price for the checked items.
 * LiveData observers in startObserve react to the model's results; a new list resets every
 * selection and total, and other results update single rows or reload the cart. A row's child
 * click first stores selectPosition and shoppingCartBean, and the later collect results and spec
 * callbacks act on that stored row. The toolbar text switches between normal mode (price and
 * checkout) and edit mode (delete and collect). In both modes checkedNum is compared with the
 * per-status counts from countListNum to tick the select-all boxes.
 */
package com.cynelin.cosmetology.modular_mall.shoppingcart

import android.graphics.Color
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_base.ktx.ext.*
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.CommitOrderBean
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean
import com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity
import com.cynelin.cosmetology.modular_mall.listener.ProductSpecListener
import com.cynelin.cosmetology.modular_mall.listener.ShoppingCartListener
import com.cynelin.cosmetology.modular_mall.model.ShoppingCartModel
import com.cynelin.cosmetology.modular_mall.order.ConfirmOrderActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.HashMap

/**
 * Passes itself to the adapter and to the spec dialog as their listener, so their callbacks come
 * back through onSpecSelected and onCartChanged.
 */
class ShoppingCartActivity : BaseVMActivity<ShoppingCartModel>(), ProductSpecListener,
    ShoppingCartListener {

    /**
     * Number of ids gathered by the last selectIds or selectInvalidIds call, shown in the delete
     * confirmation text.
     */
    var selectNum = 0

    /**
     * Per-status counts filled by countListNum: status 0 is normal, 1 or 2 is low stock, 3 is
     * invalid, and any other status is waiting. skillNum is counted separately, so one item can
     * fall into two counts.
     */
    var normalNum = 0
    private var invalidNum = 0
    var noStockNum = 0
    /**
     * Updated step by step as rows are ticked. It is compared with normalNum in normal mode, or
     * with normalNum + noStockNum + skillNum in edit mode, to decide when a select-all box is
     * ticked.
     */
    var checkedNum = 0
    var skillNum = 0
    private var waitSkillNum = 0

    /**
     * Sum of sellPrice × quantity over the checked normal items, shown in goods_money; checkout
     * only proceeds while it is above zero.
     */
    var goodsPrice = 0.0

    var shoppingCartAdapter: ShoppingCartAdapter? = null

    var collectImage: ImageView? = null

    /**
     * Row taken from the last child click; collect results and spec changes write into this bean.
     */
    var shoppingCartBean: ShoppingCartBean? = null

    var selectPosition = 0

    /**
     * Receives onSpecSelected calls for specs that are null or not of type 1, if it is set.
     */
    private var listener: ProductSpecListener? = null

    /**
     * Spec of shoppingCartBean whose id matches its specId, with number set to the cart quantity;
     * onSpecSelected compares it with the newly chosen spec.
     */
    var productSpecListBean: ShopDetailBean.ProductSpecListBean? = null

    var isEditStatus = false

    /**
     * When true, the refreshListData observer reloads the whole cart after an update instead of
     * only recounting the price.
     */
    var isFreshShoppingData = false

    var editText: TextView? = null

    private var invalidIds: String? = null
    var toolBarBuild: ToolBarBuild? = null
    private var isIgnoreAllChange = false
    var isIgnoreChange = false

    private var deleteNum = 0
    override fun startObserve() {
        mViewModel.shoppingListData.observe(this, Observer {
            this.dismissLoading()
            // Stops the adapter timer before the list is replaced; it restarts below only when
            // there are skill items.
            shoppingCartAdapter?.cancelTime()
            shoppingList.clear()
            shoppingList.addAll(it)
            // Counts are rebuilt before setList, so the adapter's invalidNum and each item's
            // firstInvalid flag are ready when rows bind.
            countListNum()
            findViewById<SmartRefreshLayout>(R.id.shopping_smartRefreshLayout).finishRefresh()
            // A new list clears both select-all boxes, checkedNum and the price, because no
            // earlier selection is carried over.
            findViewById<CheckBox>(R.id.shopping_check).isChecked = false
            findViewById<CheckBox>(R.id.edit_check).isChecked = false
            checkedNum = 0
            goodsPrice = 0.0
            findViewById<NumTextView>(R.id.goods_money).text = "0"
            shoppingCartAdapter?.isSelectAll = false
            shoppingCartAdapter?.isHaveInvalid = false
            // The lastTv footer is shown only when the list has four or more items.
            if (shoppingList.size >= 4) {
                findViewById<TextView>(R.id.lastTv).show()
            } else {
                findViewById<TextView>(R.id.lastTv).hide()
            }
            if (shoppingList.size == 0) {
                toolBarBuild?.titleTv?.text = "购物车"
                editText?.hide()
                showEmptyView(loadingEnum = LoadingEnum.NO_SHOPPING_CART)
            } else {
                toolBarBuild?.titleTv?.text = "购物车(${shoppingList.size})"
                shoppingCartAdapter?.setList(shoppingList)
                if (skillNum != 0) {
                    shoppingCartAdapter?.startTime()
                }
            }
            // Writing the formatted zero replaces the raw "0" set above.
            goodsPrice = 0.0
            findViewById<NumTextView>(R.id.goods_money).text =
                PriceFormatter.format(goodsPrice)
        })
        mViewModel.collectStatusData.observe(this, Observer {
            this.dismissLoading()
            setCollectStatus(it)
        })
        mViewModel.deleteCollectData.observe(this, Observer {
            this.dismissLoading()
            setDeleteCollect(it)
        })
        // After a deletion the cart is reloaded with the loading view shown, and the new list then
        // arrives through shoppingListData.
        mViewModel.cartChangedData.observe(this, Observer {
            this.dismissLoading()
            this.showToast("删除成功")
            mViewModel.refreshCart()
            showLoading()
        })
        mViewModel.specChangedData.observe(this, Observer {
            this.dismissLoading()
            this.showToast("删除成功")
            mViewModel.refreshCart()
            showLoading()
        })
        // The toast text reports a successful collect, after which the adapter's collectStatus is
        // called.
        mViewModel.deleteResultData.observe(this, Observer {
            this.dismissLoading()
            this.showToast("收藏成功")
            shoppingCartAdapter?.collectStatus()
        })
        // Follows updateCart. The price of the checked normal items is recomputed, and the list is
        // reloaded only when onSpecSelected set isFreshShoppingData.
        mViewModel.refreshListData.observe(this, Observer {
            this.dismissLoading()
            totalMoney(1)
            if (isFreshShoppingData) {
                initData()
            }
        })
    }

    /**
     * Statuses [0, 1, 3, 3, 5], with ifSkill on the status-5 item, give normal 1, noStock 1,
     * invalid 2, waitSkill 1 and skill 1. Only the first status-3 item gets firstInvalid = true.
     */
    fun countListNum() {
        normalNum = 0
        noStockNum = 0
        invalidNum = 0
        waitSkillNum = 0
        skillNum = 0
        for (item in shoppingList){
            // Skill items are counted apart from status, except that status 4 is left out.
            if (item.ifSkill&&item.status != 4){
                skillNum ++
            }
            if (item.status == 0) {//正常
                normalNum++
            } else if (item.status == 1 || item.status == 2) {//库存不足
                noStockNum++
            } else if (item.status == 3){//无效
                invalidNum++
                item.firstInvalid = invalidNum == 1
            } else {
                waitSkillNum++
            }
        }

        // The adapter's invalidNum is updated only when it is non-zero, so once no invalid items
        // remain it keeps its previous value.
        if (invalidNum != 0){
            shoppingCartAdapter?.invalidNum = invalidNum
        }

    }

    /**
     * The same list is handed to the adapter. Items are changed in place (isChecked, spec fields),
     * and the adapter and these counts read those changes.
     */
    val shoppingList: MutableList<ShoppingCartBean> = mutableListOf()

    //提交订单
    fun getOrderBean() {
        val map: HashMap<String, Any> = HashMap()
        var list: MutableList<CommitOrderBean> = mutableListOf()
        shoppingList.filter {it.isChecked}.forEach {
            val commitOrderBean = CommitOrderBean(
                it.quantity,
                it.sellPrice.toString(),
                it.picture,
                it.productName,
                it.specId,
                it.specSort,
                it.productId
            )
            commitOrderBean.cartId = it.id
            list.add(commitOrderBean)
        }
        map["orderBeanList"] = GsonUtils.toJson(list)
        IntentHelper.startActivity(mContext, ConfirmOrderActivity::class.java, map)
    }

    //选无效商品
    fun selectInvalidIds(): String {
        var type: String? = null
        selectNum = 0
        shoppingList.filter {it.status == 3}.forEach {
            if (type == null) {
                type = it.id.toString()
            } else {
                type = "${type}," + it.id
            }
            it.isChecked = true
            selectNum++
        }
        return type!!
    }

    /**
     * Returns the comma-joined ids of the checked items, or null when none are checked, and sets
     * selectNum for the dialog text.
     */
    fun selectIds(): String? {
        var type: String? = null
        selectNum = 0
        shoppingList.filter { it.isChecked }.forEach {
            if (type == null) {
                type = it.id.toString()
            } else {
                type = "${type}," + it.id
            }
            selectNum++
        }
        return type
    }

    /**
     * Same join over productId with no count; two checked rows of the same product give that id
     * twice.
     */
    fun selectProductIds(): String? {
        var type: String? = null
        shoppingList.filter { it.isChecked }.forEach {
            if (type == null) {
                type = it.productId.toString()
            } else {
                type = "${type}," + it.productId
            }
        }
        return type
    }

    /**
     * Finds the spec whose id equals the row's specId and copies the cart quantity into its
     * number. With no match, productSpecListBean keeps its previous value.
     */
    fun setProductSpecListBean() {
        if (shoppingCartBean?.productSpecList == null) return
        for (tempBean: ShopDetailBean.ProductSpecListBean in shoppingCartBean?.productSpecList!!) {
            if (shoppingCartBean != null && shoppingCartBean?.specId == tempBean.id) {
                productSpecListBean = tempBean
                productSpecListBean?.number = shoppingCartBean?.quantity!!
            }
        }
    }

    /**
     * Flips the row's box. In normal mode the price changes by sellPrice × quantity, so 12.5 × 2
     * adds 25.0. In edit mode only checkedNum changes.
     */
    fun setCheckStatus(checkBox: CheckBox, cartBean: ShoppingCartBean) {
        val status = !checkBox.isChecked
        checkBox.isChecked = status
        if (status) {
            cartBean.isChecked = true
            if (!isEditStatus) {
                checkedNum++
                if (checkedNum == normalNum) {
                    findViewById<CheckBox>(R.id.shopping_check).isChecked = true
                }
                goodsPrice += cartBean.sellPrice * cartBean.quantity.toDouble()
                findViewById<NumTextView>(R.id.goods_money).text =
                    PriceFormatter.format(goodsPrice)
            } else {
                checkedNum++
                if (checkedNum == normalNum + noStockNum + skillNum) {
                    findViewById<CheckBox>(R.id.edit_check).isChecked = true
                }
            }
        } else {
            // Unticking any row clears both select-all boxes, whatever the mode.
            findViewById<CheckBox>(R.id.shopping_check).isChecked = false
            findViewById<CheckBox>(R.id.edit_check).isChecked = false
            cartBean.isChecked = false
            checkedNum--
            if (!isEditStatus) {
                goodsPrice -= cartBean.sellPrice * cartBean.quantity.toDouble()
                findViewById<NumTextView>(R.id.goods_money).text =
                    PriceFormatter.format(goodsPrice)
            }
        }
    }

    /**
     * Used for low-stock rows. It never touches the price and always checks against the edit-mode
     * total.
     */
    fun setNoStockCheck(checkBox: CheckBox, cartBean: ShoppingCartBean) {
        val status = !checkBox.isChecked
        checkBox.isChecked = status
        cartBean.isChecked = status
        if (status) {
            checkedNum++
            if (checkedNum == normalNum + noStockNum + skillNum) {
                findViewById<CheckBox>(R.id.edit_check).isChecked = true
            }
        } else {
            checkedNum--
            findViewById<CheckBox>(R.id.edit_check).isChecked = false
        }
    }

    /**
     * Marks the stored row as not collected and swaps the star on the ImageView saved when the row
     * was clicked.
     */
    fun setDeleteCollect(deleteCollection: String?) {
        shoppingCartBean?.isCollection = false
        collectImage?.setImageResource(R.drawable.modular_mall_shopping_collect_star)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the adapter timer when the screen is destroyed.
        shoppingCartAdapter?.cancelTime()
    }

    override fun getLayoutId() = R.layout.modular_mall_activity_shopping_cart

    override fun initView() {
        this.toolBarBuild = buildToolBar {
            title = ""
            // Each press zeroes checkedNum. Entering edit mode also clears the price and the
            // select-all box and swaps the commit bar for the edit bar; leaving edit mode swaps
            // them back.
            editText = addRightText("编辑") {
                checkedNum = 0
                if (!isEditStatus) {
                    checkedNum = 0
                    goodsPrice = 0.0
                    findViewById<NumTextView>(R.id.goods_money).text = "0"
                    shoppingCartAdapter?.isEditStatus = true
                    shoppingCartAdapter?.isSelectAll = false
                    findViewById<CheckBox>(R.id.shopping_check).isChecked = false
                    isIgnoreChange = true
                    shoppingCartAdapter?.notifyData()
                    editText?.text = "完成"
                    isEditStatus = true
                    findViewById<RelativeLayout>(R.id.commit_layout).hide()
                    findViewById<RelativeLayout>(R.id.edit_layout).show()
                } else {
                    shoppingCartAdapter?.isEditStatus = false
                    shoppingCartAdapter?.isSelectAll = false
                    findViewById<CheckBox>(R.id.edit_check).isChecked = false
                    isIgnoreChange = true
                    isEditStatus = false
                    shoppingCartAdapter?.notifyData()
                    editText?.text = "编辑"
                    findViewById<RelativeLayout>(R.id.commit_layout).show()
                    findViewById<RelativeLayout>(R.id.edit_layout).hide()
                }
            }.apply { setTextColor(Color.BLACK) }
        }

        shoppingCartAdapter = ShoppingCartAdapter(shoppingList, this)
        // Only views registered here reach the child-click listener in initItemViewClick.
        shoppingCartAdapter?.addChildClickViewIds(
            R.id.collect_btn,
            R.id.delete_btn,
            R.id.select_spec,
            R.id.shopping_normal_linear,
            R.id.shopping_stock_linear,
            R.id.retry_select,
            R.id.normal_onclick,
            R.id.invalid_onclick,
            R.id.clear_invalid,
            R.id.invalid_delete_btn
        )
        // The size check avoids indexing an empty list.
        shoppingCartAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if (shoppingList.size == 0) return@OnItemClickListener
            GoodsDetailActivity.startById(mContext, shoppingList[position].productId)
        })

        // Pull-to-refresh reloads the cart with load-more disabled; finishRefresh is called in the
        // shoppingListData observer.
        findViewById<SmartRefreshLayout>(R.id.shopping_smartRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.shopping_smartRefreshLayout).run {
            setOnRefreshListener(OnRefreshListener {
                mViewModel.refreshCart()
            })
        }
        initItemViewClick()
        findViewById<RecyclerView>(R.id.shopping_recycler).adapter = shoppingCartAdapter
        findViewById<RecyclerView>(R.id.shopping_recycler).layoutManager =
            LinearLayoutManager(mContext)
        (findViewById<RecyclerView>(R.id.shopping_recycler).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        //结算,删除,喜欢
        findViewById<TextView>(R.id.settle_accounts).onClick {
            // Checkout needs a positive price, which means at least one checked normal item with a
            // non-zero price.
            if (goodsPrice > 0) {
                getOrderBean()
            }
        }
        findViewById<LinearLayout>(R.id.edit_check_linear).onClick {
            val status = !findViewById<CheckBox>(R.id.edit_check).isChecked
            findViewById<CheckBox>(R.id.edit_check).isChecked = status
            shoppingCartAdapter?.selectAll(status)
            // Uses the same total that setCheckStatus and setNoStockCheck check against in edit
            // mode.
            checkedNum = if (status) normalNum + noStockNum + skillNum else 0
        }
        findViewById<LinearLayout>(R.id.shopping_check_linear).onClick {
            // The toggle runs only while the CheckBox reports itself pressed. Selecting all prices
            // every normal item through totalMoney(0) and sets checkedNum to normalNum.
            if (findViewById<CheckBox>(R.id.shopping_check).isPressed) {//自己点击
                val status = !findViewById<CheckBox>(R.id.shopping_check).isChecked
                findViewById<CheckBox>(R.id.shopping_check).isChecked = status
                shoppingCartAdapter?.selectAll(status)
                if (status) {
                    totalMoney(0)
                    checkedNum = normalNum
                } else {
                    checkedNum = 0
                    goodsPrice = 0.0
                    findViewById<NumTextView>(R.id.goods_money).text = "0"
                }
            }
        }
        findViewById<TextView>(R.id.edit_delete).onClick {
            val items: String? = this.selectIds()
            // With nothing checked, selectIds returns null and no dialog opens.
            if (items == null) {//请选择商品
                return@onClick
            }
            NormalDialogFragment.show(
                "${selectNum}个宝贝删除？",
                cancelText = "取消",
                confirmText = "删除",
                fragmentManager = this.supportFragmentManager,
                onConfirm = {
                    this.showLoading()
                    mViewModel.deleteCartItems(items)
                }
            )
        }
        // Collects the checked products in one call; nothing happens when none are checked.
        findViewById<TextView>(R.id.edit_collect).onClick {
            val items: String? = this.selectProductIds()
            if (items != null) {
                showLoading()
                mViewModel.collectSelected(items)
            }
        }
    }

    /**
     * Also called from the refreshListData observer when isFreshShoppingData is set.
     */
    override fun initData() {
        mViewModel.refreshCart()
        showLoading()
    }

    override fun initVM(): ShoppingCartModel = getViewModel()

    /**
     * The returned int is stored as collectionId, which a later cancelCollection call for this row
     * uses.
     */
    fun setCollectStatus(collectStatus: Int) {
        shoppingCartBean?.isCollection = true
        shoppingCartBean?.collectionId = collectStatus
        collectImage?.setImageResource(R.drawable.modular_mall_shopping_collect_star_yes)
    }

    // type 为 0 时按全部正常商品计价，否则只计选中的正常商品
    fun totalMoney(type: Int) {
        // Items with status 10.0 × 1 checked and 5.0 × 3 unchecked give 10.0 for type 1 and 25.0
        // for type 0. Items not in status 0 never count.
        goodsPrice = 0.0
        for(bean in shoppingList){
            if (bean.status == 0) {
                if (bean.isChecked || type == 0) {
                    goodsPrice += bean.sellPrice * bean.quantity.toDouble()
                }
            }
        }
        findViewById<NumTextView>(R.id.goods_money).text = PriceFormatter.format(goodsPrice)
    }

    /**
     * Refreshes the title, empty view, footer and price from the current list, then recounts the
     * statuses.
     */
    private fun setViewStatus() {
        if (shoppingList.size == 0) {
            editText?.hide()
            toolBarBuild?.titleTv?.text = "购物车"
            showEmptyView(loadingEnum = LoadingEnum.NO_SHOPPING_CART)
        } else {
            toolBarBuild?.titleTv?.text = "购物车(${shoppingList.size})"
        }
        if (shoppingList.size < 4) {
            findViewById<TextView>(R.id.lastTv).hide()
        }
        totalMoney(1)
        countListNum()
    }

    private fun initItemViewClick() {
        shoppingCartAdapter?.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            if (shoppingList.size == 0) return@OnItemChildClickListener
            // Stores the position and row first, so async results and dialog callbacks apply to
            // the row that was clicked.
            this.selectPosition = position
            this.shoppingCartBean = shoppingList[position]
            when (view.id) {
                R.id.collect_btn//收藏/取消收藏
                -> {
                    showLoading()
                    // Keeps the clicked star so setCollectStatus or setDeleteCollect can change
                    // its icon when the result arrives.
                    this.collectImage = view as ImageView
                    if (shoppingCartBean!!.isCollection) {
                        mViewModel.cancelCollection(shoppingCartBean!!.collectionId)
                    } else {
                        mViewModel.addCollection(shoppingCartBean!!.productId)
                    }
                }
                R.id.delete_btn, R.id.invalid_delete_btn//删除
                -> {
                    // Deletes just this row by its id; the result reloads the cart through
                    // cartChangedData.
                    shoppingCartBean?.isChecked = true
                    showLoading()
                    mViewModel.deleteCartItem(shoppingCartBean!!.id.toString())
                }
                R.id.select_spec -> {
                    if (this.shoppingCartBean != null) {
                        this.setProductSpecListBean()
                        // Opens the spec dialog for this row in non-switch mode; retry_select
                        // below opens it with isSwitchMode = true.
                        ActionType.CreateParams.show(
                            context = this,
                            data = this.shoppingCartBean!!,
                            specData = this.productSpecListBean,
                            listener = this,
                            isSwitchMode = false
                        )
                    }
                }
                R.id.retry_select -> {
                    if (this.shoppingCartBean != null) {
                        this.setProductSpecListBean()
                        ActionType.CreateParams.show(
                            context = this,
                            data = this.shoppingCartBean!!,
                            specData = this.productSpecListBean,
                            listener = this,
                            isSwitchMode = true
                        )
                    }
                }
                R.id.shopping_normal_linear -> {
                    val box = view.findViewById<CheckBox>(R.id.shopping_normal_check)
                    this.setCheckStatus(box, this.shoppingCartBean!!)
                }
                R.id.shopping_stock_linear -> {
                    val box = view.findViewById<CheckBox>(R.id.shopping_stock_check)
                    this.setNoStockCheck(box, this.shoppingCartBean!!)
                }
                R.id.normal_onclick ,R.id.invalid_onclick -> {
                    GoodsDetailActivity.startById(mContext, this.shoppingList[position].productId)
                }
                R.id.clear_invalid -> {
                    NormalDialogFragment.show(
                        "确定清空失效商品？",
                        fragmentManager = supportFragmentManager,
                        onConfirm = {
                            showLoading()
                            shoppingCartAdapter?.closeOpenSwipe()
                            val iDsString = selectInvalidIds()
                            mViewModel.deleteCartItems(iDsString)
                        }
                    )
                }
            }
        })
    }

    override fun onSpecSelected(
        specs: ShopDetailBean.ProductSpecListBean?,
        selectType: Int?
    ) {
        // Only type-1 specs are handled here. When the chosen number exceeds perreserveQuantity
        // and selectType is 0, the change is refused with a toast.
        if (specs != null && specs.type == 1) {
            if (specs.number > specs.perreserveQuantity) {
                if (selectType != null && selectType == 0) {
                    this.showToast("库存不足")
                    return
                }
            }
            // False only when the spec id is unchanged and selectType is not 1. For example,
            // previous id 5 with new id 5 and type 0 gives false, so only the price is recounted;
            // new id 6 gives true and the whole cart reloads.
            isFreshShoppingData = !(this.productSpecListBean != null && this.productSpecListBean!!.id == specs.id && selectType != 1)
            this.productSpecListBean = specs
            // Writes the spec into the local row and rebinds it before the server update, so the
            // row shows the new values at once.
            shoppingCartBean?.specSort = specs.specSort!!
            shoppingCartBean?.sellPrice = specs.sellPrice
            shoppingCartBean?.specId = specs.id
            shoppingCartBean?.picture = specs.picture!!
            shoppingCartBean?.quantity = specs.number
            shoppingCartAdapter?.notifyItemChanged(selectPosition)
            // The result arrives through refreshListData, which reads isFreshShoppingData set
            // above.
            mViewModel.updateCart(
                shoppingCartBean?.id,
                shoppingCartBean?.specId,
                shoppingCartBean?.quantity,
                selectType
            )
        } else {
            if (listener != null) {
                listener!!.onSpecSelected(specs, selectType)
            }
        }
    }

    /**
     * Called by the adapter with a changed row. It clears isFreshShoppingData so only the price is
     * recounted, and always sends update type 0.
     */
    override fun onCartChanged(shoppingData: ShoppingCartBean) {
        showLoading()
        this.isFreshShoppingData = false
        mViewModel.updateCart(shoppingData.id, shoppingData.specId, shoppingData.quantity, 0)
    }
}
