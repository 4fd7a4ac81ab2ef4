/*
 * Binds circle cards for a RecyclerView with two view types. A delegate picks the top layout for
 * position 0 only when the mode is 1; every other position uses the normal layout. Normal cards
 * get a negative top margin: -10dp for the first normal card and -40dp for later ones. Positions 0
 * to 2 show TOP 1 to TOP 3 rank badges unless the mode is 0. Both layouts share setItemView for
 * the membership status text and icon. Only the two-argument constructor sets the mode, installs
 * the delegate and adds the layouts.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.widget.layout.ShadowLayout
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.makeramen.roundedimageview.RoundedImageView

class HotCircleAdapter(data: MutableList<MyCircleBean>? = null) :
    BaseDelegateMultiAdapter<MyCircleBean, BaseViewHolder>(data) {

    /**
     * Display mode read while binding: 0 has no badges, 1 puts a top item at position 0, and 2
     * ranks without a top item.
     */
    var type: Int = 0

    /**
     * Top layout: cover image, description and circle name, with the status shown through the
     * top-specific views.
     */
    private fun loadTopItem(helper: BaseViewHolder, item: MyCircleBean) {
        val hotCircleImage = helper.getView<RoundedImageView>(R.id.hot_circle_image)
        helper.setText(R.id.circle_content, item.content)
        ImageLoader.loadCenterCropImage(hotCircleImage, item.imageUrl)
        helper.setText(R.id.circle_manager_name, item.circleName)
        setItemView(
            item,
            helper.getView<TextView>(R.id.top_circle_status),
            helper.getView<ImageView>(R.id.top_circle_status_image)
        )
    }

    private fun loadNormalItem(helper: BaseViewHolder, item: MyCircleBean) {
        val shadowLayout = helper.getView<ShadowLayout>(R.id.shadowLayout)
        // For mode values other than 0, 1 and 2 there is no branch, so the card keeps its margin
        // from an earlier binding.
        when (type) {
            2 -> {
                // For example, in mode 0 or 2, position 0 gets -10dp and position 3 gets -40dp,
                // which pulls it up over the card above.
                if (helper.adapterPosition == 0) {
                    (shadowLayout.layoutParams as RecyclerView.LayoutParams).topMargin =
                        -dp(context, 10)
                } else {
                    (shadowLayout.layoutParams as RecyclerView.LayoutParams).topMargin =
                        -dp(context, 40)

                }
            }
            0 -> {
                if (helper.adapterPosition == 0) {
                    (shadowLayout.layoutParams as RecyclerView.LayoutParams).topMargin =
                        -dp(context, 10)
                } else {
                    (shadowLayout.layoutParams as RecyclerView.LayoutParams).topMargin =
                        -dp(context, 40)
                }
            }
            // position 0 holds the top item here
            1 -> {
                // The first normal card is at position 1, so it gets the smaller -10dp offset.
                if (helper.adapterPosition == 1) {
                    (shadowLayout.layoutParams as RecyclerView.LayoutParams).topMargin =
                        -dp(context, 10)
                } else {
                    (shadowLayout.layoutParams as RecyclerView.LayoutParams).topMargin =
                        -dp(context, 40)
                }
            }
        }


        val hotNumView = helper.getView<TextView>(R.id.hot_num)
        if (type == 0) {
            hotNumView.hide()
        } else {
            // Badges follow adapterPosition, not the card's index among normal cards. So in mode 1
            // the cards at positions 1 and 2 show TOP 2 and TOP 3, while position 0 is the top
            // item.
            when (helper.adapterPosition) {
                0 -> {
                    hotNumView.show()
                    hotNumView.text = "TOP 1"
                }
                1 -> {
                    hotNumView.show()
                    hotNumView.text = "TOP 2"
                }
                2 -> {
                    hotNumView.show()
                    hotNumView.text = "TOP 3"
                }
                else -> hotNumView.hide()
            }
        }
        ImageLoader.loadCenterCropImage(
            helper.getView<RoundedImageView>(R.id.hot_circle_item_image), item.imageUrl
        )
        helper.setText(R.id.circle_title, item.circleName)
            .setText(R.id.circle_info, item.content)
            .setText(R.id.circle_number, "${item.numbering} 成员")

        setItemView(
            item,
            helper.getView<TextView>(R.id.circle_status),
            helper.getView<ImageView>(R.id.circle_status_image)
        )

    }


    /**
     * memberStatus 0 shows pending review. Codes 1 and 3 show joined, in white with 0x66 alpha.
     * Codes 2 and 4 show join when circleLimit is 0, and apply otherwise. Any other code leaves
     * the views unchanged.
     */
    private fun setItemView(item: MyCircleBean, statusView: TextView, statusImage: ImageView) {
        when (item.memberStatus) {
            0 -> {
                statusView.text = "等待审核"
                statusView.setTextColor(Color.WHITE)
                statusImage.setImageDrawable(context.getDrawable(R.drawable.modular_community_hot_circle_examine))
            }
            3, 1 -> {
                statusView.text = "已加入"
                statusView.setTextColor(Color.parseColor("#66FFFFFF"))
                statusImage.setImageDrawable(context.getDrawable(R.drawable.modular_community_hot_circle_have_join))
            }
            2, 4 -> {
                when (item.circleLimit) {
                    0 -> {
                        statusView.text = "加入"
                    }
                    else -> statusView.text = "申请"
                }
                statusImage.setImageDrawable(context.getDrawable(R.drawable.modular_community_hot_circle_join))
                statusView.setTextColor(Color.WHITE)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: MyCircleBean) {
        // The view type comes from the delegate, so the top branch runs only for position 0 in
        // mode 1.
        if (helper.itemViewType == topType) {
            loadTopItem(helper, item)
        } else {
            loadNormalItem(helper, item)
        }
    }

    companion object {
        const val topType = 1
        const val normalType = 2
    }

    constructor(data: MutableList<MyCircleBean>, type: Int) : this(data) {
        this.type = type
        // Only type 1 shows the first item with the top layout
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<MyCircleBean>() {
            override fun getItemType(data: List<MyCircleBean>, position: Int): Int {
                // For example, mode 1 at position 0 gives topType, while mode 2 at position 0
                // gives normalType.
                return if (position == 0 && type == 1) {
                    topType
                } else {
                    normalType
                }
            }
        })
        // Both types are added here so that each delegate result maps to a layout.
        getMultiTypeDelegate()
            ?.addItemType(topType, R.layout.modular_community_hot_circle_top_item)
            ?.addItemType(normalType, R.layout.modular_community_hot_circle_item)
    }
}
