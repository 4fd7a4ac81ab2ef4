/*
 * Builds the shared screen shell for activities. onCreate reads config(), chooses a layout with or
 * without a toolbar, inflates the subclass layout into fl_content, styles the system bars, creates
 * a progress dialog and attaches a Loading holder to the configured empty view. It then calls
 * initView and startLiveBusObserve, in that order. The holder switches the content area between
 * empty, loading and success states. loadingDialog is a separate modal spinner.
 */
package com.cynelin.cosmetology.modular_base.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynelin.cosmetology.modular_base.R
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_base.service.IViewDelegate
import com.cynelin.cosmetology.modular_base.net2.CompletionCallback
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.dialog.ProgressDialog
import com.cynelin.cosmetology.modular_base.widget.loading.Loading
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingConfig
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum

// Activity 基类
abstract class BaseActivity : AppCompatActivity(), IViewDelegate {
    protected var mImmersionBar: ImmersionBar? = null //状态栏沉浸
    protected var mContext: Context? = null
    private var emptyWarpLayout: FrameLayout? = null
    protected var loadingDialog: ProgressDialog? = null
    lateinit var baseConfig:BaseConfig
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // 键盘弹出时，平移窗口内容
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // config() must run before setContentView because hasToolBar decides which base layout is
        // used.
        baseConfig=config()

        if (baseConfig.hasToolBar){
            setContentView(R.layout.activity_base)
            // The view is inflated with no parent and then added to fl_content.
            val view = layoutInflater.inflate(getLayoutId(), null)
            findViewById<FrameLayout>(R.id.fl_content).addView(view)
        }else{
            setContentView(R.layout.activity_base_without_toolbar)
            val view = layoutInflater.inflate(getLayoutId(), null)
            findViewById<FrameLayout>(R.id.fl_content).addView(view)
        }

        emptyWarpLayout=findViewById(R.id.emptyWarpLayout)
        // initImmersionBar reads baseConfig, so it has to run after config() has been assigned.
        initImmersionBar()
        loadingDialog = ProgressDialog(this)

        // config() is called a second time, and this fresh object replaces the first. The
        // emptyView fallback and the holder attach below apply to this second instance.
        baseConfig=config()
      // When the config gives no emptyView, the emptyWarpLayout from the base layout becomes the
      // target for empty and loading states.
      if (baseConfig.emptyView==null){
          baseConfig.emptyView=emptyWarpLayout
      }
        (baseConfig.emptyView as? SmartRefreshLayout)?.setEnableRefresh(baseConfig.enableRefresh)

        // This holder is the default target for showContentLoading, dismissContentLoading and
        // closeEmptyView.
        holder=Loading.instance.attach(baseConfig.emptyView)
        initView()
        startLiveBusObserve()
    }

    open fun config():BaseConfig{
        return  BaseConfig.Builder.build {}
    }
    protected open fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(baseConfig.statusBarDarkFont)
        mImmersionBar?.statusBarColor(baseConfig.barColor)
        mImmersionBar?.navigationBarColor(baseConfig.barColor)
        mImmersionBar?.navigationBarDarkIcon(true)
        mImmersionBar?.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the progress dialog as the activity is destroyed.
        dismissLoading()

    }

    private var holder: Loading.Holder? = null
    override fun showEmptyView(
        title: String,
        content: String,
        icon: Int,
        btnTitle: String,
        warpView: ViewGroup?,
        loadingEnum: LoadingEnum,
        btnClick: CompletionCallback?
    ) {
        // Passing warpView replaces the holder for good. Later calls to closeEmptyView or
        // showContentLoading act on that view, not on the original one.
        if (warpView != null) {
            holder = Loading.instance.attach(warpView)
        }
        // An empty title or content, or an icon of 0, falls back to the loadingEnum defaults. For
        // example, icon 0 uses loadingEnum.imageId. The button appears only when btnClick is
        // non-null.
        holder?.setRetryListener(Runnable { btnClick?.onComplete() })
            ?.show(
                LoadingConfig(loadingEnum)
                    .setInfo(if (TextUtils.isEmpty(title)) loadingEnum.info else title)
                    .setSuggest(if (TextUtils.isEmpty(content)) loadingEnum.suggest else content)
                    .setImageId(if (icon == 0) loadingEnum.imageId else icon)
                    .setButtonText(btnTitle)
                    .setShowButton(btnClick != null)
            )
    }

    override fun closeEmptyView(warpView: ViewGroup?) {
       // warpView is not used here. Only the current holder is switched to success.
       holder?.showLoadSuccess()
    }

    override fun showContentLoading(isDarkTheme: Boolean) {
        holder?.showLoading(isDarkTheme)
    }

    override fun dismissContentLoading() {
        holder?.showLoadSuccess()
    }

    override fun showLoading() {
        // Passes an empty message. showIcon and cancelable take the defaults declared on the
        // interface method.
        showLoading("")
    }

    override fun showLoading(msg: String?, showIcon: Boolean, cancelable: Boolean) {
        // A null message becomes an empty title.
        loadingDialog?.setTitleText(msg ?: "")
        loadingDialog?.setShowIcon(showIcon)
        loadingDialog?.setDialogCancelable(cancelable)
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    fun showToast(content: String) {
        ToastUtils.show(this, content)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    protected open fun startLiveBusObserve() {}

    /**
     * The block configures the builder, and the result is attached to toolBarLayout. Call this
     * only after onCreate has set the content view, for example from initView.
     */
    fun buildToolBar( block:ToolBarBuild.()->Unit):ToolBarBuild{
        var toolBar= ToolBarBuild(this)
        block.invoke( toolBar)
        val layout = findViewById<FrameLayout>(R.id.toolBarLayout)
      return   toolBar.build(layout)
    }
}
