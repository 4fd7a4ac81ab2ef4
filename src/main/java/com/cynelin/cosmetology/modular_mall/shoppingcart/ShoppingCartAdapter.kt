/*
 * Shows shopping-cart rows in a RecyclerView through BaseMultiItemQuickAdapter, with separate
 * layouts for normal, out-of-stock, invalid and flash-sale ("skill") rows, and lets rows slide
 * open through SlideShowLayout. A full bind goes through convert(holder, item), which picks a
 * loader by view type; the shared flags isEditStatus and isSelectAll decide each checkbox and are
 * written back into the bean's isChecked. Skill rows that show a countdown record their adapter
 * position in skillPositionList. startTime's timer posts to the main thread every second and calls
 * notifyItemChanged with payload 1, which reaches the payload overload of convert and redraws only
 * the countdown text. notifyData clears those positions and the invalid-header marker before every
 * full redraw, so rebinding fills them in again.
 */
package com.cynelin.cosmetology.modular_mall.shoppingcart

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.invisible
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.widget.slideshow.Attributes
import com.cynelin.cosmetology.modular_base.widget.slideshow.SlideShowLayout
import com.cynelin.cosmetology.modular_base.widget.slideshow.SwipeAdapterInterface
import com.cynelin.cosmetology.modular_base.widget.slideshow.SwipeItemMangerImpl
import com.cynelin.cosmetology.modular_base.widget.slideshow.SwipeItemMangerInterface
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_mall.CountClickView
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean
import com.cynelin.cosmetology.modular_mall.listener.ShoppingCartListener
import com.cynelin.cosmetology.modular_mall_export.span.CountdownText
import java.util.ArrayList
import java.util.Timer
import kotlin.concurrent.timer

/**
 * Meets the swipe adapter and swipe manager interfaces by forwarding to itemManager, and is
 * registered as the swipe listener on every slide layout it binds; listener is told through
 * onCartChanged whenever a row's quantity changes.
 */
