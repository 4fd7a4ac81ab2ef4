/*
 * Shopping cart screen: it lists vendors' goods and keeps the select-all checkbox and the bottom
 * bar in step with what is selected. dataList is the same list the adapter holds, so changes show
 * only after notifyDataSetChanged. A cart-changed event and the select-all click both redraw the
 * list and then call updateBottomBar. The bottom button checks out in normal mode and deletes
 * selected goods in edit mode, and does nothing when nothing is selected.
 */
package com.cynelin.cosmetology.pshop.goods

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.shop.Vendor
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.pshop.adapter.ShoppingCartAdapter
import com.cynelin.cosmetology.pshop.order.PayOrderActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.deleteGoods
import com.cynelin.cosmetology.util.getSelectedGoods
import com.cynelin.cosmetology.util.getTotalPrice
import com.cynelin.cosmetology.util.hasSelected
import com.cynelin.cosmetology.util.isAllSelected
import com.cynelin.cosmetology.util.selectAll
import kotlinx.android.synthetic.main.market_activity_shopping_cart.*

/**
 * Description:购物车
 */
class ShoppingCartActivity : BaseActivity() {
    private val dataList: MutableList<Vendor> = mutableListOf()
    private var adapter: ShoppingCartAdapter? = null
    // Edit mode decides whether the bottom button deletes or checks out; switchEditMode is the
    // only place that flips it.
    private var editMode: Boolean = false

    override fun regEvent(): Boolean = true

    override fun onEventBus(event: Event<*>) {
        super.onEventBus(event)
        // On this tag, the list is redrawn and select-all is turned on only if every item is
        // selected. The total and button state are then recalculated.
        if (TextUtils.equals("event_shopping_cart_changed", event.tag)) {
            adapter!!.notifyDataSetChanged()
            ivCheckAll!!.isSelected = dataList.isAllSelected()
            updateBottomBar()
        } else if (TextUtils.equals("event_shopping_cart_refresh", event.tag)) {
        }
    }

    override fun getLayoutId(): Int = R.layout.market_activity_shopping_cart

    override fun initView() {
        titleTv?.setText(R.string.market_shop_car)

        // dataList is passed by reference, so later changes to it show in this adapter.
        adapter = ShoppingCartAdapter(mContext, dataList, R.layout.market_item_of_shopping_cart_list,null)
        recycleView!!.layoutManager = LinearLayoutManager(mContext)
        recycleView!!.adapter = adapter


        tv_right?.setText(R.string.market_shop_edixt)
        tv_right?.setOnClickListener {
            switchEditMode()
        }
        ivCheckAll.setOnClickListener {
            //全选或取消
            val selected = it.isSelected
            it.isSelected = !selected
            dataList.selectAll(!selected)
            adapter!!.notifyDataSetChanged()
            updateBottomBar()
        }
        btnBuy.clickWithTrigger {
            //购买和删除
            var selectedGoods = dataList.getSelectedGoods()
            // With nothing selected, the button has no effect in either mode.
            if (selectedGoods.size > 0) {
                if (editMode) {
                    selectedGoods.deleteGoods()
                } else {
                    //购买商品，跳到支付界面
                    ActivityNavigator.start(this, PayOrderActivity::class.java)
                }
            }
        }
    }

    private fun updateBottomBar() {
        // The button state follows whether any item is selected, even in edit mode.
        btnBuy!!.isSelected = dataList.hasSelected()
        // The total label and the amount are joined with no separator between them.
        tvTotal!!.text = String.format(
            "%s%s",
            getString(R.string.market_total),
            dataList.getTotalPrice()
        )
    }

    private fun switchEditMode() {
        editMode = !editMode
        // Edit mode hides the total and turns the buy button into a red delete ("删除") button. The
        // right-hand label becomes "完成" (done); leaving edit mode restores "编辑" and "下一步".
        if (editMode) {
            tv_right?.text = "完成"
            tvTotal!!.visibility = View.GONE
            btnBuy!!.text = "删除"
            btnBuy!!.setBackgroundResource(R.drawable.market_shopping_cart_next_btn_red)
        } else {
            tvTotal!!.visibility = View.VISIBLE
            tv_right?.text = "编辑"
            btnBuy!!.text = "下一步"
            btnBuy!!.setBackgroundResource(R.drawable.market_shopping_cart_next_btn)
        }
        // The adapter is given the new mode only after the views have been updated.
        adapter!!.setEditMode(editMode)
    }
}
