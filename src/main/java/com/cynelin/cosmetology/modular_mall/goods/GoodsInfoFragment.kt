/*
 * Renders the product info section of a goods detail page: prices, title, spec row, purchase
 * limit, a paged review carousel and, for flash-sale items, a status banner with a countdown. The
 * host pushes data through setData. A ShopDetailBean is stored and drawn by setGoodsInfo, while a
 * spec bean or null only updates the selected-spec row. While a sale is in progress, a daemon
 * Timer posts updateTime to the countdown view once a second until the end time passes or the
 * fragment is destroyed. Clicks on the spec row go to the registered SpecConfirmListener unless
 * the flash sale has ended.
 */
package com.cynelin.cosmetology.modular_mall.goods

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.widget.NoScrollViewPager
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean
import com.cynelin.cosmetology.modular_mall.listener.SpecConfirmListener
import com.cynelin.cosmetology.modular_mall_export.span.CountdownText
import com.noober.background.drawable.DrawableCreator
import java.util.Timer
import java.util.TimerTask

/**
 * @Description : 商品详情
 */
class GoodsInfoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only through setData; every render method reads it with !!, so they must run after a
     * ShopDetailBean has arrived.
     */
    private var shopDetailBean: ShopDetailBean? = null
    /**
     * Stays null until a spec bean is pushed, and is reset to null by setData(null); onClick
     * passes it on even when null.
     */
    private var selectedSpec: ShopDetailBean.ProductSpecListBean? = null

    /**
     * 规格点击事件
     */
    private var clickListener: SpecConfirmListener? = null

    //计时器
    var timer: Timer? = null
    /**
     * One-shot guard so the review pager adapter is built only for the first ShopDetailBean; later
     * beans leave the existing pages in place.
     */
    private var loaded = true

    /**
     * Cancelling and nulling the timer lets a later startTimer create a fresh one, since
     * startTimer only acts when timer is null.
     */
    private fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
        }
        timer = null
    }

    //加载商品信息
    private fun setGoodsInfo() {

        shopDetailBean?.let {
            //规格选择
            val specsLl = view!!.findViewById<LinearLayout>(R.id.specsLl)
            // The spec row is hidden only for a non-flash-sale product whose productStatus is not
            // 0; flash-sale items always show it.
            if (it.productStatus != 0 && !it.ifSkill) {
                specsLl.gone()
            } else {
                specsLl.visible()
            }
            view!!.findViewById<NumTextView>(R.id.priceTv).text =
                PriceFormatter.format(it.sellPrice.toString())
            //最高价高于售价时显示价格标签
            if (it.maxPrice != null && it.sellPrice != null &&
                (it.maxPrice!! > it.sellPrice!!)
            ) {
                // Both tags appear only when both prices are set and maxPrice is strictly higher,
                // e.g. max 199 and sell 99 shows them, while 99 and 99 hides them.
                view!!.findViewById<TextView>(R.id.minPriceTagTv).visible()
                view!!.findViewById<TextView>(R.id.standardPriceTagTv).visible()
            } else {
                view!!.findViewById<TextView>(R.id.minPriceTagTv).gone()
                view!!.findViewById<TextView>(R.id.standardPriceTagTv).gone()
            }

            //原价加中划线
            view!!.findViewById<TextView>(R.id.oldPriceTv).text =
                "¥" + PriceFormatter.format(it.standardPrice.toString())
            view!!.findViewById<TextView>(R.id.oldPriceTv).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG
            view!!.findViewById<TextView>(R.id.goodsTitleTv).text = it.productName
            val productItemCommentList = it.productItemCommentList
            if (!productItemCommentList.isNullOrEmpty()) {
                // The pager is set up inside this guard, so fresh comment lists in later beans are
                // ignored.
                if (loaded) {
                    loaded = false
                    val viewpager = view!!.findViewById<NoScrollViewPager>(R.id.viewpager)
                    viewpager.adapter = FragmentPagersAdapter(childFragmentManager, productItemCommentList)
                    // Together with the adapter's 0.95 page width, the margin leaves a gap and a
                    // slice of the next review visible.
                    viewpager.pageMargin = DensityUtils.dp2px(mContext, 15)
                    // Swiping is turned off when there is only one review, because there is
                    // nothing to page to.
                    viewpager.setNoScroll(productItemCommentList.size == 1)
                }
            } else {
                view!!.findViewById<TextView>(R.id.commentTestTv).gone()
                view!!.findViewById<FrameLayout>(R.id.commentTestFl).gone()
            }
        }
        // The flash-sale banner and the normal price block are mutually exclusive: one is shown
        // and the other is hidden.
        if (shopDetailBean!!.ifSkill) {
            view!!.findViewById<LinearLayout>(R.id.normalGoodLayout).gone()
            setSeckillStatus()
        } else {
            view!!.findViewById<LinearLayout>(R.id.normalGoodLayout).visible()
            view!!.findViewById<ConstraintLayout>(R.id.seckillLayout).gone()
        }

        val limitNum = shopDetailBean!!.limitNum
        val limitNumTv = view!!.findViewById<TextView>(R.id.limitNumTv)
        // The limit text shows only for a positive limit, e.g. 2 gives 每个ID限购2件, while null or 0
        // hides it.
        if (limitNum != null) {
            if (limitNum > 0) {
                limitNumTv.visible()
                limitNumTv.text = "每个ID限购${limitNum}件"
            } else {
                limitNumTv.gone()
            }
        } else {
            limitNumTv.gone()
        }
    }

    /**
     * 秒杀
     */
    @SuppressLint("SetTextI18n")
    private fun setSeckillStatus() {
        (shopDetailBean ?: run {
            // If no bean is loaded, the banner is hidden and nothing else is drawn.
            view!!.findViewById<ConstraintLayout>(R.id.seckillLayout).gone()
            return
        })?.let {
            ///秒杀信息
            view!!.findViewById<ConstraintLayout>(R.id.seckillLayout).visible()
            view!!.findViewById<TextView>(R.id.seckillOldPriceTv).text =
                "¥" + PriceFormatter.format(it.standardPrice.toString())
            view!!.findViewById<TextView>(R.id.seckillOldPriceTv).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG
            view!!.findViewById<NumTextView>(R.id.seckillPriceTv).text =
                PriceFormatter.format(it.sellPrice.toString())

            // Stock is summed over all specs, e.g. specs with 3 and 5 give 8, shown as 剩余8件 or
            // 限量8件 depending on status.
            var count = 0
            it.productSpecList?.forEach { bean ->
                count += bean.perreserveQuantity
            }

            val createTime = DateUtil.parseToMillis(it.skillCreateTime, "yyyy-MM-dd HH:mm:ss")
            val millis = DateUtil.parseToMillis(it.skillEndTime, "yyyy-MM-dd HH:mm:ss")

            // These lines set the in-progress look as the default; the not-yet-started branch
            // below overrides the text, date, background and colours.
            view!!.findViewById<TextView>(R.id.seckillDateTv).gone()
            view!!.findViewById<NumTextView>(R.id.seckillTimeTv).visible()
            view!!.findViewById<TextView>(R.id.seckillDescTv).text = "限时秒杀"
            view!!.findViewById<ConstraintLayout>(R.id.seckillLayout).background =
                DrawableCreator.Builder().setGradientAngle(180)
                    .setGradientColor(
                        Color.parseColor("#FF7876ED"),
                        ContextCompat.getColor(context!!, R.color.colorPrimary)
                    )
                    .build()
            view!!.findViewById<TextView>(R.id.seckillLimitTv)
                .setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))

            // Status values come from SeckillStatus: 1 in progress, 0 not started, 2 ended. Any
            // other value keeps the default look set above.
            when (it.skillStatus) {
                SeckillStatus.SECKILLING.type -> {
                    view!!.findViewById<NumTextView>(R.id.seckillTimeTv).text =
                        CountdownText.formatCountdownWithDays(
                            millis,
                            textColor = -1,
                            backgroundColor = Color.parseColor("#FF5B59DF")
                        )
                    // Only the in-progress state starts ticking; the other states show static
                    // text.
                    startTimer()

                    view!!.findViewById<TextView>(R.id.seckillLimitTv).visible()
                    view!!.findViewById<TextView>(R.id.seckillLimitTv).text =
                        "剩余${count}件"
                }

                SeckillStatus.SECKILL_START.type -> {
                    view!!.findViewById<TextView>(R.id.seckillLimitTv).visible()
                    view!!.findViewById<TextView>(R.id.seckillLimitTv).text =
                        "限量" + count + "件"
                    //即将开抢
                    view!!.findViewById<TextView>(R.id.seckillDescTv).text = "即将开抢"
                    view!!.findViewById<TextView>(R.id.seckillDateTv).visible()
                    view!!.findViewById<TextView>(R.id.seckillDateTv).text =
                        DateUtil.formatTimestamp(createTime, "MM月dd日")

                    view!!.findViewById<ConstraintLayout>(R.id.seckillLayout).background =
                        DrawableCreator.Builder().setGradientAngle(180)
                            .setGradientColor(
                                Color.parseColor("#FFFFC922"),
                                Color.parseColor("#FFFF990F")
                            )
                            .build()
                    view!!.findViewById<TextView>(R.id.seckillLimitTv)
                        .setTextColor(Color.parseColor("#FFFF990F"))
                    // Before the sale starts, the clock shows the start time rather than a running
                    // countdown.
                    view!!.findViewById<NumTextView>(R.id.seckillTimeTv).text =
                        CountdownText.formatClock(createTime, -1, Color.parseColor("#FFFF990F"))
                }

                // The ended state hides both the countdown and the stock text; onClick also
                // refuses spec selection for it.
                SeckillStatus.SECKILL_END.type -> {
                    view!!.findViewById<TextView>(R.id.seckillDescTv).text = "秒杀结束"
                    view!!.findViewById<NumTextView>(R.id.seckillTimeTv).gone()
                    view!!.findViewById<TextView>(R.id.seckillLimitTv).gone()
                }
            }

        }
    }

    /**
     *开始计时
     */
    private fun startTimer() {
        // Repeated renders during a sale reuse the running timer instead of stacking a second one.
        if (timer == null) {
            // A daemon thread does not keep the process alive; the task fires at once and then
            // every 1000 ms.
            timer = Timer("timer", true).apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        // The timer runs off the UI thread, so the update is posted through the
                        // countdown view; if the view is gone the tick is dropped.
                        view?.findViewById<NumTextView>(R.id.seckillTimeTv)?.post(object : Runnable {
                            override fun run() {
                                updateTime()
                            }
                        })
                    }
                }, 0, 1000)
            }
        }
    }


    /**
     * The listener receives the currently selected spec, which may be null, whenever the spec row
     * is tapped.
     */
    fun setClickListener(clickListener: SpecConfirmListener) {
        this.clickListener = clickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_mall_fragment_goods_details_info
    }

    override fun initView() {
        view!!.findViewById<LinearLayout>(R.id.specsLl).setOnClickListener(this)
    }

    /**
     * For flash-sale items in the ended state the tap is swallowed; in all other cases the
     * selection is forwarded.
     */
    override fun onClick(v: View?) {
        if (shopDetailBean?.ifSkill!!) {
            if (shopDetailBean?.skillStatus == SeckillStatus.SECKILL_END.type) {
                return
            }
        }
        clickListener?.onSpecConfirmed(selectedSpec)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticking so no further updates are posted after the fragment is destroyed.
        cancelTimer()
    }

    fun updateTime() {
        // The end time is parsed again on every tick. For example, an end of 12:00:00 seen at
        // 11:59:58 leaves 2000 ms, so the display is refreshed.
        val millis = DateUtil.parseToMillis(shopDetailBean!!.skillEndTime, "yyyy-MM-dd HH:mm:ss")
        val remain = millis - System.currentTimeMillis()
        // The host must be a GoodsDetailActivity. The timer stops here and the detail is reloaded
        // once, so the page shows the ended state.
        if (remain <= 0) {//结束了
            cancelTimer()
            (activity as GoodsDetailActivity).getNetErrorHolder()
        } else {
            view?.findViewById<NumTextView>(R.id.seckillTimeTv)?.text = CountdownText.formatCountdownWithDays(
                millis,
                textColor = -1,
                backgroundColor = Color.parseColor("#FF5B59DF")
            )
        }
    }

    /**
     * The type codes are what the bean's skillStatus is compared against in setSeckillStatus and
     * onClick.
     */
    enum class SeckillStatus(val type: Int) {
        SECKILLING(1), //进行中
        SECKILL_START(0), //未开始
        SECKILL_END(2)//结束
    }

    override fun setData(data: Any?) {
        super.setData(data)
        // Dispatch is by runtime type; values of any other type fall through and are ignored after
        // the base call.
        when (data) {
            is ShopDetailBean.ProductSpecListBean -> {
                selectedSpec = data
                view!!.findViewById<TextView>(R.id.specsTv).text = data.specSort
                view!!.findViewById<TextView>(R.id.specsTv).setTextColor(Color.parseColor("#FF1C1C1F"))
            }

            is ShopDetailBean -> {
                shopDetailBean = data
                setGoodsInfo()
            }

            null -> {
                selectedSpec = null
                view!!.findViewById<TextView>(R.id.specsTv).text = "未选择"
                view!!.findViewById<TextView>(R.id.specsTv).setTextColor(Color.parseColor("#FFA6A6A6"))
            }
        }
    }

    /**
     * Holds the review list the pager was built with; the fragment never assigns a new list to it.
     */
    class FragmentPagersAdapter(fm: FragmentManager, list: List<ShopDetailBean.ProductItemComment>) : FragmentStatePagerAdapter(fm) {
        var list: List<ShopDetailBean.ProductItemComment> = ArrayList()
        init {
            this.list  = list
        }
        override fun getCount(): Int = list.size

        /**
         * Each page is a new EvaluationFragment fed the review at that position; the state adapter
         * may recreate pages as they are paged in and out.
         */
        override fun getItem(position: Int): Fragment = EvaluationFragment().also {
            it.setData(list[position])
        }

        /**
         * Each page takes 95 percent of the pager width, so the edge of the next review shows.
         */
        override fun getPageWidth(position: Int): Float {
            return 0.95F
        }


    }
}
