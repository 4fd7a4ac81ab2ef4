/*
 * Binds each reward-pool entry into a task row that shows the prize, the progress (capped at the
 * target) and a claim button. convert picks a unit word from the id, caps the finished count at
 * the target, styles the button from ifGet, and hides the divider on the last row. Every ifGet
 * branch sets the button's text, enabled flag, text color and background, so a recycled row keeps
 * nothing from its previous item.
 */
package com.cynelin.cosmetology.modular_mine.invite.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean
import com.noober.background.drawable.DrawableCreator

/**
 * @description：邀新奖池适配器
 */
class InviteFriendsAdapter(data: MutableList<RewardPoolBean>) : BaseQuickAdapter<RewardPoolBean,BaseViewHolder>(R.layout.modular_mine_item_invite_task,data) {
    override fun convert(helper: BaseViewHolder, item: RewardPoolBean) {
        // Ids up to 3 get the first unit word after itemNum; any larger id gets the second.
        if (item.id <= 3) {
            helper.setText(R.id.winnerTv, "奖品：" + item.itemName +""+item.itemNum+"根")
        } else {
            helper.setText(R.id.winnerTv, "奖品：" + item.itemName +""+item.itemNum+"盒")
        }
        // finshCount is a string parsed here, so a value that is not an integer makes convert
        // throw NumberFormatException. When it exceeds num, the shown progress is capped:
        // finshCount "7" with num 5 shows "(5/5)", while "3" shows "(3/5)".
        if((Integer.parseInt(item.finshCount) > item.num ))
        {
            helper.setText(R.id.tadayNumbTv,item.content+"("+item.num+"/"+item.num+")")
        }else
        {
            helper.setText(R.id.tadayNumbTv,item.content+"("+item.finshCount+"/"+item.num+")")
        }
        // ifGet 0 means an open claim, with the button enabled on the accent fill. 1 means already
        // claimed: the button is disabled with the other label, and the progress text is greyed
        // too. Any other value keeps the claim label but disables the button on the pale fill.
        if(item.ifGet == 0)
        {
            val gradientDrawable = DrawableCreator.Builder()
                .setGradientAngle(0)
                .setSolidColor(Color.parseColor("#5B59DF"))
                .setCornersRadius(50f)
                .build()
            helper.setTextColor(R.id.PostTv, context.resources.getColor(R.color.white))
            helper.setText(R.id.PostTv,"领取")
            helper.setEnabled(R.id.PostTv, true)
            helper.getView<TextView>(R.id.PostTv).background = gradientDrawable
            helper.setTextColor(R.id.tadayNumbTv, context.resources.getColor(R.color.color_1C1C1F))
        }else if(item.ifGet == 1)
        {

            val gradientDrawable = DrawableCreator.Builder()
                .setGradientAngle(0)
                .setSolidColor(Color.parseColor("#F8F9FA"))
                .setCornersRadius(50f)
                .build()
            helper.getView<TextView>(R.id.PostTv).background = gradientDrawable
            helper.setText(R.id.PostTv,"已领取")
            helper.setEnabled(R.id.PostTv, false)
            helper.setTextColor(R.id.PostTv, context.resources.getColor(R.color.color_A6A6A6))
            helper.setTextColor(R.id.tadayNumbTv, context.resources.getColor(R.color.color_A6A6A6))
        }else
        {
            val gradientDrawable = DrawableCreator.Builder()
                .setGradientAngle(0)
                .setSolidColor(Color.parseColor("#F8F9FA"))
                .setCornersRadius(50f)
                .build()
            helper.getView<TextView>(R.id.PostTv).background = gradientDrawable
            helper.setText(R.id.PostTv,"领取")
            helper.setEnabled(R.id.PostTv, false)
            helper.setTextColor(R.id.PostTv, context.resources.getColor(R.color.color_A6A6A6))
            helper.setTextColor(R.id.tadayNumbTv, context.resources.getColor(R.color.color_1C1C1F))

        }
        // Only the row whose position equals the last data index drops its divider.
        if(helper.layoutPosition == data.size - 1)
        {
            helper.setVisible(R.id.ViewLine, false)
        }else
        {
            // recycled holders may still have the line hidden
            helper.setVisible(R.id.ViewLine, true)
        }
    }

}
