/*
 * Drives a camera screen that takes a face photo, saves it to a file, crops it and hands the
 * cropped file to the view model for analysis, then opens the result page or shows a retry state.
 * initView wires the buttons and the camera listener, and initData puts the screen into the
 * capture state through handleOpening. A photo taken via photoIv reaches CaptureCallback, which
 * rejects landscape frames and passes the rest to saveCapturedBitmap. That method stores
 * chooseImagePath and starts startAnalysis, which fills croppedImagePath. startObserve maps the
 * view model's status code to a failure layout or to the next activity, and onDestroy deletes both
 * image files.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.gyf.immersionbar.ImmersionBar
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.invisible
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.widget.dialog.FaceAITestingDialogFragment
import com.cynelin.cosmetology.modular_h5.R
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.PictureResult
import com.sankuai.waimai.router.annotation.RouterUri

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri(path = ["/ModuleH5RouteConstFaceSpaceCameraActivity"])
class FaceSpaceCameraActivity : BaseVMActivity<FaceSpaceCameraViewModel>() {

    /**
     * Path of the last full photo saved by saveCapturedBitmap; it is set to an empty string in
     * initView and replaced only after a successful save, so re-analysis crops the same photo
     * again.
     */
    private lateinit var chooseImagePath: String

    /**
     * Output of CameraHelper.cropImage, overwritten on each analysis; both paths go to
     * CameraHelper.deleteImages in onDestroy.
     */
    var croppedImagePath = ""

    //游戏类型 1:AI测脸型,2:AI 测面相
    var gameType: Int = 1

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            statusBarDarkFont = false
            barColor = R.color.pillowBarColor
        }
    }

    override fun getLayoutId() = R.layout.modular_h5_activity_facespace_camera

    override fun initView() {
        // A missing extra falls back to 1; values other than 1 or 2 leave the title empty but are
        // still passed to analysis and to the result page.
        gameType = intent.getIntExtra("gameType", 1)
        findViewById<TextView>(R.id.cameraTitleTv).text = when (gameType) {
            1 -> {
                "AI测脸型"
            }
            2 -> "AI 测面相"
            else -> ""
        }
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.transparentStatusBar()?.init()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val backSkinLayoutLayoutParams =
            findViewById<FrameLayout>(R.id.backSkinLayout).layoutParams as ConstraintLayout.LayoutParams
        // Puts the back button below the status bar, which is made transparent just above.
        backSkinLayoutLayoutParams.topMargin = statusBarHeight
        // Example: a 1080 px wide screen with 40 dp = 120 px gives a width of 960 px.
        findViewById<FrameLayout>(R.id.faceLayout).layoutParams.width = screenWidth(mContext!!) - dp(mContext!!, 40)
        // Height is width divided by 0.971014493, so the 960 px example becomes about 988 px,
        // slightly taller than wide.
        findViewById<FrameLayout>(R.id.faceLayout).layoutParams.height =
            ((screenWidth(mContext!!) - dp(mContext!!, 40)) / 0.971014493F).toInt()
        // Must be assigned here because the field is lateinit and onDestroy reads it even when no
        // photo was taken.
        chooseImagePath = ""
        findViewById<FrameLayout>(R.id.backSkinLayout).onClick {
            finish()
        }
        FaceAITestingDialogFragment.show(supportFragmentManager)
        findViewById<TextView>(R.id.tipsTv).onClick {
            FaceSpaceTipsDialogFragment.show(supportFragmentManager)
        }
        findViewById<ImageView>(R.id.changeCameraIv).onClick {
            changeCamera()
        }
        findViewById<TextView>(R.id.rePhotoTv).onClick {
            handleOpening()
        }
        findViewById<TextView>(R.id.reAnalysisTv).onClick {
            startAnalysis(false)
        }
        findViewById<LottieAnimationView>(R.id.scanAnimation).setImageAssetsFolder("images")
        findViewById<ImageView>(R.id.photoIv).onClick {
            // The result arrives asynchronously in CaptureCallback.onPictureTaken, not in this
            // click handler.
            findViewById<CameraView>(R.id.cameraView).takePicture()
        }
        // Ties opening and closing of the camera to this activity's lifecycle.
        findViewById<CameraView>(R.id.cameraView).setLifecycleOwner(this)
        findViewById<CameraView>(R.id.cameraView).addCameraListener(CaptureCallback(this))
        findViewById<TextView>(R.id.tipsTv).setTextColor(Color.parseColor("#80ffffff"))
    }

    fun changeCamera() {
        //切换前后摄像头
        if (findViewById<CameraView>(R.id.cameraView).facing == Facing.BACK) {
            findViewById<CameraView>(R.id.cameraView).facing = Facing.FRONT
        } else {
            findViewById<CameraView>(R.id.cameraView).facing = Facing.BACK
        }
    }

    /**
     * 默认开始分析
     */
    private fun startAnalysisDefault() {
        startAnalysis()
    }

    /**
     * The second argument is the vertical centre of faceLayout divided by screen width; with top
     * 300 px, height 988 px and width 1080 px it is (300 + 494) / 1080 ≈ 0.735.
     */
    private fun cropAndUploadImage(
        needUploadImage: Boolean
    ) {
        //裁剪
        croppedImagePath = CameraHelper.cropImage(
            chooseImagePath,
            (findViewById<FrameLayout>(R.id.faceLayout).top + findViewById<FrameLayout>(R.id.faceLayout).measuredHeight / 2f) / screenWidth(
                mContext!!
            )
        )
        // The outcome is not returned here; it comes back through analysisResult, handled in
        // startObserve.
        mViewModel.analysis(File(croppedImagePath), gameType)
    }

    /**
     * 开始分析
     */
    fun startAnalysis(needUploadImage: Boolean = true) {
        findViewById<TextView>(R.id.tipsTv).setTextColor(Color.parseColor("#ffffff"))
        findViewById<ImageView>(R.id.scanFaceIv).gone()
        findViewById<LottieAnimationView>(R.id.scanAnimation).visible()
        findViewById<ConstraintLayout>(R.id.openingLayout).invisible()
        findViewById<TextView>(R.id.descTv).gone()
        findViewById<TextView>(R.id.reAnalysisTv).gone()
        findViewById<TextView>(R.id.descTv).gone()
        findViewById<TextView>(R.id.statusTv).text = "正在分析中..."
        findViewById<LottieAnimationView>(R.id.scanAnimation).playAnimation()
        // The preview stays closed during analysis; only handleOpening reopens it.
        findViewById<CameraView>(R.id.cameraView).close()
        cropAndUploadImage(needUploadImage)
    }

    fun cleanImages() {
        CameraHelper.deleteImages(chooseImagePath, croppedImagePath)
    }

    override fun onDestroy() {
        findViewById<CameraView>(R.id.cameraView).close()
        // File deletion runs on a background coroutine, so the paths are read after this method
        // may already have returned.
        GlobalScope.launch {
            cleanImages()
        }
        super.onDestroy()
    }


    /**
     * Keeps the activity only through a WeakReference, so a late picture after the activity is
     * collected is dropped because get() returns null.
     */
    class CaptureCallback(act: FaceSpaceCameraActivity) : CameraListener() {
        @JvmField
        val activityRef : WeakReference<FaceSpaceCameraActivity> = WeakReference(act)

        override fun onPictureTaken(result: PictureResult) {
            val jpegByteArray = result.data // 获取完整的 JPEG 字节数组
            val bitmap = BitmapFactory.decodeByteArray(
                jpegByteArray,
                0,
                jpegByteArray.size
            )
            // Landscape frames only show a toast and are not saved; square or portrait frames go
            // on to saving and analysis.
            if (bitmap.width > bitmap.height) {
                activityRef.get()?.showToast("请正向面对摄像头拍摄")
            } else {
                activityRef.get()?.saveCapturedBitmap(bitmap)
            }
        }
    }


    fun saveCapturedBitmap(bitmap: Bitmap) {
        // When no file can be created, nothing happens and the user gets no message.
        val imageFile = CameraHelper.createImageFile()
        if (imageFile != null) {
            try {
                FileOutputStream(imageFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                }
                // The path must be set before startAnalysisDefault, because cropping reads
                // chooseImagePath.
                chooseImagePath = imageFile.path
                findViewById<ImageView>(R.id.previewIv).visible()
                findViewById<ImageView>(R.id.previewIv).setImageBitmap(bitmap)
                startAnalysisDefault()
            } catch (e: FileNotFoundException) {
                // On a write failure the path keeps its old value and analysis does not start.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }


    /**
     * 处理开机状态
     */
    fun handleOpening() {
        // Capture state used at start and by the retake button: reopens the camera, hides the
        // preview and both retry buttons.
        findViewById<TextView>(R.id.tipsTv).setTextColor(Color.parseColor("#80ffffff"))
        findViewById<CameraView>(R.id.cameraView).open()
        findViewById<TextView>(R.id.rePhotoTv).gone()
        findViewById<ImageView>(R.id.previewIv).gone()
        findViewById<TextView>(R.id.reAnalysisTv).gone()
        findViewById<ConstraintLayout>(R.id.openingLayout).visible()
        findViewById<TextView>(R.id.descTv).visible()
        findViewById<TextView>(R.id.statusTv).text = "请拍摄正脸照片"
        findViewById<TextView>(R.id.descTv).text = "正向面对摄像头，面部无饰品"
    }

    /**
     * 图像生成失败状态
     */
    fun handleImageFail() {
        // Unlike handleAnalysisFail, this state offers retaking the photo (rePhotoTv) and hides
        // re-analysis.
        findViewById<TextView>(R.id.tipsTv).setTextColor(Color.parseColor("#80ffffff"))
        findViewById<CameraView>(R.id.cameraView).close()
        findViewById<LottieAnimationView>(R.id.scanAnimation).gone()
        findViewById<LottieAnimationView>(R.id.scanAnimation).cancelAnimation()
        findViewById<ImageView>(R.id.previewIv).visible()
        findViewById<TextView>(R.id.rePhotoTv).visible()
        findViewById<TextView>(R.id.descTv).visible()
        findViewById<ConstraintLayout>(R.id.openingLayout).gone()
        findViewById<TextView>(R.id.reAnalysisTv).gone()
        findViewById<ImageView>(R.id.scanFaceIv).visible()
        findViewById<TextView>(R.id.statusTv).text = "图像生成失败"
        findViewById<TextView>(R.id.descTv).text = "正向面对摄像头，请重新拍摄"
    }

    /**
     * 处理分析失败状态
     */
    fun handleAnalysisFail() {
        // Keeps the saved photo and offers reAnalysisTv, which reruns startAnalysis on the same
        // chooseImagePath without a new capture.
        findViewById<TextView>(R.id.tipsTv).setTextColor(Color.parseColor("#80ffffff"))
        findViewById<CameraView>(R.id.cameraView).close()
        findViewById<LottieAnimationView>(R.id.scanAnimation).gone()
        findViewById<LottieAnimationView>(R.id.scanAnimation).cancelAnimation()
        findViewById<ImageView>(R.id.previewIv).visible()
        findViewById<TextView>(R.id.rePhotoTv).gone()
        findViewById<ConstraintLayout>(R.id.openingLayout).gone()
        findViewById<TextView>(R.id.reAnalysisTv).visible()
        findViewById<TextView>(R.id.descTv).visible()
        findViewById<ImageView>(R.id.scanFaceIv).visible()
        findViewById<TextView>(R.id.statusTv).text = "分析失败"
        findViewById<TextView>(R.id.descTv).text = "请点击下方按钮，重新分析"
    }

    override fun initData() {
        handleOpening()
    }

    override fun startObserve() {
        // The first element of each pair is a status code; codes other than the three listed are
        // ignored and the screen stays unchanged.
        mViewModel.analysisResult.observe(this) {
            when (it.first) {
                mViewModel.ANALYSIS_IMAGE_FAIL -> {
                    handleImageFail()
                }
                mViewModel.ANALYSIS_REPORT_FAIL -> {
                    handleAnalysisFail()
                }
                mViewModel.ANALYSIS_SUCCESS -> {
                    // The second element is asserted non-null on success; this activity closes
                    // after launching the result page.
                    FaceSpaceH5Activity.start(mContext, gameType, it.second!!)
                    finish()
                }
            }
        }
    }

    override fun initVM(): FaceSpaceCameraViewModel = getViewModel()

    companion object {
        // With a null context the intent is built but never started.
        fun start(context: Context?, gameType: Int) {
            val intent = Intent(context, FaceSpaceCameraActivity::class.java)
            intent.putExtra("gameType", gameType)
            context?.startActivity(intent)
        }
    }


}