class ShoppingCartAdapter(listData: MutableList<ShoppingCartBean>, val listener: ShoppingCartListener) : BaseMultiItemQuickAdapter<ShoppingCartBean, BaseViewHolder>(listData), SwipeAdapterInterface,
    SwipeItemMangerInterface, SlideShowLayout.SwipeListener {
    /**
     * When true, status-4 skill rows and out-of-stock rows become selectable and invalid rows
     * become visible; setting it does not redraw, so callers must refresh afterwards.
     */
    var isEditStatus = false
    /**
     * Every bind copies this flag into the checkbox and item.isChecked, so a full redraw replaces
     * single checks made by the user with this value.
     */
    var isSelectAll = false

    /**
     * Last layout reported by onOpen; onClose does not clear it, so closeOpenSwipe checks its
     * status before closing.
     */
    private var openLayout: SlideShowLayout? = null
    /**
     * Read only in onClose, where a true value triggers one notifyData and is then reset.
     */
    private var needsRefresh = false

    /**
     * Together with invalidHeadItem, marks that the header of the invalid section has already been
     * given to a row since the last notifyData.
     */
    var isHaveInvalid = false
    /**
     * Number shown in the invalid header; removeData lowers it by one for each status-3 row it
     * removes.
     */
    var invalidNum = 0
    /**
     * Count view of the header, captured while binding so removeData can update the text without a
     * rebind.
     */
    var invalidText: TextView? = null
    private var invalidHeadItem: ShoppingCartBean? = null
    
    // 定时任务
    var time: Timer? = null
    /**
     * Tracks which positions are swiped open; Single mode, set in init, keeps at most one row
     * open.
     */
    private val itemManager = SwipeItemMangerImpl(this)
    /**
     * Adapter positions of skill rows that show a countdown; the timer refreshes each one, and
     * removeData shifts them when a row is removed.
     */
    var skillPositionList = ArrayList<Int>()

    /**
     * Both out-of-stock type codes share one layout, and TYPE_RESERVED gets no layout here.
     */
    init {
        addItemType(TYPE_NORMAL, R.layout.modular_mall_shopping_normal_item)
        addItemType(TYPE_NO_STOCK, R.layout.modular_mall_shopping_no_stock_item)
        addItemType(TYPE_NO_STOCK_ALT, R.layout.modular_mall_shopping_no_stock_item)
        addItemType(TYPE_INVALID, R.layout.modular_mall_shopping_invalid_item)
        addItemType(TYPE_SKILL, R.layout.modular_mall_shopping_cart_skill_item)
        itemManager.setMode(Attributes.Mode.Single)
    }

    /**
     * Partial-update path: only payload 1, sent by the timer, reacts, and only the countdown view
     * is rewritten, so images and counts are not rebound every second.
     */
    override fun convert(holder: BaseViewHolder, item: ShoppingCartBean, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        val tv = holder.getView<NumTextView>(R.id.timeTv)
        // Both times use the same pattern as loadSkillItem, so the refreshed text matches the one
        // from a full bind.
        val startTime = DateUtil.parseToMillis(item.skillCreateTime, "yyyy-MM-dd HH:mm:ss")
        val endTime = DateUtil.parseToMillis(item.skillEndTime, "yyyy-MM-dd HH:mm:ss")
        for (payload in payloads) {
            if (payload == 1) {
                updateCountTime(true, tv, startTime, endTime)
            }
        }
    }
    
    /** 更新时间的操作 */
    private fun updateCountTime(isSkillTime: Boolean, tv: TextView, startTime: Long, endTime: Long) {
        // Builds the countdown to endTime with days shown, in the same colours loadSkillItem uses,
        // so a partial refresh looks the same as a full bind.
        val skillText = CountdownText.formatCountdownWithDays(
            endTime,
            true,
            textColor = Color.parseColor("#FFA3A3AC"),
            backgroundColor = Color.parseColor("#FF1C1C1F")
        )
        tv.text = skillText
    }

    /**
     * Chooses the loader from the view type registered in init; a row of any other type, such as
     * TYPE_RESERVED, is left as inflated.
     */
    override fun convert(holder: BaseViewHolder, item: ShoppingCartBean) {
        when (holder.itemViewType) {
            TYPE_NORMAL -> loadNormalItem(holder, item)
            TYPE_SKILL -> loadSkillItem(holder, item)
            TYPE_NO_STOCK, TYPE_NO_STOCK_ALT -> loadNoStockItem(holder, item)
            TYPE_INVALID -> loadInvalidItem(holder, item)
            else -> {}
        }
    }

    /**
     * Outside edit mode, status-4 rows are disabled and stay unchecked even under select-all; in
     * edit mode every row is enabled and follows isSelectAll.
     */
    private fun loadSkillItem(holder: BaseViewHolder, item: ShoppingCartBean) {
        val shoppingCheck = holder.getView<CheckBox>(R.id.shopping_normal_check)
        val linear = holder.getView<LinearLayout>(R.id.shopping_normal_linear)
        if (isEditStatus) {
            // 编辑状态 可选值
            linear.isEnabled = true
            shoppingCheck.isEnabled = true
            shoppingCheck.background = context.resources.getDrawable(R.drawable.modular_mall_shopping_cart_check_bg)
            if (isSelectAll) {
                shoppingCheck.isChecked = true
                item.isChecked = true
            } else {
                shoppingCheck.isChecked = false
                item.isChecked = false
            }
        } else {
            // 非编辑状态 状态为4的不选中
            if (isSelectAll && item.status != 4) {
                shoppingCheck.isChecked = true
                item.isChecked = true
            } else {
                shoppingCheck.isChecked = false
                item.isChecked = false
            }

            // 状态为4 禁止选择
            if (item.status == 4) {
                linear.isEnabled = false
                shoppingCheck.isEnabled = false
                shoppingCheck.background = context.resources.getDrawable(R.drawable.modular_mall_shopping_enable_check)
            } else {
                linear.isEnabled = true
                shoppingCheck.isEnabled = true
                shoppingCheck.background = context.resources.getDrawable(R.drawable.modular_mall_shopping_cart_check_bg)
            }
        }

        // 滑动删除
        val pos = holder.adapterPosition
        // Swipe state is keyed by the adapter position, the same number recorded in
        // skillPositionList below.
        itemManager.bindView(holder.itemView, pos)
        ImageLoader.loadCenterCropImage(holder.getView(R.id.shopping_goods_Image), item.picture)
        holder.setText(R.id.shopping_goods_info, item.productName)
            .setText(R.id.goods_type, item.specSort)
            .setText(R.id.goods_price, PriceFormatter.formatPrice(item.sellPrice.toString()))
        val countView = holder.getView<CountClickView>(R.id.goods_countview)
        countView.minCount = 1
        // Example: stock 5 with ifLimit 1 and limitNum 3 gives a maximum of 3; with limitNum 8, or
        // with ifLimit 0, the stock of 5 is the cap.
        if (item.ifLimit == 0 || item.limitNum >= item.perreserveQuantity) {
            countView.maxCount = item.perreserveQuantity
        } else {
            countView.maxCount = item.limitNum
        }

        countView.currCount = item.quantity
        countView.clickEditChange = true
        // Replaced on each bind, so a recycled view's callback always updates the bean bound now;
        // quantity is stored before the listener is told.
        countView.afterClickListener = object : CountClickView.OnCountChangeListener {
            override fun onCountChanged(count: Int) {
                item.quantity = count
                listener.onCartChanged(item)
            }

            override fun onMinReached() {
                // 无操作
            }
        }

        // 收藏的星星
        val star = holder.getView<ImageView>(R.id.collect_btn)
        if (item.isCollection) {
            star.setImageResource(R.drawable.modular_mall_shopping_collect_star_yes)
        } else {
            star.setImageResource(R.drawable.modular_mall_shopping_collect_star)
        }
        // 滑动展示的布局
        val slideLayout = holder.getView<SlideShowLayout>(R.id.slide_show_layout)
        // Closing first keeps a recycled view from showing the open state of the row it held
        // before.
        slideLayout.close()
        slideLayout.addSwipeListener(this)


        // 获取时间控件
        val skill_date = holder.getView<TextView>(R.id.skill_date)
        val timeTv = holder.getView<NumTextView>(R.id.timeTv)
        val start_time_tv = holder.getView<TextView>(R.id.start_time_tv)
        val shopping_skill_time = holder.getView<LinearLayout>(R.id.shopping_skill_time)
        val start_skill_time = holder.getView<LinearLayout>(R.id.start_skill_time)

        // skillStartTime holds the parsed skillEndTime and endTime the parsed skillCreateTime:
        // status-4 rows show a date and clock from skillCreateTime, other rows count down to
        // skillEndTime.
        val skillStartTime = DateUtil.parseToMillis(item.skillEndTime, "yyyy-MM-dd HH:mm:ss")
        val endTime = DateUtil.parseToMillis(item.skillCreateTime, "yyyy-MM-dd HH:mm:ss")

        if (item.status == 4) {
            // 状态为4 显示开始日期和时间
            shopping_skill_time.invisible()
            start_skill_time.gone()
            skill_date.text = DateUtil.formatTimestamp(endTime, "MM月dd日")

            val skillText = CountdownText.formatClock(endTime, textColor = Color.parseColor("#FFA3A3AC"), backgroundColor = Color.parseColor("#FF1C1C1F"))
            start_time_tv.text = skillText
        } else {
            // 其他状态 显示倒计时，并记录位置供定时刷新
            shopping_skill_time.gone()
            start_skill_time.invisible()
            // The contains check keeps a rebound row from being listed twice, which would refresh
            // it twice per tick.
            if (!skillPositionList.contains(pos)) {
                skillPositionList.add(pos)
            }
            val countdownText = CountdownText.formatCountdownWithDays(skillStartTime, true, textColor = Color.parseColor("#FFA3A3AC"), backgroundColor = Color.parseColor("#FF1C1C1F"))
            timeTv.setText(countdownText)
        }
    }

    /**
     * Same price, count, star and swipe binding as skill rows, but the checkbox is never disabled
     * and simply follows isSelectAll.
     */
    private fun loadNormalItem(holder: BaseViewHolder, item: ShoppingCartBean) {
        val shoppingCheck = holder.getView<CheckBox>(R.id.shopping_normal_check)
        if (isSelectAll) {
            shoppingCheck.isChecked = true
            item.isChecked = true
        } else {
            shoppingCheck.isChecked = false
            item.isChecked = false
        }
        // 滑动删除
        val pos = holder.adapterPosition
        itemManager.bindView(holder.itemView, pos)
        ImageLoader.loadCenterCropImage(holder.getView(R.id.shopping_goods_Image), item.picture)
        holder.setText(R.id.shopping_goods_info, item.productName)
            .setText(R.id.goods_type, item.specSort)
            .setText(R.id.goods_price, PriceFormatter.formatPrice(item.sellPrice.toString()))
        val countView = holder.getView<CountClickView>(R.id.goods_countview)
        countView.minCount = 1
        if (item.ifLimit == 0 || item.limitNum >= item.perreserveQuantity) {
            countView.maxCount = item.perreserveQuantity
        } else {
            countView.maxCount = item.limitNum
        }

        countView.currCount = item.quantity
        countView.clickEditChange = true
        countView.afterClickListener = object : CountClickView.OnCountChangeListener {
            override fun onCountChanged(count: Int) {
                item.quantity = count
                listener.onCartChanged(item)
            }

            override fun onMinReached() {
                // 无操作
            }
        }

        // 收藏的星星
        val star = holder.getView<ImageView>(R.id.collect_btn)
        if (item.isCollection) {
            star.setImageResource(R.drawable.modular_mall_shopping_collect_star_yes)
        } else {
            star.setImageResource(R.drawable.modular_mall_shopping_collect_star)
        }
        // 滑动展示的布局
        val slideLayout = holder.getView<SlideShowLayout>(R.id.slide_show_layout)
        slideLayout.close()
        slideLayout.addSwipeListener(this)
    }

    /**
     * No swipe or count control here; outside edit mode the checkbox is disabled and its checked
     * state is left unchanged.
     */
    private fun loadNoStockItem(holder: BaseViewHolder, item: ShoppingCartBean) {
        val shoppingCheck = holder.getView<CheckBox>(R.id.shopping_stock_check)
        val linear = holder.getView<LinearLayout>(R.id.shopping_stock_linear)
        if (isEditStatus) {
            linear.isEnabled = true
            shoppingCheck.isEnabled = true
            shoppingCheck.background = context.resources.getDrawable(R.drawable.modular_mall_shopping_cart_check_bg)
            if (isSelectAll) {
                shoppingCheck.isChecked = true
                item.isChecked = true
            } else {
                shoppingCheck.isChecked = false
                item.isChecked = false
            }
        } else {
            linear.isEnabled = false
            shoppingCheck.isEnabled = false
            shoppingCheck.background = context.resources.getDrawable(R.drawable.modular_mall_shopping_enable_check)
        }

        ImageLoader.loadCenterCropImage(holder.getView(R.id.shopping_goods_Image), item.picture)
        holder.setText(R.id.shopping_goods_info, item.productName)
    }

    /**
     * Outside edit mode the row is collapsed with gone() but still bound, so the header and counts
     * stay current for when edit mode shows it.
     */
    private fun loadInvalidItem(holder: BaseViewHolder, item: ShoppingCartBean) {
        if (isEditStatus) {
            holder.itemView.visible()
        } else {
            holder.itemView.gone()
        }
        // indexOf matches with equals and returns the first match, so the position comes from the
        // data list rather than from the holder.
        val pos = data.indexOf(item)
        itemManager.bindView(holder.itemView, pos)
        ImageLoader.loadCenterCropImage(holder.getView<View>(R.id.shopping_goods_Image) as ImageView, item.picture)
        // Example: after notifyData the first invalid row bound takes the header; later invalid
        // rows find isHaveInvalid true and another item, so they hide it, while rebinding the head
        // item shows it again.
        if (!isHaveInvalid || invalidHeadItem === item) {
            isHaveInvalid = true
            invalidHeadItem = item
            holder.getView<RelativeLayout>(R.id.shopping_invalid_head).visibility = View.VISIBLE
            invalidText = holder.getView(R.id.tv_invalid_num)
            if (invalidText != null) {
                invalidText?.setText("失效商品" + invalidNum + "件")
            }
        } else {
            holder.getView<RelativeLayout>(R.id.shopping_invalid_head).visibility = View.GONE
        }

        val line = holder.getView<View>(R.id.invalid_line)
        // The divider shows only on the last entry of the whole list.
        if (pos == data.size - 1) {
            line.visible()
        } else {
            line.gone()
        }

        holder.setText(R.id.shopping_goods_info, item.productName)
            .setText(R.id.goods_type, item.specSort)
            .setText(R.id.goods_price, PriceFormatter.formatPrice(item.sellPrice.toString()))
        val slidingInvalid = holder.getView<SlideShowLayout>(R.id.slide_invalid_layout)
        slidingInvalid.addSwipeListener(this)
        slidingInvalid.close()
    }

    /**
     * A pos of -1 removes every checked row; otherwise one row is removed, and countdown positions
     * after it move down by one, e.g. [2, 5, 8] with pos 5 becomes [2, 7].
     */
    fun removeData(pos: Int) {
        if (pos != -1) {
            // 减少失效商品，减1
            if (data[pos].status == 3) {
                invalidNum -= 1
                if (invalidText != null) {
                    invalidText?.setText("失效商品$invalidNum" + "件")
                }
            }
            // 技能商品 手动删除
            if (skillPositionList.contains(pos)){
                // On this Int list remove(pos) removes the value pos, not the entry at index pos.
                skillPositionList.remove(pos)
            }
            for (i in skillPositionList.indices) {
                if (skillPositionList[i] > pos) {
                    skillPositionList[i] = skillPositionList[i] - 1
                }
            }
            // The library's remove updates data and notifies only this removal, so the other rows
            // are not rebound.
            remove(pos)
        } else {
            // 删除选中的项目
            removeSelect()
        }
    }

    /** 删除选中的项目 */
    private fun removeSelect() {
        // Removing through the iterator avoids a ConcurrentModificationException; a full refresh
        // follows because many positions may shift.
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().isChecked) {
                iterator.remove()
            }
        }
        notifyData()
    }

    /**
     * 将所有选中的 收藏界面
     */
    fun collectStatus() {
        // Only the local flag changes; the redraw then shows the filled star on every checked row.
        for (datum in data) {
            if (datum.isChecked) {
                datum.isCollection = true
            }
        }
        notifyData()
    }


    /**
     * Clearing the header marker and the countdown positions first lets the rebinding started by
     * notifyDataSetChanged fill them again from the current data.
     */
    fun notifyData() {
        // 刷新数据时，含有失效商品
        isHaveInvalid = false
        skillPositionList.clear()
        notifyDataSetChanged()
    }

    /** 全选或取消全选 */
    fun selectAll(b: Boolean) {
        // Works through a full redraw because the loaders read isSelectAll, not each row's own
        // state.
        isSelectAll = b
        notifyData()
    }

    override fun getMode(): Attributes.Mode {
        return itemManager.getMode()
    }

    override fun setMode(mode: Attributes.Mode?) {
        itemManager.setMode(mode)
    }


    override fun getSwipeLayoutResourceId(pos: Int): Int {
        // Status 0 and 4 rows use the normal slide layout; every other status uses the invalid
        // one.
        return if ((data[pos].status == 0) or (data[pos].status == 4)) {
            R.id.slide_show_layout
        } else {
            R.id.slide_invalid_layout
        }
    }

    /**
     * Refreshes asked for by the swipe manager also go through notifyData, so the same state is
     * reset.
     */
    override fun notifyDatasetChanged() {
        notifyData()
    }

    override fun closeAllExcept(layout: SlideShowLayout?) {
        itemManager.closeAllExcept(layout)
    }

    override fun onStartOpen(layout: SlideShowLayout?) {
        //可在此处加入open layout 回调
    }

    override fun onStartClose(layout: SlideShowLayout?) {
        //可在此处加入close layout 回调

    }

    override fun onOpen(layout: SlideShowLayout?) {
        // 记录当前打开的布局
        openLayout = layout
    }

    override fun onClose(layout: SlideShowLayout?) {
        // A pending refresh waits until a row finishes closing, so the slide animation is not cut
        // short by a rebind.
        if (needsRefresh) {
            notifyData()
            needsRefresh = false
        }
        //可在此处加入close layout 回调
    }

    override fun onUpdate(layout: SlideShowLayout?, leftOffset: Int, topOffset: Int) {
        //可在此处加入swiping layout 回调
    }

    override fun onHandRelease(layout: SlideShowLayout?, xvel: Float, yvel: Float) {
        //可在此处加入回调
    }

    /**
     * The return value tells the caller whether an open row was closed.
     */
    fun closeOpenSwipe(): Boolean {
        if (openLayout?.getOpenStatus() == SlideShowLayout.Status.Open) {
            openLayout?.close()
            return true
        }
        return false
    }


    override fun openItem(position: Int) {
        itemManager.openItem(position)
    }

    override fun closeItem(position: Int) {
        itemManager.closeItem(position)
    }

    override fun closeAllItems() {
        itemManager.closeAllItems()
    }

    override fun getOpenItems(): MutableList<Int> {
        return itemManager.getOpenItems()
    }

    override fun getOpenLayouts(): MutableList<SlideShowLayout> {
        return itemManager.getOpenLayouts()
    }

    override fun isOpen(position: Int): Boolean {
        return itemManager.isOpen(position)
    }

    override fun removeShownLayouts(layout: SlideShowLayout?) {
        itemManager.removeShownLayouts(layout)
    }

    /** 开始倒计时 */
    fun startTime(){
        if (time == null){
            // A daemon thread first runs after 2000 ms and then every 1000 ms; the null check
            // stops a second timer from starting.
            time = timer("timer", true, 2000L, 1000L) {
                // 每秒刷新秒杀商品的倒计时
                Handler(Looper.getMainLooper()).post {
                    for (position in skillPositionList) {
                        notifyItemChanged(position, 1)
                    }
                }
            }
        }
    }
    
    /** 停止倒计时 */
    fun cancelTime(){
        // Positions are cleared with the timer and are filled again only when skill rows are
        // rebound.
        skillPositionList.clear()
        time?.cancel()
        time = null
    }

    /**
     * View type codes, matched against each bean's item type by BaseMultiItemQuickAdapter.
     */
    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_NO_STOCK = 1
        private const val TYPE_NO_STOCK_ALT = 2
        private const val TYPE_INVALID = 3
        private const val TYPE_RESERVED = 4
        private const val TYPE_SKILL = 5
    }
}
