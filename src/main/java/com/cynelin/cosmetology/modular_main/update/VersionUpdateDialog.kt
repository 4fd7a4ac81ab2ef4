/*
 * Shows an update prompt built from a parcelled UpdateBean, with a confirm button that either
 * starts a download or installs the downloaded APK. The companion show puts the bean in the
 * arguments, sets the callbacks and displays the dialog. For a forced update, the dialog stays
 * open and shows a progress bar, which the caller drives through setProgress. The caller then
 * calls handleInstall with the file path, which turns the same button into an install button. For
 * an optional update, the dialog asks for the download and then closes itself.
 */
package com.cynelin.cosmetology.modular_main.update

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.bean.UpdateBean

class VersionUpdateDialog : DialogFragment() {

    /**
     * Set only by handleInstall; while true, a tap on sureTv installs installApkPath instead of
     * starting a download.
     */
    var startInstall = false

    //进度加载条
    var downProgress: RoundCornerProgressBar? = null



    //百分比
    var percentTv: TextView? = null

    //加载
    var sureTv: TextView? = null

    /**
     * Receives true for a forced update and false for an optional one; onDestroy resets it to a
     * no-op.
     */
    var download :(Boolean)->Unit = {}

    var needPermission :()->Unit ={}

    var installApkPath = ""

    companion object {
        private fun newInstance(bean: UpdateBean): VersionUpdateDialog {
            val dialog = VersionUpdateDialog()
            val bundle = Bundle()
            // This key must match the one read back with getParcelable in onCreateView.
            bundle.putParcelable("updateBean", bean)
            dialog.arguments = bundle
            return dialog
        }

        /**
         * The callbacks are assigned to fields after the instance is created; only the bean
         * travels in the arguments Bundle.
         */
        fun show(
            updateBean: UpdateBean,
            manager: FragmentManager,
            download: (Boolean) -> Unit,
            needPermission: () -> Unit
        ): VersionUpdateDialog {
            val dialog = newInstance(updateBean)
            dialog.download = download
            dialog.needPermission = needPermission
            dialog.show(manager, "VersionUpdateDialog")
            return dialog
        }
    }


    /*
    * 设置当前进度 0-100之间
    * */
    fun setProgress(pro: Int) {
        // Before onCreateView runs, both views are null and the call does nothing; for example,
        // pro = 42 shows "42%" and sets the bar to 42f.
        percentTv?.text = "${pro}%"
        downProgress?.setProgress(pro.toFloat())
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Back presses and outside taps do not close the dialog, so it closes only through closeTv
        // or the optional-update path.
        isCancelable = false

        val updateBean: UpdateBean? = arguments?.getParcelable("updateBean")
        val view: View = inflater.inflate(R.layout.modular_main_dialog_main_version_update, container)
        val detailTv = view.findViewById<TextView>(R.id.detailTv)
        val roundLinearLayout = view.findViewById<LinearLayout>(R.id.roundLinearLayout)
         sureTv = view.findViewById<TextView>(R.id.sureTv)
        val profileIv = view.findViewById<ImageView>(R.id.profileIv)
        // 进度相关
        percentTv = view.findViewById<TextView>(R.id.percentTv)
        downProgress = view.findViewById<RoundCornerProgressBar>(R.id.downProgress)
        downProgress?.enableAnimation()

        // The width is the screen width minus 110dp; on a 1080px screen at density 3 that is 1080
        // - 330 = 750px, and the height is 750 / 2.12 → 353px.
        val imageWidth: Int = inflater.context.screenWidth() - dp2px(inflater.context, 110)
        val layoutParams = roundLinearLayout.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = imageWidth
        profileIv.layoutParams.width = imageWidth
        profileIv.layoutParams.height = (imageWidth / 2.12f).toInt()
        detailTv.text = updateBean?.updateContent.toString()

        // Only forceFlag == 1 counts as forced; a missing bean is treated as optional.
        val isForce = (updateBean != null && updateBean.forceFlag == 1)

        sureTv?.click {
            if (startInstall) {
                context?.let { ApkInstaller.install(it, installApkPath) }
            } else {
                if (isForce) {
                    // Hiding closeTv keeps the forced dialog open until the download finishes.
                    view.findViewById<View>(R.id.closeTv).gone()
                    percentTv?.visible()
                    downProgress?.visible()
                    sureTv?.gone()
                    percentTv?.text = "0%"
                    download(true)
                } else {
                    sureTv?.visible()
                    percentTv?.gone()
                    downProgress?.gone()
                    download(false)
                    dismissAllowingStateLoss()
                }
            }
        }
        view.findViewById<View>(R.id.closeTv).click { dismissAllowingStateLoss() }
        return view
    }

    override fun onDestroy() {
        // Dropping the lambdas stops the destroyed dialog from keeping the caller's objects
        // reachable.
        download = {}
        needPermission = {}
        super.onDestroy()
    }

    /**
     * After this, the next tap on sureTv passes the stored path to ApkInstaller.install.
     */
    fun handleInstall(installApkPath: String) {
        this.installApkPath = installApkPath
        startInstall = true
        sureTv?.visible()
        sureTv?.text = "安装"
        percentTv?.gone()
        downProgress?.gone()
    }
}
