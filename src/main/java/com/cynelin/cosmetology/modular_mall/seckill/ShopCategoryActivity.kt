/*
 * Shows the product catalogue as a category list beside a scrolling column that has one section
 * per category, each with its own product list. initData asks ShopViewModel for categories. The
 * shopCategoryLiveData observer fills categoryList, marks the first entry selected and rebuilds
 * the sections. The select flags in categoryList are driven from both sides: tapping a category
 * scrolls the column to its section, and scrolling reports the top section through topChange,
 * which moves the selection. Sections are added in categoryList order, so one index names both a
 * category row and its section.
 */
package com.cynelin.cosmetology.modular_mall.seckill

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.ShopCategoryBean
import com.cynelin.cosmetology.modular_mall.goods.GoodsDetailActivity
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import com.cynelin.cosmetology.modular_mall.seckill.adapter.CategoryShopAdapter
import com.cynelin.cosmetology.modular_mall.seckill.adapter.ShopSortTypeAdapter
import com.cynelin.cosmetology.modular_mall.seckill.view.CategoryScrollView
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 商品分类
 */
class ShopCategoryActivity : BaseVMActivity<ShopViewModel>() {


    /**
     * Left-hand category list; it is given categoryList again whenever the select flags change.
     */
    val shopSortTypeAdapter = ShopSortTypeAdapter()

    /**
     * Holds both the category rows and the sections; an entry's index is also the index of its
     * section in the scroll column.
     */
    val categoryList = mutableListOf<ShopCategoryBean>()


    /* ================================================================================================================
                                                     Override
    ================================================================================================================ */


    override fun getLayoutId(): Int = R.layout.modular_mall_activity_shop_sort

    override fun initView() {
        buildToolBar { title = "商品分类" }

        loadShopSortTypeAdapter()
    }

    private fun loadShopSortTypeAdapter() {
        val typeRl = findViewById<RecyclerView>(R.id.typeRl)
        typeRl.adapter = shopSortTypeAdapter
        typeRl.layoutManager = LinearLayoutManager(this)

        shopSortTypeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Exactly one flag ends up true: tapping position 2 of 4 leaves only index 2
                // selected.
                categoryList.forEachIndexed { index, shopCategoryBean ->
                    shopCategoryBean.select = index == position
                }
                shopSortTypeAdapter.setList(categoryList)
                //跳至指定的子项
                findViewById<CategoryScrollView>(R.id.categoryScrollView).scrollToPosition(position)
            }
        })
    }

    override fun startObserve() {
        mViewModel.shopCategoryLiveData.observe(this, {
            dismissContentLoading()
            if (it.isNullOrEmpty()) {
                showEmptyView()
            } else {
                categoryList.clear()
                categoryList.addAll(it)
                // Index 0 exists here because the empty case was handled above, so the first
                // category starts highlighted.
                categoryList[0].select = true
                shopSortTypeAdapter.setList(categoryList)
                initScrollView()
            }
        })
    }

    fun initScrollView() {
        val footerContentLayout = findViewById<LinearLayout>(R.id.footerContentLayout)
        // Clears sections left from an earlier emission so they are not added twice.
        footerContentLayout.removeAllViews()
        //加载子项并添加至LinearLayout
        categoryList.forEach {
            footerContentLayout.addView(getScrollItemView(it))
        }
        val catScrollView = findViewById<CategoryScrollView>(R.id.categoryScrollView)
        // Posted so it runs later on the main thread, after the sections added above are in the
        // layout.
        catScrollView.post {
            catScrollView.loadChildTopList()
        }
        // The scroll view passes the index of the section now at the top, and the same one-flag
        // rule as for a tap is applied.
        catScrollView.topChange = {
            categoryList.forEachIndexed { index, shopCategoryBean ->
                shopCategoryBean.select = index == it
            }
            shopSortTypeAdapter.setList(categoryList)
        }
    }

    private fun getScrollItemView(shopCategoryBean: ShopCategoryBean): View {
        val v = LayoutInflater.from(this)
            .inflate(R.layout.modular_mall_layout_category_scroll, null)
        val titleTv = v.findViewById<TextView>(R.id.titleTv)
        val shopRl = v.findViewById<RecyclerView>(R.id.shopRl)
        titleTv.text = shopCategoryBean.name

        val shopCategoryAdapter = CategoryShopAdapter()
        shopRl.adapter = shopCategoryAdapter
        shopRl.layoutManager = LinearLayoutManager(this)
        shopRl.setHasFixedSize(true)
        shopRl.itemPadding(20)
        // Each section gets its own adapter, filled with that category's products.
        shopCategoryAdapter.setList(shopCategoryBean.productList)
        shopCategoryAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Opens the product by id, taken from the same productList the adapter was given,
                // so the click position maps straight onto it.
                GoodsDetailActivity.startById(mContext, shopCategoryBean.productList[position].id)
            }
        })
        return v
    }


    override fun initData() {
        showContentLoading()
        // Shows the loading view first; the observer dismisses it for both an empty and a filled
        // result.
        mViewModel.loadShopCategoryList()
    }

    override fun initVM(): ShopViewModel = getViewModel()
}
