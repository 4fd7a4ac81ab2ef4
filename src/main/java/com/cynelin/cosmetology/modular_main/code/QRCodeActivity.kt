/*
 * Scans QR codes through zxingview while a scan line image sweeps over the box, then links the
 * scanned code to the current user. A scan sets isStopScan, stops the sweep and vibrates. Text
 * that is non-null and passes the check in analysisResult is kept in resultCode behind a confirm
 * dialog, and anything else gets an error dialog. Confirming calls onSure, which submits
 * resultCode with the user id through the view model, and the relationResult and relationError
 * observers then open the H5 page or show a dialog. isStopScan keeps onStart from restarting the
 * scan until onRetry clears it.
 */
package com.cynelin.cosmetology.modular_main.code

import android.animation.ValueAnimator
import android.Manifest
import android.os.Bundle
import android.os.Vibrator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.gyf.immersionbar.ImmersionBar
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.permission.request
import com.cynelin.cosmetology.modular_h5_export.bean.FaceSpaceResult
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.model.QRCodeModel
import kotlinx.android.synthetic.main.modular_main_activity_qr_code.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class QRCodeActivity : BaseVMActivity<QRCodeModel>(), QRCodeView.Delegate, QRCodeDialogListener {
    /**
     * Holds the last accepted scan text, which onSure submits and the relationResult observer
     * converts to an Int.
     */
    @JvmField
    var resultCode: String? = null
    private var animationLine: Animation? = null
    private var scanAnimator: ValueAnimator? = null
    private var totalScore: String? = null
    override fun getLayoutId(): Int {
        return R.layout.modular_main_activity_qr_code
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build { }
    }

    override fun initVM(): QRCodeModel = getViewModel()

    override fun initView() {
        BGAQRCodeUtil.setDebug(false)
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.transparentStatusBar()?.init()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val layoutParams = topLayout.layoutParams as RelativeLayout.LayoutParams
        // Pushes topLayout below the transparent status bar by the bar's height.
        layoutParams.topMargin = statusBarHeight

        zxingview.setType(BarcodeType.ONLY_QR_CODE, null)

        zxingview.d()
        val scanBoxLayoutParams = zxingview.scanBoxView.layoutParams as RelativeLayout.LayoutParams
        // Stretches the scan box to the camera preview's top and bottom edges.
        scanBoxLayoutParams.addRule(RelativeLayout.ALIGN_TOP, zxingview.cameraPreview.id)
        scanBoxLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, zxingview.cameraPreview.id)
        backIv.click {
            finish()
        }
        initAnimation()
    }

    private fun initAnimation() {
        // Moves the line vertically from half its own height above its place to half below, one
        // sweep every 5000 ms.
        animationLine = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f)
        animationLine?.duration = 5000
        animationLine?.repeatCount = 1
        animationLine?.fillAfter = true
        // -1 equals Animation.INFINITE and overrides the 1 set above, so the sweep loops until
        // cancelled.
        animationLine?.repeatCount = -1
        animationLine?.repeatMode = Animation.RESTART
        animationLine?.interpolator = LinearInterpolator()
    }

    private fun vibrate() { //获取系统震动服务
        val vibrator = getSystemService(VIBRATOR_SERVICE) as         Vibrator
        vibrator.vibrate(200)
    }

    private fun analysisResult(result: String?) {

          if (result != null&& j.c.c.b.b(result)) {
                resultCode = result
                // resultCode is set before the dialog so that onSure can read it.
                QRCodeDialog.show(this, QRCodeDialog.SURE_RELATION, this)
          } else {
                QRCodeDialog.show(this, QRCodeDialog.SCAN_ERROR, this)
          }

    }

    override fun startObserve() {

    }

    override fun initData() {
        mViewModel.relationResult.observe(this, Observer {
            dismissLoading()
            if (it==0)
                QRCodeDialog.show(this, QRCodeDialog.RELATION_ERROR, this)
            else{


                val bundle = Bundle()
                // For example, resultCode "123" and an observed value of 5 give
                // FaceSpaceResult(123, "5", "5"), and a null resultCode puts null under "result".
                var result : FaceSpaceResult ? = resultCode?.let { code -> FaceSpaceResult(code.toInt(),it.toString(),it.toString()) }

                bundle.putParcelable("result", result)
                bundle.putInt("gameType",1)
                RouterLaunch.openWithExtras(mContext, "/ModuleH5RouteConstFaceSpaceH5Activity", bundle)
                // Finishing here means going back does not land on the stopped scanner.
                finish()
            }


        })
        mViewModel.relationError.observe(this, Observer {
            dismissLoading()
            // An empty message gives RELATION_ERROR, and any other text gives SCAN_ERROR.
            if (it == "")
                QRCodeDialog.show(this, QRCodeDialog.RELATION_ERROR, this)
            else
                QRCodeDialog.show(this, QRCodeDialog.SCAN_ERROR, this)


        })
    }

    fun startAnimation() {
        qrcodeIv.startAnimation(animationLine)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // This is set first so that a later onStart does not restart the camera while the result
        // is being handled.
        isStopScan = true
        animationLine?.cancel()
        zxingview.p() // Hold住，不再继续识别二维码
        zxingview.o()
        vibrate()
        analysisResult(result)
    }

    override fun onScanQRCodeOpenCameraError() {

    }


    override fun onSure() {
        resultCode?.let {
            mViewModel.submitRelation(it, UserInfoStore.getUserId())
            showLoading()
        }
    }

    override fun onDestroy() {
        zxingview.g()
        super.onDestroy()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onNetErrorRetry() {
        super.onNetErrorRetry()
        startAnimation()
        zxingview.setDelegate(this)
        zxingview.m();
    }

    override fun onResume() {
        super.onResume()
    }

    private var isStopScan = false
    override fun onStart() {
        super.onStart()
        if (!isStopScan)
            // Permission is asked on every start while scanning is on. Granting runs the same
            // start steps as onNetErrorRetry, and refusing closes the screen.
            request(Manifest.permission.CAMERA, onGranted = {
                startAnimation()
                zxingview.setDelegate(this)
                zxingview.m();
            }) { finish() };
    }

    override fun onStop() {
        // Paired with onStart, which restarts scanning only while isStopScan is false.
        zxingview.o()
        animationLine?.cancel()
        super.onStop()
    }

    override fun onRetry() {
        startAnimation()
        zxingview.m()
        // Cleared so that the next onStart starts scanning again.
        isStopScan = false
    }

}
