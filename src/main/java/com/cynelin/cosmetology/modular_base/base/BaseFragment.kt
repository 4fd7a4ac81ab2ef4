/*
 * Wraps each subclass layout inside a shared shell and drives two kinds of progress UI: an in-page
 * loading and empty-state holder attached to a wrap layout, and a modal ProgressDialog.
 * onCreateView builds the view, and onViewCreated then chooses the wrap layout, attaches the
 * holder, and calls initView followed by startLiveBusObserve. The config comes from config() once,
 * lazily, and its emptyWarpLayout slot is shared with this fragment's panel until onDestroyView
 * clears it.
 */
package com.cynelin.cosmetology.modular_base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.cynelin.cosmetology.modular_base.R
import com.cynelin.cosmetology.modular_base.service.IViewDelegate
import com.cynelin.cosmetology.modular_base.net2.CompletionCallback
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.dialog.ProgressDialog
import com.cynelin.cosmetology.modular_base.widget.loading.Loading
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingConfig
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum

abstract class BaseFragment : Fragment(), IViewDelegate {

    /**
     * Lazy and nullable, so if first read before an activity is attached, null is cached for the
     * fragment's lifetime.
     */
    val loadingDialog: ProgressDialog? by lazy { activity?.let { ProgressDialog(it) } }

    var mContext: Context? = null
    private var holder: Loading.Holder? = null
    var emptyWarpLayout: FrameLayout? = null
    val baseConfig: BaseConfig by lazy {
        config()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.fragment_base, container, false)
        val containerView = contentView.findViewById<FrameLayout>(R.id.contentPanel)
        // The subclass layout is inflated with a null parent, so addView gives its root default
        // FrameLayout params rather than its own layout_ attributes.
        containerView.addView(layoutInflater.inflate(getLayoutId(), null))
        return contentView
    }

    abstract fun getLayoutId(): Int


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyWarpLayout = view.findViewById(R.id.contentPanel)
        // A wrap layout already supplied by config() is kept; otherwise this fragment's content
        // panel becomes the target.
        if (baseConfig.emptyWarpLayout == null) {
            baseConfig.emptyWarpLayout = emptyWarpLayout
        }
        holder = Loading.instance.attach(baseConfig.emptyWarpLayout)
        initView()
        startLiveBusObserve()
    }

    protected open fun startLiveBusObserve() {

    }

    protected abstract fun initView()


    override fun showContentLoading(isDarkTheme: Boolean) {
        holder?.showLoading(isDarkTheme)
    }

    override fun showEmptyView(
        title: String,
        content: String,
        icon: Int,
        btnTitle: String,
        warpView: ViewGroup?,
        loadingEnum: LoadingEnum,
        btnClick: CompletionCallback?
    ) {
        // A non-null warpView replaces the holder for this and every later call, including
        // closeEmptyView and dismissContentLoading.
        if (warpView != null) {
            holder = Loading.instance.attach(warpView)
        }
        // Retry runs the caller's callback, then onPageClick. An empty title or content, or an
        // icon of 0, falls back to the loadingEnum defaults, and the button shows only when
        // btnClick is non-null.
        holder?.setRetryListener(Runnable {
            btnClick?.onComplete()
            onPageClick()
        })?.show(
            LoadingConfig(loadingEnum)
                .setInfo(if (title.isEmpty()) loadingEnum.info else title)
                .setSuggest(if (content.isEmpty()) loadingEnum.suggest else content)
                .setImageId(if (icon == 0) loadingEnum.imageId else icon)
                .setButtonText(btnTitle)
                .setShowButton(btnClick != null)
        )
    }

    /**
     * warpView is ignored; the most recently attached holder is told to show success.
     */
    override fun closeEmptyView(warpView: ViewGroup?) {
        holder?.showLoadSuccess()
    }

    protected open fun onPageClick() {}

    override fun showLoading() {
        this.showLoading("")
    }

    override fun showLoading(msg: String?, showIcon: Boolean, cancelable: Boolean) {
        // A null or empty msg leaves the title set by an earlier call in place.
        if (!msg.isNullOrEmpty()) {
            loadingDialog?.setTitleText(msg)
        }

        loadingDialog?.setShowIcon(showIcon)
        loadingDialog?.setDialogCancelable(cancelable)
        loadingDialog?.show()
    }

    open fun setData(data: Any?) {

    }

    fun showToast(content: String) {
        ToastUtils.show(mContext, content)
    }

    override fun dismissContentLoading() {
        holder?.showLoadSuccess()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        dismissLoading()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The identity check clears only this fragment's own panel, leaving a layout supplied by
        // config() untouched.
        if (emptyWarpLayout != null && baseConfig.emptyWarpLayout === emptyWarpLayout) {
            baseConfig.emptyWarpLayout = null
        }
        super.onDestroyView()
    }


    open fun config(): BaseConfig {
        return BaseConfig.Builder.build { }
    }
}
