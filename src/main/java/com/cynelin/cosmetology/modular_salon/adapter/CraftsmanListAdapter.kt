/*
 * Binds one craftsman chip per CraftsmanBean: avatar, name, a "full" badge and a style chosen by
 * selection and fullness. A selected chip gets a shadow, bold primary-colour text and a white
 * rounded background. An unselected chip gets no shadow, normal weight and a grey rounded
 * background. Its text is greyed when isFull is "y" and black otherwise. Every branch sets the
 * shadow, text colour and background, so a recycled holder never keeps the previous chip's look.
 * Two separate fields are read: currentDayFull drives the badge and isFull drives the unselected
 * colour.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.widget.layout.ShadowLayout
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.CraftsmanBean
import com.noober.background.drawable.DrawableCreator

class CraftsmanListAdapter : BaseQuickAdapter<CraftsmanBean, BaseViewHolder>(R.layout.modular_salon_craftsman_list_item) {
    override fun convert(holder: BaseViewHolder, item: CraftsmanBean) {

        // The third argument switches with selection: user_icon for a selected chip, the default
        // craftsman drawable otherwise.
        ImageLoader.loadImageAutoGif(
            holder.getView(R.id.pictureIv),
            item.avatarapp,
            if (item.isSelect) R.drawable.user_icon else R.drawable.modular_salon_ic_craftsman_default
        )

        val nameTv = holder.getView<TextView>(R.id.nameTv)

        // The badge shows only when currentDayFull is true, independent of isFull and of
        // selection.
        holder.setGone(R.id.fullTv, item.currentDayFull.not())

        val containerLayout = holder.getView<LinearLayout>(R.id.containerLayout)
        val shadowLayout = holder.getView<ShadowLayout>(R.id.shadowLayout)
        // A selected chip ignores isFull, so a full craftsman who is selected still shows in
        // primary colour.
        if (item.isSelect) {
            //选中了
            shadowLayout.setShadowColor(ContextCompat.getColor(context, R.color.shadowBgColor))

            nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            // A null typeface with a style keeps the default family; the else branch resets it to
            // NORMAL because holders are reused.
            nameTv.setTypeface(null, Typeface.BOLD)

            // The 20dp radius is converted to pixels for the drawable; for example, at density 3
            // it becomes 60px.
            containerLayout.background = DrawableCreator.Builder()
                .setCornersRadius(dp2px(context, 20).toFloat())
                .setSolidColor(Color.WHITE)
                .build()


        } else {
            //没选中有两种情况

            nameTv.setTypeface(null, Typeface.NORMAL)

            // Only the exact string "y" greys the name; null or anything else falls to the black
            // branch.
            if (item.isFull == "y") {
                //当天已满
                shadowLayout.setShadowColor(ContextCompat.getColor(context, R.color.transparent))
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorUnEnable))
                containerLayout.background = DrawableCreator.Builder()
                    .setCornersRadius(dp2px(context, 20).toFloat())
                    .setSolidColor(Color.parseColor("#F5F6F8"))
                    .build()
            } else {
                //当天没满
                shadowLayout.setShadowColor(ContextCompat.getColor(context, R.color.transparent))
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                containerLayout.background = DrawableCreator.Builder()
                    .setCornersRadius(dp2px(context, 20).toFloat())
                    .setSolidColor(Color.parseColor("#F5F6F8"))
                    .build()
            }


        }

        // The name is set after styling, and every row gets it whatever the branch.
        holder.setText(R.id.nameTv, item.username)
    }
}
