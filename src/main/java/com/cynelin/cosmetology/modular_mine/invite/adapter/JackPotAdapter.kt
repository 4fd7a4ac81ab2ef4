/*
 * Binds reward-pool entries into pickup rows that show the prize name, the amount that can be
 * claimed with its rule, a rounded image and a pickup button. The button's look and enabled state
 * follow ifCanPickUp, and each branch sets both, so a recycled row is fully restyled.
 */
package com.cynelin.cosmetology.modular_mine.invite.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean
import com.noober.background.drawable.DrawableCreator

/**
 * @description：邀新页面 奖池适配器
 */
class JackPotAdapter(data: MutableList<RewardPoolBean>): BaseQuickAdapter<RewardPoolBean,BaseViewHolder>(R.layout.modular_mine_item_invite_friends,data)
{
    /**
     * Holds the unit word for the row being bound. It is overwritten on every convert call, so its
     * value only matches the latest bound item.
     */
    var name:String = ""
    override fun convert(helper: BaseViewHolder, item: RewardPoolBean) {
        // itemId 1 takes the first unit word; any other itemId takes the second.
        if(item.itemId == 1)
        {
            name = "根"
        }else
        {
            name = "盒"
        }
        // One exact item name gets a fixed suffix appended; every other name is shown unchanged.
        // The amount line joins itemNum, the unit word and sendRule in parentheses.
        helper.setText(R.id.goodNameTv,if (item.itemName == "蛋白棒") item.itemName +"(一盒七根)"  else item.itemName)
                .setText(R.id.goodNumbTv,"可提："+item.itemNum+name+"(${item.sendRule})")

        ImageLoader.loadRoundedImage(helper.getView(R.id.goodsIv),item.itemImage,20)
        // ifCanPickUp 0 disables the button on the pale fill; any other value enables it on the
        // accent fill.
        if(item.ifCanPickUp == 0)
        {
            val gradientDrawable = DrawableCreator.Builder()
                .setGradientAngle(0)
                .setSolidColor(Color.parseColor("#F8F9FA"))
                .setCornersRadius(50f)
                .build()
            helper.getView<TextView>(R.id.PostTv).background = gradientDrawable
            helper.setText(R.id.PostTv,"提货")
            helper.setEnabled(R.id.PostTv, false)
            helper.setTextColor(R.id.PostTv, context.resources.getColor(R.color.color_A6A6A6))
        }else
        {
            val gradientDrawable = DrawableCreator.Builder()
                .setGradientAngle(0)
                .setSolidColor(Color.parseColor("#5B59DF"))
                .setCornersRadius(50f)
                .build()
            helper.setTextColor(R.id.PostTv, context.resources.getColor(R.color.white))
            helper.setText(R.id.PostTv,"提货")
            helper.setEnabled(R.id.PostTv, true)
            helper.getView<TextView>(R.id.PostTv).background = gradientDrawable
        }

    }



}
