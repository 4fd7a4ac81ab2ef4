/*
 * Provides a shared fragment shell that inflates fragment_base once, inserts the subclass layout
 * into its fl_content container and reuses that root view whenever the fragment's view is
 * re-created. Subclasses supply the layout ID and initView, which runs after each onViewCreated,
 * and may opt into EventBus through regEvent, which is registered on first inflation and
 * unregistered in onDestroy. The same root view backs the empty or error stub and the in-layout
 * Lottie loading overlay, while a LoadingDialog built in onCreate covers modal loading, so
 * onCreateView must have run before the view helpers can find their views.
 */
package com.cynelin.cosmetology.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.base.widgets.dialog.LoadingDialog
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment的基类
 */
abstract class BaseFragment : Fragment() {
    /**
     * Looked up from rootView on the first showContentLoading call and cached after that.
     */
    private var contentLoading: ViewStub? = null
    /**
     * Kept across onCreateView calls so the inflated layout and its view state survive when the
     * fragment's view is re-created.
     */
    private var rootView: View? = null
    private var emptyView: ViewStub? = null
    @JvmField
    protected var mContext: Context? = null
    @JvmField
    protected var loadingDialog: LoadingDialog? = null

    /**
     * 获取当前Fragment的布局ID
     * @return Int
     */
    abstract fun getLayoutId(): Int

    /**
     * 必要数据的初始化
     */
    protected abstract fun initView()

    /**
     * 添加空页面的点击事件，子Fragment可进行重写
     */
    protected open fun onPageClick() {}

    /**
     * 是否需要开启EventBus
     * @return Boolean
     */
    protected open fun regEvent(): Boolean {
        //默认关闭EventBus
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured here so loadingDialog and subclasses share the host activity as their context.
        mContext = activity
        loadingDialog = LoadingDialog(mContext)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates, so EventBus registration also happens once per fragment
        // instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_base, container, false)
            val rootLayout = rootView?.findViewById<View>(R.id.fl_content) as ViewGroup
            // Inflated with a null parent, so the subclass layout's own root layout parameters are
            // dropped and fl_content's defaults apply instead.
            rootLayout.addView(layoutInflater.inflate(getLayoutId(), null))
            if (regEvent()) {
                EventBus.getDefault().register(this)
            }
        }
        // A cached rootView can still be attached to an earlier container, and detaching it avoids
        // the exception for adding a child that already has a parent.
        val parent = rootView?.parent as ViewGroup?
        parent?.removeView(rootView)
        return rootView
    }


    override fun onDestroy() {
        super.onDestroy()
        // regEvent must return the same value here as it did in onCreateView, or register and
        // unregister calls will not pair up.
        if (regEvent()) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Subscriptions are delivered on the main thread, and the base does nothing, so subclasses
     * override this to handle events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBus(event: Event<Any>) {}


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including when onCreateView returned the cached rootView.
        initView()
    }

    protected open fun showEmptyView() {
        showEmptyView(getString(R.string.no_data))
    }

    protected open fun showErrorView() {
        showErrorView(getString(R.string.error_data))
    }

    protected open fun showEmptyView(text: String?) {
        showEmptyOrErrorView(text, null)
    }

    /**
     * Takes the same path as the empty view, so only the default text differs and no image is
     * shown.
     */
    protected open fun showErrorView(text: String?) {
        showEmptyOrErrorView(text, null)
    }


    /**
     * A null img hides the image, while textSize 0f and textColor 0 keep the current TextView
     * values, so showEmptyOrErrorView("x") changes only the text; each call re-binds the ll_empty
     * click to onPageClick.
     */
    open fun showEmptyOrErrorView(text: String?, img: Int? = null, textSize: Float = 0f, textColor: Int = 0) {
        if (emptyView == null) {
            // Cached after the first lookup, so hideEmptyView has no effect until this has run.
            emptyView = rootView?.findViewById<View>(R.id.vs_empty) as ViewStub?
        }
        emptyView?.visible()
        if (null != img) {
            rootView?.findViewById<View>(R.id.iv_empty)?.setBackgroundResource(img)
            rootView?.findViewById<View>(R.id.iv_empty)?.visible()
        } else {
            rootView?.findViewById<View>(R.id.iv_empty)?.gone()
        }
        (rootView?.findViewById<View>(R.id.tv_empty) as TextView).text = text
        if (textSize != 0f) {
            (rootView?.findViewById<View>(R.id.tv_empty) as TextView).textSize = textSize
        }
        if (textColor != 0) {
            (rootView?.findViewById<View>(R.id.tv_empty) as TextView).setTextColor(textColor)
        }
        rootView?.findViewById<View>(R.id.ll_empty)?.setOnClickListener { onPageClick() }
    }

    /**
     * 隐藏空页面
     */
    protected open fun hideEmptyView() {
        emptyView?.gone()
    }


    /**
     * 显示加载动画框
     *
     * @param msg
     */
    open fun showLoadingText(msg: String) {
        // Uses the same dialog path as showLoading but without the icon.
        showLoading(msg, false)
    }

    /**
     * Shows the overlay and plays one of the two Lottie animations, cancelling and hiding the
     * other so a theme switch between calls never leaves both running.
     */
    open fun showContentLoading(name: String = "", isDarkTheme: Boolean = false) {
        if (contentLoading == null) {
            contentLoading = rootView?.findViewById(R.id.contentLoadingLayout)
        }
        contentLoading?.visible()
        if (isDarkTheme) {
            rootView?.findViewById<LottieAnimationView>(R.id.lavLoading)?.gone()
            rootView?.findViewById<LottieAnimationView>(R.id.lavLoading)?.cancelAnimation()
            rootView?.findViewById<LottieAnimationView>(R.id.darkAnimation)?.visible()
            rootView?.findViewById<LottieAnimationView>(R.id.darkAnimation)?.playAnimation()
        } else {
            rootView?.findViewById<LottieAnimationView>(R.id.lavLoading)?.visible()
            rootView?.findViewById<LottieAnimationView>(R.id.darkAnimation)?.gone()
            rootView?.findViewById<LottieAnimationView>(R.id.darkAnimation)?.cancelAnimation()
            rootView?.findViewById<LottieAnimationView>(R.id.lavLoading)?.playAnimation()
        }
    }


    open fun showContentLoadingDark(name: String = "") {
        showContentLoading(name, true)
    }


    /**
     * 显示加载动画框
     *
     * @param msg        消息内容
     * @param showIcon   是否显示icon
     */
    open fun showLoading(msg: String?, showIcon: Boolean = true) {
        // Skips when the dialog is already showing, so repeated calls neither replace its message
        // nor show it twice; a null or empty msg keeps the previous message.
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            if (!msg.isNullOrEmpty()) {
                loadingDialog?.setMessage(msg)
            }
            loadingDialog?.setShowIcon(showIcon)
            loadingDialog?.show()
        }
    }

    open fun showLoading() {
        showLoading("")
    }


    /**
     * 取消加载动画框
     */
    open fun dismissLoading() {
        if (null != loadingDialog && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    open fun dismissContentLoading() {
        // Stops and hides both animations whichever one was started; hiding the overlay has no
        // effect until showContentLoading has cached it.
        contentLoading?.gone()
        rootView?.findViewById<LottieAnimationView>(R.id.lavLoading)?.cancelAnimation()
        rootView?.findViewById<LottieAnimationView>(R.id.darkAnimation)?.cancelAnimation()
        rootView?.findViewById<LottieAnimationView>(R.id.lavLoading)?.gone()
        rootView?.findViewById<LottieAnimationView>(R.id.darkAnimation)?.gone()
    }

}
