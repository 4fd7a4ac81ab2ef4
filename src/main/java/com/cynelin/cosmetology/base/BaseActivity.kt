/*
 * Provides a base activity for screens. In onCreate it either nests the subclass layout inside
 * activity_base's fl_content container (when isActionBar is true) or uses that layout alone. It
 * then looks up the shared title-bar views, sets up the immersion status bar, optionally registers
 * with EventBus and creates the loading dialog. initView is called only after all of that is
 * ready. Empty and error states swap fl_content for an inflated ViewStub, and onDestroy tears down
 * the dialog, the EventBus registration, the bar and the MainScope coroutines.
 */
package com.cynelin.cosmetology.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.gyf.barlibrary.ImmersionBar
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.base.widgets.dialog.LoadingDialog
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.util.EventBusUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * activity的基类
 * 已实现EventBus的注册和取消注册
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    protected var mContext: Context? = null
    //沉浸式状态栏
    protected var mImmersionBar: ImmersionBar? = null
    //通用Loading
    protected var loadingDialog: LoadingDialog? = null
    /**
     * Title-bar views stay null when the layout in use has no matching ids, such as a layout set
     * without activity_base.
     */
    protected var backLayout: FrameLayout? = null
    protected var titleTv: TextView? = null
    protected var tv_right: TextView? = null
    protected var right1: ImageView? = null
    protected var right2: ImageView? = null
    protected var right3: ImageView? = null
    protected var backIv: ImageView? = null
    protected var toolBarLayout: RelativeLayout? = null
    /**
     * Looked up lazily on the first empty or error display and then cached.
     */
    private var emptyView: ViewStub? = null
    private var contentLoading: View? = null
    abstract fun initView()
    abstract fun getLayoutId(): Int

    /**
     * Returns a color resource id; a return of 0 makes initImmersionBar skip the status and
     * navigation bar colors.
     */
    @ColorRes
    open fun barColor(): Int { //子activity可以重写这个方法，给一个其他color
        return R.color.colorWhite
    }

    /**
     * If no empty view was ever shown, emptyView is still null and only the content container is
     * re-shown.
     */
    protected open fun hideEmptyView() {
        emptyView?.let { it.hide() }
        findViewById<View>(R.id.fl_content)?.show()
    }

    protected open fun isActionBar(): Boolean { //子activity可以重写这个方法
        return true
    }

    /**
     * Called when the user taps the empty or error panel, for example to reload.
     */
    protected open fun onPageClick() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        if (isActionBar()) {
            setContentView(R.layout.activity_base)
            val flContent = findViewById<ViewGroup>(R.id.fl_content)
            // Inflating with a null parent drops the root's layout_* attributes, so the
            // container's default layout params apply to the child.
            val childView = layoutInflater.inflate(getLayoutId(), null)
            flContent.addView(childView)
        } else setContentView(getLayoutId())
        backLayout = findViewById(R.id.backLayout)
        titleTv = findViewById(R.id.tvBarTitle)
        right1 = findViewById(R.id.im_right1)
        right2 = findViewById(R.id.im_right2)
        right3 = findViewById(R.id.im_right3)
        backIv = findViewById(R.id.backIv)
        toolBarLayout = findViewById(R.id.rl_title_bar)
        tv_right = findViewById(R.id.tv_right)
        initImmersionBar()
        // regEvent is checked again in onDestroy, so an override must return the same value both
        // times for register and unregister to pair.
        if (regEvent()) {
            EventBusUtil.register(this)
        }

        loadingDialog = LoadingDialog(mContext)
        backLayout?.setOnClickListener {
            finish()
        }
        // Runs last so subclasses can rely on the views, dialog and bar being set.
        initView()
    }

    protected open fun regEvent() = false

    override fun onDestroy() {
        // Dismissed before destruction so the dialog window is not left attached to a dead
        // activity.
        dismissLoading()
        super.onDestroy()
        if (regEvent()) {
            EventBusUtil.unregister(this)
        }
        mImmersionBar?.destroy()
        // Cancels every coroutine launched through this activity's MainScope.
        cancel()
    }

    protected open fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        if (barColor() != 0) {
            mImmersionBar?.statusBarColor(barColor())
            mImmersionBar?.navigationBarColor(barColor())
        }
        mImmersionBar?.init()
    }


    /**
     * Gives EventBus a main-thread subscriber method; subclasses override it and return true from
     * regEvent to receive events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBus(event: Event<*>) {

    }

    protected open fun showEmptyView() {
        // The no-argument empty view shows no image, while showEmptyView(text) adds ic_no_data.
        showEmptyOrErrorView("—— 暂无数据 ——", null)
    }

     protected open fun showErrorView(){
        showErrorView(getString(R.string.error_data))
     }

    protected open fun showErrorView(text: String?){
        showEmptyOrErrorView(text, null)
    }

    protected open fun showEmptyView(text: String?) {
        showEmptyOrErrorView(text, R.drawable.ic_no_data)
    }

    open fun showLoading() {
        showLoading("")
    }

    open fun showLoadingText(msg: String) {
        showLoading(msg, false)
    }

    /**
     * A call while the dialog is visible is ignored, including its new message. A null or empty
     * msg keeps the previous message. showIcon goes to setCancelable, so showLoadingText gives a
     * dialog that Back cannot close.
     */
    open fun showLoading(msg: String?, showIcon: Boolean = true) {
        if (loadingDialog != null) {
            //如果 loading 已经在显示了，那么无需再次显示
            if (!loadingDialog!!.isShowing) {
                if (!msg.isNullOrEmpty()) {
                    loadingDialog?.setMessage(msg)
                }
                loadingDialog?.setCancelable(showIcon)
                loadingDialog?.show()
            }
        }
    }

    /**
     * 默认为浅色
     */

    open fun showContentLoading(name: String = "",isDarkTheme : Boolean = false) {
        // The panel is cached after the first lookup.
        if (contentLoading == null){
            contentLoading = findViewById<View>(R.id.loadingContentPanel)
        }
        contentLoading?.show()
        // The dark variant uses the pillowBarColor background with darkAnimation; the light one
        // uses white with loadingAnimation.
        if (isDarkTheme){
            findViewById<LinearLayout>(R.id.loadingContentPanel)?.setBackgroundColor(ContextCompat.getColor(this,R.color.pillowBarColor))
            findViewById<LottieAnimationView>(R.id.loadingAnimation)?.hide()
            findViewById<LottieAnimationView>(R.id.darkAnimation)?.show()
        } else {
            findViewById<LinearLayout>(R.id.loadingContentPanel)?.setBackgroundColor(Color.WHITE)
            findViewById<LottieAnimationView>(R.id.loadingAnimation)?.show()
            findViewById<LottieAnimationView>(R.id.darkAnimation)?.hide()
        }
    }

    open fun showContentLoadingDark(name: String = "") {
        showContentLoading(name,true)
    }

    open fun dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }

    open fun dismissContentLoading(){
        contentLoading?.hide()
    }

    open fun showEmptyOrErrorView(text: String?, img: Int?) {
        // The stub leaves the hierarchy once inflated, so the cached reference is what lets later
        // calls reach it again.
        emptyView ?: run {
            emptyView = findViewById(R.id.vs_empty)
        }
        findViewById<View>(R.id.fl_content).hide()
        // On the first call this inflates the ViewStub; after that it toggles the inflated view.
        emptyView?.visibility = View.VISIBLE
        if (img != null) {
            val ivEmpty = findViewById<View>(R.id.iv_empty)
            ivEmpty?.setBackgroundResource(img)
            ivEmpty?.show()
        } else {
            val ivEmpty = findViewById<View>(R.id.iv_empty)
            ivEmpty?.hide()
        }
        // tv_empty exists only after the stub inflates, which is why this comes after the
        // visibility change.
        findViewById<TextView>(R.id.tv_empty).setText(text)
        val llEmpty = findViewById<View>(R.id.ll_empty)
        llEmpty?.setOnClickListener {
            onPageClick()
        }
    }
}
