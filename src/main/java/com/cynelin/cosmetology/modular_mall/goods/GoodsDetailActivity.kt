/*
 * Shows one product's detail page, found by a code or a numeric id taken from the intent extras or
 * the launch uri, and keeps its header in step with scrolling. The activity builds four fragments
 * into fixed containers, asks the view model for the detail, and on each result spreads the data
 * across the banner, info, detail and operation fragments. Each scroll event tests which container
 * meets the area under the header, then picks the highlighted tab and switches the header between
 * transparent and white. The collection icon reads shared state, collectionId and isShowTitle,
 * which the click handler, the observers and the scroll listener all update.
 */
package com.cynelin.cosmetology.modular_mall.goods

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.BarUtils
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean
import com.cynelin.cosmetology.modular_mall.listener.SpecConfirmListener
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_mall_activity_goods_details.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri(scheme = "scheme", host = "aiwo", path = ["/product"])
class GoodsDetailActivity : BaseVMActivity<ShopViewModel>(), NestedScrollView.OnScrollChangeListener{
    private var statusBarHeight = 0
    /**
     * Status bar plus action bar height; isOverlapping shifts its test window down by this much.
     */
    private var titleHeight = 0

    private var bannerFragment: GoodsBannerFragment? = null
    private var infoFragment: GoodsInfoFragment? = null
    private var detailFragment: GoodsDetailFragment? = null
    private var operationFragment: GoodsOperationFragment? = null

    private var code: String? = null
    /**
     * Treated as "no id" both when null and when -1, the getIntExtra default; getNetErrorHolder
     * skips both.
     */
    private var productId: Int? = null
    /**
     * Non-null means the product is collected; the collection click cancels with this id, and
     * otherwise adds with productId.
     */
    private var collectionId: Int? = null
    private var isShowTitle = false
    /**
     * Cleared by the first loading call, so later calls to this override pass nothing to the base.
     */
    private var isShowDialog = true



