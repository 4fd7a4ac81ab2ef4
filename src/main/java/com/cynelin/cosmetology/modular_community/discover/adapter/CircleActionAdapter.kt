/*
 * Binds a list of circle activities into a multi-type RecyclerView list, choosing layouts and
 * binding code from each row's view type and the adapter's userType. The init block registers one
 * layout per type constant and hooks a child-click listener, and convert then sends each bound row
 * to a per-status loader. The loaders pull cards upward with a negative top margin and fill in the
 * text. For open and ended activities they also either show upload prompts or build a nested
 * horizontal strip of images. Taps on the upload area, or on the strip's placeholder cell, reach
 * the host through OnItemSelImageClick with the outer row's position, while taps on real images
 * open ActionPhotoActivity.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.widget.layout.ShadowLayout
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.discover.circle.ActionPhotoActivity

/**
 * Multi-type adapter whose layout choice and per-row binding both depend on userType: the value 2
 * gets one shared layout, and the value 0 gets the upload controls.
 */
class CircleActionAdapter(
    data: MutableList<CircleActionBean>,
    var userType: Int,
    var onItemSelImageClick: OnItemSelImageClick
) : BaseMultiItemQuickAdapter<CircleActionBean, BaseViewHolder>(data) {

    /**
     * View type values that the items report; convert dispatches on them through
     * helper.itemViewType.
     */
    companion object {
        const val TYPE_WAITING = 0
        const val TYPE_OPEN = 1
        const val TYPE_END = 2
        const val TYPE_DELETE = 3
        const val TYPE_MANAGER = 5
    }

    /**
     * Layouts are registered only here, so the type-to-layout mapping follows the userType held at
     * construction, while convert reads userType again on every bind.
     */
    init {
        if (userType != 2) {
            addItemType(TYPE_WAITING, R.layout.modular_community_action_wait_start_item)
            addItemType(TYPE_OPEN, R.layout.modular_community_action_open_item)
            addItemType(TYPE_END, R.layout.modular_community_action_open_item)
            addItemType(TYPE_DELETE, R.layout.modular_community_action_wait_start_item)
            addItemType(TYPE_MANAGER, R.layout.modular_community_action_open_item)
        } else {
            addItemType(TYPE_WAITING, R.layout.modular_community_hot_action_item)
            addItemType(TYPE_OPEN, R.layout.modular_community_hot_action_item)
            addItemType(TYPE_END, R.layout.modular_community_hot_action_item)
            addItemType(TYPE_DELETE, R.layout.modular_community_hot_action_item)
            addItemType(TYPE_MANAGER, R.layout.modular_community_hot_action_item)
        }
        // Only manager_upload_layout is registered, so taps on other child views of a row do not
        // reach the listener below.
        addChildClickViewIds(
            R.id.manager_upload_layout
        )
        setOnItemChildClickListener(object : OnItemChildClickListener {
            // position is the outer row's adapter position, which is forwarded unchanged to the
            // host callback.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                setItemView(view, position)
            }
        })

    }

    /**
     * Shared entry point for both the row's upload layout and the image strip's placeholder cell;
     * the view argument is not read.
     */
    fun setItemView(view: View, position: Int) {
        onItemSelImageClick.onItemClick(position)
    }

    override fun convert(helper: BaseViewHolder, item: CircleActionBean) {
        // With userType 2 every row binds through loadVisitorItem whatever its view type; other
        // values dispatch on the type.
        if (userType != 2) {
            when (helper.itemViewType) {
                TYPE_WAITING -> {
                    // 待开始
                    loadWaitingItem(helper, item)
                }
                TYPE_OPEN -> {
                    // 正在开放
                    loadOpenItem(helper, item)
                }
                TYPE_END -> {
                    // 已结束
                    loadEndItem(helper, item)
                }
                TYPE_DELETE -> {
                    // 已取消
                    loadDeleteItem(helper, item)
                }
                TYPE_MANAGER -> {
                    // 管理员
                    loadManagerItem(helper, item)

                }
            }
        } else {

            // 游客、会员，所有类型使用统一布局
            loadVisitorItem(helper, item)
        }
    }

    private fun loadManagerItem(helper: BaseViewHolder, item: CircleActionBean) {

    }


    /**
     * 待开始 itemType = 0
     */
    private fun loadWaitingItem(helper: BaseViewHolder, item: CircleActionBean) {
        val shadowLayout = helper.getView<ShadowLayout>(R.id.shadowLayout)
        // The first row is pulled up by 10dp and later rows by 30dp so the cards overlap the one
        // above. Both branches assign the margin, so a recycled view never keeps the value from
        // its previous position.
        if (helper.adapterPosition == 0) {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 10)
        } else {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 30)
        }
        helper.getView<ImageView>(R.id.action_status).setImageDrawable(
            context.resources.getDrawable(
                R.drawable.modular_community_action_wait_start_ic
            )
        )
        // startTime must match the pattern yyyy-MM-dd HH:mm:ss for DateUtil to turn it into
        // millis, which then feed the month-day-time formatter.
        val millis = DateUtil.parseToMillis(item.startTime, "yyyy-MM-dd HH:mm:ss")
        val formatMonthDayTime = DateUtil.formatMonthDayTime(millis)
        // The address joins province, city, area and street with no separator, and Kotlin string
        // concatenation renders any null part as the text null.
        helper.setText(R.id.action_date, formatMonthDayTime)
            .setText(R.id.action_title, item.activityName)
            .setText(
                R.id.action_address,
                "活动地点：" + item.province + item.city + item.area + item.street
            )


    }


    /**
     * 正在开放 itemType = 1
     */
    private fun loadOpenItem(helper: BaseViewHolder, item: CircleActionBean) {
        val shadowLayout = helper.getView<ShadowLayout>(R.id.shadowLayout)
        // Same overlap margins as the waiting row: -10dp for position 0 and -30dp otherwise.
        if (helper.adapterPosition == 0) {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 10)
        } else {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 30)
        }
        helper.getView<ImageView>(R.id.action_status).setImageDrawable(
            context.resources.getDrawable(
                R.drawable.modular_community_action_open_ic
            )
        )
        val millis = DateUtil.parseToMillis(item.startTime, "yyyy-MM-dd HH:mm:ss")

        helper.setText(R.id.action_date, DateUtil.formatMonthDayTime(millis))
            .setText(R.id.action_title, item.activityName)
            .setText(
                R.id.action_address,
                "活动地点：" + item.province + item.city + item.area + item.street
            )
        // Three views are toggled as a set: the image strip, the waiting notice and the upload
        // layout. Every branch sets all three, so a recycled holder never shows leftover
        // visibility.
        val imageList = item.souvenirImageIds
        if (imageList.isNullOrEmpty()) {
            helper.getView<View>(R.id.upload_image_recycler).hide()
            // userType 0 sees the tappable upload layout, while any other non-visitor value sees
            // only the waiting notice.
            if (userType == 0) {
                // 管理员
                helper.getView<View>(R.id.wait_manager_upload).hide()
                helper.getView<View>(R.id.manager_upload_layout).show()

            } else {
                // 会员
                helper.getView<View>(R.id.wait_manager_upload).show()
                helper.getView<View>(R.id.manager_upload_layout).hide()

            }
        } else {
            // 显示纪念图片列表
            val imageRecycle = helper.getView<RecyclerView>(R.id.upload_image_recycler)
            // When images exist, both upload prompts are hidden and the strip is filled instead.
            imageRecycle.show()
            helper.getView<View>(R.id.wait_manager_upload).hide()
            helper.getView<View>(R.id.manager_upload_layout).hide()

            // 赋值
            initCircleImageAdapter(imageRecycle, item.souvenirImageIds, helper)
        }

    }

    /**
     * 已结束 itemType = 2
     */
    private fun loadEndItem(helper: BaseViewHolder, item: CircleActionBean) {
        val shadowLayout = helper.getView<ShadowLayout>(R.id.shadowLayout)
        // Ended rows use the same -10dp and -30dp overlap margins as the open rows.
        if (helper.adapterPosition == 0) {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 10)
        } else {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 30)
        }
        helper.getView<ImageView>(R.id.action_status).setImageDrawable(
            context.resources.getDrawable(
                R.drawable.modular_community_action_end_ic
            )
        )

        // Holders are recycled within their view type, so ended rows only reuse ended-row holders,
        // and the hidden date and address stay hidden for them.
        helper
            .getView<View>(R.id.action_date_layout).hide()
        helper.getView<View>(R.id.action_address).hide()
        helper.setText(R.id.action_title, item.activityName)

        // Same three-way visibility rule as loadOpenItem: the upload prompt depends on userType 0
        // when there are no images, and the strip shows otherwise.
        if (item.souvenirImageIds.isNullOrEmpty()) {
            helper.getView<View>(R.id.upload_image_recycler).hide()
            if (userType == 0) {
                // 管理员
                helper.getView<View>(R.id.wait_manager_upload).hide()
                helper.getView<View>(R.id.manager_upload_layout).show()

            } else {
                // 会员
                helper.getView<View>(R.id.wait_manager_upload).show()
                helper.getView<View>(R.id.manager_upload_layout).hide()

            }
        } else {
            // 显示纪念图片列表
            val imageRecycle = helper.getView<RecyclerView>(R.id.upload_image_recycler)
            imageRecycle.show()
            helper.getView<View>(R.id.wait_manager_upload).hide()
            helper.getView<View>(R.id.manager_upload_layout).hide()

            // 赋值
            initCircleImageAdapter(imageRecycle, item.souvenirImageIds, helper)
        }


    }

    /**
     * 游客，会员
     */
    private fun loadVisitorItem(helper: BaseViewHolder, item: CircleActionBean) {
        val shadowLayout = helper.getView<ShadowLayout>(R.id.shadowLayout)
        // Visitor cards overlap more: later rows move up by 40dp instead of 30dp, and the first
        // row still moves by 10dp.
        if (helper.adapterPosition == 0) {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 10)
        } else {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 40)
        }
        // startTime is shown as the raw string here, unlike the other loaders, which reformat it
        // through DateUtil.
        helper.setText(R.id.hot_action_title, item.activityName)
            .setText(R.id.hot_action_time, item.startTime)
            .setText(R.id.hot_action_limit, "限额：" + item.maxNumber + "人")
            .setText(R.id.hot_action_enter, "已报名：" + item.numbering + "人")
        // A maxNumber of -1 hides the limit label. The label text is still set above, and the else
        // branch re-shows it for recycled holders.
        if (item.maxNumber == -1) {
            helper.getView<View>(R.id.hot_action_limit).hide()
        } else {
            helper.getView<View>(R.id.hot_action_limit).show()
        }
        helper.getView<ImageView>(R.id.hot_action_status).setImageDrawable(
            context.resources.getDrawable(
                R.drawable.modular_community_circle_hot_action_enter
            )
        )
    }


    /**
     * 已取消 itemType = 3
     */
    private fun loadDeleteItem(helper: BaseViewHolder, item: CircleActionBean) {
        val shadowLayout = helper.getView<ShadowLayout>(R.id.shadowLayout)
        // Cancelled rows use the same -10dp and -30dp overlap margins as the waiting rows.
        if (helper.adapterPosition == 0) {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 10)
        } else {
            val layoutParams = shadowLayout.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = -dpToPx(context, 30)
        }
        helper.getView<ImageView>(R.id.action_status).setImageDrawable(
            context.resources.getDrawable(
                R.drawable.modular_community_action_delete_ic
            )
        )
        val millis = DateUtil.parseToMillis(item.startTime, "yyyy-MM-dd HH:mm:ss")
        helper.setText(R.id.action_date, DateUtil.formatMonthDayTime(millis))
            .setText(R.id.action_title, item.activityName)
            .setText(
                R.id.action_address,
                "活动地点：" + item.province + item.city + item.area + item.street
            )
    }

    /**
     * 纪念图片列表adapter
     */
    private fun initCircleImageAdapter(
        imageRecycle: RecyclerView,
        imageList: ArrayList<CircleActionBean.PublicityImage>,
        holder: BaseViewHolder
    ) {
        val adapter: CircleImagesAdapter
        val list = ArrayList<CircleActionBean.PublicityImage>()
        // With fewer than 9 images, a placeholder entry with a null path and 0 goes in at index 0
        // to act as the upload cell.
        if (imageList.size < 9) {
            list.add(0, CircleActionBean.PublicityImage(null, 0))
        }
        // Copying stops once the list holds 4 entries. For example, 5 images give the placeholder
        // plus the first 3 images, 12 images give the first 4 images, and 2 images give the
        // placeholder plus both, 3 cells in all.
        for (image in imageList) {
            list.add(image)
            if (list.size == 4) break
        }
        // A new adapter and a new horizontal LinearLayoutManager are attached on every bind of the
        // outer row.
        adapter = CircleImagesAdapter(
            list
        )

        imageRecycle.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        imageRecycle.adapter = adapter


        adapter.run {
            setList(list)
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // A null aliOssPath marks the placeholder cell. holder.adapterPosition is read
                    // at tap time, so it gives the outer row's current position rather than the
                    // one it had at bind time.
                    if (list[position].aliOssPath == null) {
                        setItemView(view, holder.adapterPosition)
                    } else {
                        // The viewer receives the full imageList, not the shortened list shown in
                        // the strip.
                        ActionPhotoActivity.start(this@CircleActionAdapter.context, imageList)
                    }
                }
            })
        }

    }


    // 上传纪念图片
    interface OnItemSelImageClick {
        /**
         * position is the outer adapter's row position, taken either from the upload-layout child
         * click or from the strip's placeholder cell.
         */
        fun onItemClick(position: Int)
    }
}
