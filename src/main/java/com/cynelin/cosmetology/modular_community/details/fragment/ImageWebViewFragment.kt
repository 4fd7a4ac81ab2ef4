/*
 * Loads the URL given to newInstance into an AgentWeb WebView and lets the page open native image
 * previews. initView reads the "webUrl" argument, then builds the AgentWeb, which starts loading
 * at once. It then changes settings on that WebView: JavaScript on, network images blocked, app
 * cache on. MyWebViewClient unblocks images when a page finishes and posts
 * "ARTICLE_DETAILS_SUCCESSFUL". The page calls openImage through "injectedObject". The pause,
 * resume and destroy callbacks are passed on to AgentWeb's webLifeCycle.
 */
package com.cynelin.cosmetology.modular_community.details.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebViewClient

/**
 * @Description：WebView
 */
class ImageWebViewFragment : BaseFragment() {

    /**
     * Null until buildAgentWeb runs, which is why each lifecycle override checks it first.
     */
    private var mAgentWeb: AgentWeb? = null

    private var webUrl:String = ""
    /**
     * Returns null when the AgentWeb or its WebView is not available. This lets the callers in
     * initView chain with ?. instead of crashing.
     */
    private fun getSettings(agentWeb: AgentWeb?): WebSettings? {
        val webView = getWebView(agentWeb)
        return webView?.settings
    }

    private fun getWebView(agentWeb: AgentWeb?): WebView? {
        return if (agentWeb == null || agentWeb.webCreator == null) {
            null
        } else agentWeb.webCreator.webView
    }



    /**
     * Needs the view and a context, because requireView and context!! throw without them. The
     * WebView fills the agentWeb LinearLayout (-1 means MATCH_PARENT). go(webUrl) starts loading
     * before initView applies its settings.
     */
    private fun buildAgentWeb() {
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(
                requireView().findViewById<View>(R.id.agentWeb) as LinearLayout,
                ViewGroup.LayoutParams(-1, -1)
            )//框架的布局参数
            .useDefaultIndicator(ContextCompat.getColor(context!!, R.color.colorPrimary),3)//设置进度条颜色与高度
            .interceptUnkownUrl() //拦截找不到相关页面的Url
            .setWebViewClient(if (mContext!=null) MyWebViewClient() else null)
            .setAgentWebWebSettings(getAgentWebSettings())
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .createAgentWeb()
            .ready()
            .go(webUrl)



    }


    private fun getAgentWebSettings(): IAgentWebSettings<*>? {
        return AbsAgentWebSettings.getInstance()
    }

    /**
     * Private nested class, so it holds no reference to the fragment.
     */
    private class MyWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, s: String?) {
            super.onPageFinished(view, s)
            val settings: WebSettings = view.settings
            // Undoes the image block set in initView once the page text has loaded.
            settings.blockNetworkImage = false
            // Posted for every finished page load, including later navigations inside the WebView.
            EventBusUtil.postEvent("ARTICLE_DETAILS_SUCCESSFUL")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.modular_community_fragment_image_webview
    }


    override fun initView() {

        arguments?.let {
            webUrl = "${it.getString("webUrl")}"
        }

        // Must come first: every getSettings and getWebView call below returns null while
        // mAgentWeb is unset.
        buildAgentWeb()
        // Exposed to page JavaScript as "injectedObject". If mContext is null, null is passed
        // instead of an interface object.
        mAgentWeb?.jsInterfaceHolder?.addJavaObject("injectedObject",
            mContext?.let { AndroidInterface(it) })
        getSettings(mAgentWeb)?.javaScriptEnabled = true
        getSettings(mAgentWeb)?.loadWithOverviewMode = true
        getWebView(mAgentWeb)?.isVerticalScrollBarEnabled = false
        getSettings(mAgentWeb)
            ?.blockNetworkImage = true //不获得网络图片，页面加载时间缩短，页面加载完成后再开启
        getSettings(mAgentWeb)?.setAppCacheEnabled(true)
        mAgentWeb?.webCreator?.webView?.setLayerType(View.LAYER_TYPE_NONE, null)
        // The app cache goes in a private app directory named "cache".
        val ds = BaseApp.appContext.getDir("cache", Context.MODE_PRIVATE)
        val cacheDirPath = ds.path
        getSettings(mAgentWeb)?.setAppCachePath(cacheDirPath)

        //屏蔽长按事件
        getWebView(mAgentWeb)?.setOnLongClickListener { true }


    }


    /**
     * AgentWeb is told to destroy before super runs, while the fragment is still intact.
     */
    override fun onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onDestroy()
        }
        super.onDestroy()
    }

    override fun onPause() {
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onResume()
        }
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }




    private class AndroidInterface(private val context: Context) {
        @JavascriptInterface
        fun loadingFinish(finish: Boolean) {}

        @JavascriptInterface
        fun openImage(imgList: Array<String>, i: Int) {
            // An empty array is ignored. Otherwise the URLs are copied in order, and i is the
            // index the viewer opens on.
            if (imgList.isNotEmpty()) {
                val stringList: MutableList<String> = ArrayList()
                for (imgUrl in imgList) {
                    stringList.add(imgUrl)
                }
                MojitoUtil.startWithoutView(context, stringList, i)
            }
        }
    }

    companion object {

        /**
         * Passes the URL as the "webUrl" argument, which initView reads back.
         */
        fun newInstance(webUrl: String): ImageWebViewFragment {
            val args = Bundle()
            args.putString("webUrl", webUrl)
            val fragment = ImageWebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