    override fun getLayoutId(): Int = R.layout.modular_mall_activity_goods_details

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            showNetError = false
            emptyWarpLayout = scrollView
        }
    }

    override fun showContentLoading(isDarkTheme: Boolean) {
        if (isShowDialog) {
            isShowDialog = false
            super.showContentLoading(isDarkTheme)
        }
    }

    override fun initView() {
        statusBarHeight = BarUtils.getStatusBarHeight()
        titleHeight = BarUtils.getActionBarHeight() + statusBarHeight

        mImmersionBar!!
            .reset()
            .statusBarDarkFont(true)
            .init()
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, statusBarHeight, 0, 0)



        // Extras win over the uri: the code extra is taken as it is, and the id extra becomes -1
        // when it is missing.
        intent?.let {
            // 优先使用 code
            code = it.getStringExtra("code")
            // 获取 id 作为备用
            productId = it.getIntExtra("id", -1)
        }
        if (code == null) {
            code = intent.data?.getQueryParameter("code")
        }

        // The uri id is read only when no id extra was given; a non-numeric value throws in toInt,
        // is caught, and productId keeps its earlier value.
        if (productId == null || productId == -1) {
            try {
                productId = intent.data?.getQueryParameter("id")?.toInt()
            } catch (e: Exception) {
                // a malformed id in the uri is ignored
            }
        }


        initFragments()
        scrollView.setOnScrollChangeListener(this)
        // Tab clicks jump straight to a container's top and force the header state; the goods tab
        // returns to the top with a transparent header.
        goodsTv.click {
            scrollView.scrollTo(0, 0)
            setHeaderSwitch(0f)
        }
        // appraisalTv jumps to infoFl and infoTv to detailFl, the same pairing that onScrollChange
        // uses to pick tabs 2 and 3.
        appraisalTv.click {
            val targetFragment = infoFl
            scrollView.scrollTo(0, targetFragment.top)
            setHeaderSwitch(1f)
        }
        infoTv.click {
            val targetFragment = detailFl
            scrollView.scrollTo(0, targetFragment.top)
            setHeaderSwitch(1f)
        }
        backIv.click {
            finish()
        }
        // With collectionId set, the tap cancels; otherwise it adds with productId, and does
        // nothing if productId is null. The observers below update collectionId and the icon.
        collectionIv.click {
            if (collectionId != null) {
                val id = collectionId
                id?.let {
                    showLoading()
                    mViewModel.cancelCollection(it.toInt())
                }
            } else {
                val id = productId
                id?.let {
                    showLoading()
                    mViewModel.addCollection(it.toInt())
                }
            }
        }
        shareIv.click {
            // setData(true) passes the share request to the operation fragment.
            operationFragment?.setData(true)
        }
    }

    private fun initFragments() {
        bannerFragment = GoodsBannerFragment()
        // commitNow adds each fragment synchronously, so every field points at an added fragment
        // before this method returns.
        supportFragmentManager.beginTransaction().replace(R.id.bannerFl, bannerFragment!!).commitNow()
        infoFragment = GoodsInfoFragment()
        // A spec confirmed in the info fragment opens the operation fragment's shop dialog with
        // that spec.
        infoFragment?.setClickListener(object : SpecConfirmListener {
            override fun onSpecConfirmed(bean: ShopDetailBean.ProductSpecListBean?) {
                operationFragment?.showShopDialog(bean)
            }
        })
        supportFragmentManager.beginTransaction().replace(R.id.infoFl, infoFragment!!).commitNow()
        detailFragment = GoodsDetailFragment()
        supportFragmentManager.beginTransaction().replace(R.id.detailFl, detailFragment!!).commitNow()
        operationFragment = GoodsOperationFragment()
        // A spec chosen in the operation fragment flows back into the info fragment; a spec of
        // type 3 instead reloads the whole detail through getNetErrorHolder.
        operationFragment!!.setOnSelectListener(object : SpecConfirmListener {
            override fun onSpecConfirmed(bean: ShopDetailBean.ProductSpecListBean?) {
                if (bean != null && bean.type == 3) {
                    getNetErrorHolder()
                } else {
                    infoFragment?.setData(bean)

                }


            }
        })

        supportFragmentManager.beginTransaction().replace(R.id.operationFl, operationFragment!!)
            .commitNow()
    }

    /**
     * The first load starts here; onRestart and the type 3 spec path call the same loader again.
     */
    override fun initData() {
        // 发起请求
        getNetErrorHolder()

    }

    override fun startObserve() {
        // 业务事件
        mViewModel.detailData.observe(this, Observer { it ->
            if (it == null || it.ifDelete) {
                // A null or deleted detail hides the operation, collect and share controls and
                // shows the empty view with the two messages.
                operationFl.hide()
                collectionIv.hide()
                shareIv.hide()
                showEmptyView(
                    "该商品已不存在",
                    "请选购其它商品"
                )
            } else {
                // 请求成功
                dismissContentLoading()
                // The fresh collectionId redraws the icon, and productId is replaced by the
                // server's id, so a later add can use it even when the page was opened by code.
                collectionId = it.collectionId
                getNetErrorViewListenerUtil()
                productId = it.id



                bannerFragment?.setData(it.pictureUrlList)
                infoFragment?.setData(it)
                detailFragment?.setData(it.details)
                operationFragment?.setData(it)
            }

        })

        mViewModel.cancelCollectionData.observe(this, Observer { it ->
            dismissLoading()
            // A cancel counts as done when it returns null: collectionId is cleared and the icon
            // is redrawn.
            if (it == null) {
                collectionId = null
                getNetErrorViewListenerUtil()
            }
        })
        mViewModel.addCollectionData.observe(this, Observer { it ->
            dismissLoading()
            // An add returns the new collection id, which a later cancel needs.
            if (it != null) {
                collectionId = it
                getNetErrorViewListenerUtil()
            }
        })


        // Any ui model event closes the loading dialog opened by the collection click.
        mViewModel.uiModel().observe(this, Observer {
            // 对话框关闭
            dismissLoading()
        })

    }

    /**
     * Code is preferred over id; with neither, the empty view shows and no request is made.
     */
    fun getNetErrorHolder() {
        if (code != null) {
            mViewModel.getDetailByCode(code!!)
            showContentLoading()
        } else if (productId != null && productId != -1) {
            mViewModel.getDetailById(productId!!.toInt())
            showContentLoading()
        } else {
            showEmptyView()
        }


    }

    /**
     * isShowTitle picks the icon pair, one for the transparent header and one for the white
     * header, and collectionId picks the collected or uncollected image within that pair.
     */
    fun getNetErrorViewListenerUtil() {
        if (isShowTitle == false) {
            if (collectionId != null) {
                collectionIv?.setImageResource(R.drawable.ic_goods_collection)
            } else {
                collectionIv?.setImageResource(R.drawable.ic_goods_start)
            }
        } else {
            if (collectionId != null) {
                collectionIv.setImageResource(R.drawable.ic_start_yes)
            } else {
                collectionIv.setImageResource(R.drawable.ic_start_no)
            }
        }

    }

    /**
     * Callers pass only 0f or 1f. The evaluator blends transparent toward white by fraction, so 0f
     * gives a clear toolbar and 1f a white one.
     */
    fun setHeaderSwitch(fraction: Float) {

        // 定义渐变色的起始值和结束值
        val startColor = Color.TRANSPARENT
        val endColor = Color.WHITE

        // 计算渐变色
        val color = ArgbEvaluatorCompat.getInstance().evaluate(fraction, startColor, endColor)

        // 设置渐变色给目标视图的背景

        toolbar.setBackgroundColor(color)


        // Dark status bar text is set only at exactly 1f, over the white toolbar.
        mImmersionBar!!
            .statusBarDarkFont(fraction == 1f)
            .init()
        var id: Int = 0

        if (fraction == 1f) {
            id = R.color.colorWhite
            titleTypeLl.show()
            backIv.setImageResource(R.drawable.ic_shop_good_origin_back)
            getNetErrorViewListenerUtil()


            shareIv.setImageResource(R.drawable.ic_good_down)
        } else {
            id = R.color.transparent

            titleTypeLl.hide()
            backIv.setImageResource(R.drawable.ic_goods_back)

            getNetErrorViewListenerUtil()
            shareIv.setImageResource(R.drawable.ic_goods_down)

        }
        // The status bar color follows the same switch: white at 1f, transparent otherwise.
        mImmersionBar?.statusBarColor(id)
    }

    /**
     * Selected tabs use 18 sp text and unselected ones 14 sp, so the active tab grows.
     */
    private fun setSelectedStyle(textView: TextView) {
        textView.setTextColor(Color.parseColor("#FF1C1C1F"))
        textView.setTextSize(18f)
    }

    private fun setUnselectedStyle(textView: TextView) {
        textView.setTextColor(Color.parseColor("#FFA6A6A6"))
        textView.setTextSize(14f)

    }

    override fun initVM(): ShopViewModel {
        return getViewModel(ShopViewModel::class)
    }

    /**
     * Types 1, 2 and 3 highlight goodsTv, appraisalTv and infoTv; any other value leaves the
     * styles as they are.
     */
    private fun updateTabs(fragmentType: Int) {
        when (fragmentType) {
            1 -> {
                setSelectedStyle(goodsTv)
                setUnselectedStyle(appraisalTv)
                setUnselectedStyle(infoTv)
            }

            2 -> {
                setUnselectedStyle(goodsTv)
                setSelectedStyle(appraisalTv)
                setUnselectedStyle(infoTv)
            }

            3 -> {
                setUnselectedStyle(goodsTv)
                setUnselectedStyle(appraisalTv)
                setSelectedStyle(infoTv)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to the page requests the detail again, so the data and collection state are
        // refreshed.
        getNetErrorHolder()
    }

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {

        // Sections are tested from the bottom up: detail alone gives tab 3, info without the
        // banner gives tab 2, and anything else gives tab 1 with a transparent header. For
        // example, while the banner still meets the window, tab 1 wins even when info meets it
        // too.
        val isShowBanner = isOverlapping(bannerFl, this.scrollView)
        val isAppraisal = isOverlapping(infoFl, scrollView)
        val isInfo = isOverlapping(detailFl, scrollView)

        if (isInfo && !isAppraisal && !isShowBanner) {
            isShowTitle = true
            updateTabs(3)
            setHeaderSwitch(1f)
        } else if (isAppraisal && !isShowBanner) {
            isShowTitle = true
            updateTabs(2)
            setHeaderSwitch(1f)
        } else {
            isShowTitle = false
            updateTabs(1)
            setHeaderSwitch(0f)
        }
    }

    /**
     * getHitRect gives the view's bounds in its parent's coordinates; the window is the scroll
     * view's area at the current offset, moved down by titleHeight. With scrollY 900, height 1800
     * and titleHeight 200, the window spans 1100 to 2900, and the view counts if any part of it
     * lies inside.
     */
    private fun isOverlapping(view: View, scrollView: NestedScrollView): Boolean {
        val rect1 = Rect()
        view.getHitRect(rect1)

        val rect2 = Rect(
           scrollView.scrollX,
            scrollView.scrollY + titleHeight,
            scrollView.scrollX + scrollView.width,
            scrollView.scrollY + scrollView.height + titleHeight
        )
        return Rect.intersects(rect2, rect1)
    }

    companion object {
        /**
         * A null context starts nothing; the "id" extra is the one initView reads.
         */
        fun startById(context: Context?, id: Int) {
            context?.let {
                val intent =
                    Intent(context, GoodsDetailActivity::class.java)
                intent.putExtra("id", id)
                context.startActivity(intent)
            }
        }

        /**
         * A "code" extra takes priority over any id when the page loads.
         */
        fun startByCode(context: Context?, code: String) {
            context?.let {
                val intent =
                    Intent(context, GoodsDetailActivity::class.java)
                intent.putExtra("code", code)
                context.startActivity(intent)
            }
        }
    }
}
