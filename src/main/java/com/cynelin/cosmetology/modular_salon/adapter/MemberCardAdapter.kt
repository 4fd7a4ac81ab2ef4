/*
 * Binds member card rows, sizing each card to the screen width minus 40dp at a fixed
 * height-to-width ratio. Each row shows the card name and number. It also shows the card's two
 * balances from the balances map, looked up by card id. The map is read only during binding, so an
 * entry added later appears only once that row is bound again.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.ktx.ext.getScreenWidth
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.FuckingBalanceBean
import com.cynelin.cosmetology.modular_salon.bean.FuckingCardBean

class MemberCardAdapter : BaseQuickAdapter<FuckingCardBean, BaseViewHolder>(R.layout.modular_salon_member_card_item) {

    /**
     * Each card's balance by card id. While a card has none, both its balance views are hidden.
     */
    val balances = HashMap<Int, FuckingBalanceBean>()

    override fun convert(holder: BaseViewHolder, item: FuckingCardBean) {

        val cardLayout = holder.getView<ConstraintLayout>(R.id.cardLayout)
        // For example, a 1080px-wide screen at density 3 gives 1080 − 120 = 960px wide and (960 ×
        // 0.5671642).toInt() = 544px high.
        val width = getScreenWidth(context) - dp2px(context, 40)
        // The cast requires the card layout's parent to give FrameLayout params; any other parent
        // type throws here.
        cardLayout.layoutParams = (cardLayout.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = width
            this.height = (width * 0.5671642f).toInt()
        }

        val fuckingBalanceBean = balances[item.id]
        // With no entry, both balance views are hidden, although their text is still set from the
        // null value.
        holder.setGone(R.id.balanceTv, fuckingBalanceBean == null)
            .setGone(R.id.giveBalanceTv, fuckingBalanceBean == null)
            .setText(R.id.cardNameTv, item.cardName)
            .setText(R.id.codeTv, item.cardNo)
            .setText(R.id.balanceTv, fuckingBalanceBean?.buyAmount.toString())
            .setText(R.id.giveBalanceTv, fuckingBalanceBean?.giveAmount.toString())

    }
}
