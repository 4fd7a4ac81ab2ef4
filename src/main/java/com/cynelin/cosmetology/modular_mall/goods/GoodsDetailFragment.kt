/*
 * Renders the product's HTML description in a WebView. setData takes the HTML string, adds an
 * inline style to every image and loads the page once. After that first non-empty load the
 * dataLoaded flag makes later calls do nothing.
 */
package com.cynelin.cosmetology.modular_mall.goods

import android.text.TextUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import kotlinx.android.synthetic.main.modular_mall_fragment_goods_details.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GoodsDetailFragment : BaseVMFragment<ShopViewModel>() {
    /**
     * Starts true and turns false after the first non-empty load, so each fragment instance loads
     * the description at most once.
     */
    private var dataLoaded = true
    override fun getLayoutId(): Int {
        return R.layout.modular_mall_fragment_goods_details
    }

    override fun initData() {
    }

    override fun initView() {
        browserWebView.setVerticalScrollBarEnabled(false)
        browserWebView.setHorizontalScrollBarEnabled(false)
    }

    override fun startObserve() {

    }

    override fun initVM(): ShopViewModel = getViewModel()

    override fun setData(data: Any?) {
        super.setData(data)
        // Null or empty HTML is skipped without using up the one-time load, so a later call with
        // real content still renders.
        data as String?
        if (!TextUtils.isEmpty(data) && dataLoaded) {
            dataLoaded = false
            // Each "<img" tag gets an inline style that includes width:100%, so pictures scale to
            // the WebView's width.
            var content = data?.replace(
                "<img",
                "<img style=\"display:        ;width:100%;\""
            )
            // With a null base URL the string loads as standalone UTF-8 HTML, and relative links
            // have no base to resolve against.
            browserWebView.loadDataWithBaseURL(
                null,
                content,
                "text/html",
                "utf-8",
                null
            )
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
