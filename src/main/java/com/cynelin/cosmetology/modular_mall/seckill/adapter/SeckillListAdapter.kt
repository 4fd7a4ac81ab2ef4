/*
 * Binds flash-sale products and keeps their time labels current. The full convert draws the
 * picture, name, prices and time label, and the payload overload, used by the timer's refreshes,
 * redraws only the time label. startTimer runs a one-second daemon timer that moves to the main
 * thread and checks whether any item has reached its start or end time. If one has, the timer
 * stops itself and calls the reload listener; if not, every row is refreshed with a payload.
 * cancelTimer clears the timer field, so startTimer can run again after a reload.
 */
package com.cynelin.cosmetology.modular_mall.seckill.adapter

import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.goods.GoodsInfoFragment
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import com.cynelin.cosmetology.modular_mall_export.span.CountdownText
import java.util.Timer
import kotlin.concurrent.timer

/**
 * 秒杀列表：进行中的显示结束倒计时，未开始的显示开抢时间；倒计时到点时请求重新加载列表
 */
class SeckillListAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.modular_mall_item_seckill) {

    /**
     * Defaults to a no-op, so a tick that sees a status change does nothing harmful before a
     * listener is set.
     */
    private var reloadListener: () -> Unit = {}
    /**
     * Non-null only while a timer runs, and startTimer checks it so it never starts a second one.
     */
    private var time: Timer? = null

    fun setOnReloadListener(listener: () -> Unit) {
        reloadListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ShopBean) {
        val url = item.pictureUrlList?.firstOrNull()?.pictureUrl
        // An empty or missing first picture URL loads the placeholder drawable; otherwise the
        // picture is center-cropped.
        if (url.isNullOrEmpty()) ImageLoader.loadImage(holder.getView(R.id.pictureIv), url, R.drawable.ic_placeholder, false)
        else ImageLoader.loadCenterCropImage(holder.getView(R.id.pictureIv), url)
        holder.setText(R.id.nameTv, item.productName)
            .setText(R.id.priceTv, "￥" + PriceFormatter.format(item.sellPrice))
            .setText(R.id.oldPriceTv, "￥" + PriceFormatter.format(item.standardPrice))
        val oldPriceTv = holder.getView<TextView>(R.id.oldPriceTv)
        // Replaces the whole flag set on every bind, striking through the list price while keeping
        // anti-aliasing.
        oldPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        bindTime(holder, item)
    }

    /**
     * Every payload takes this path, so a partial refresh leaves the image, name and prices
     * untouched.
     */
    override fun convert(holder: BaseViewHolder, item: ShopBean, payloads: List<Any>) {
        bindTime(holder, item)
    }

    private fun bindTime(holder: BaseViewHolder, item: ShopBean) {
        val statusTv = holder.getView<TextView>(R.id.statusTv)
        val timeTv = holder.getView<TextView>(R.id.timeTv)
        val startTime = DateUtil.parseToMillis(item.skillCreateTime, "yyyy-MM-dd HH:mm:ss")
        val endTime = DateUtil.parseToMillis(item.skillEndTime, "yyyy-MM-dd HH:mm:ss")
        // Only the SECKILL_START status shows the start time; every other status, an ended sale
        // included, shows the countdown to the end time.
        if (item.skillStatus == GoodsInfoFragment.SeckillStatus.SECKILL_START.type) {
            statusTv.text = "即将开抢"
            timeTv.text = DateUtil.formatTimestamp(startTime, "MM月dd日 HH:mm") + "开抢"
        } else {
            statusTv.text = "距结束"
            timeTv.text = CountdownText.formatCountdownWithDays(
                endTime,
                textColor = Color.parseColor("#FF5B59DF"),
                backgroundColor = Color.WHITE
            )
        }
    }

    /**
     * Ticks every second; when a sale starts or ends the list asks to be loaded again.
     */
    fun startTimer() {
        if (time != null) return
        // Daemon timer whose first tick is one second after start, then every second; the tick
        // runs off the main thread, so its work is posted to the main looper, where adapter data
        // is read and notify calls are made.
        time = timer("seckill", true, 1000L, 1000L) {
            Handler(Looper.getMainLooper()).post {
                val now = System.currentTimeMillis()
                // Example: a SECKILL_START item starting at 10:00:00 counts as changed on the
                // first tick at or after 10:00:00, and a SECKILLING item does the same at its end
                // time.
                val changed = data.any {
                    val start = DateUtil.parseToMillis(it.skillCreateTime, "yyyy-MM-dd HH:mm:ss")
                    val end = DateUtil.parseToMillis(it.skillEndTime, "yyyy-MM-dd HH:mm:ss")
                    (it.skillStatus == GoodsInfoFragment.SeckillStatus.SECKILL_START.type && now >= start) ||
                            (it.skillStatus == GoodsInfoFragment.SeckillStatus.SECKILLING.type && now >= end)
                }
                if (changed) {
                    // The timer is cancelled before the reload, so no ticks fire against the list
                    // while it is replaced.
                    cancelTimer()
                    reloadListener()
                } else {
                    // Payload 1 sends each row to the payload convert, redrawing only the status
                    // and time text.
                    notifyItemRangeChanged(0, data.size, 1)
                }
            }
        }
    }

    fun cancelTimer() {
        time?.cancel()
        time = null
    }
}
