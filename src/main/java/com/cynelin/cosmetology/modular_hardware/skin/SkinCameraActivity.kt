/*
 * Runs a face-photo capture screen for skin analysis. The camera opens at start, and a portrait
 * shot is saved as a JPEG. The shot is cropped around the on-screen face frame and passed to the
 * view model for analysis. Listener turns each captured picture into a bitmap and calls back into
 * the activity, which switches its views into the scanning state. The view model's analysisResult
 * then shows one of two failure states or leaves for a report screen chosen by the launch extras.
 * Both photo paths are kept in fields so the files can be deleted on destroy.
 */
package com.cynelin.cosmetology.modular_hardware.skin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.invisible
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.widget.dialog.FaceAITestingDialogFragment
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.exif.PhotoHelper
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinCameraViewModel
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_activity_skin_camera.*
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 皮肤数据采集相机
 */
@RouterUri(path = ["/ModuleHardwareRouteConstSkinCameraActivity"])
class SkinCameraActivity : BaseVMActivity<SkinCameraViewModel>() {

    /**
     * Read from the intent in initView. When true, a successful analysis posts a refresh event
     * instead of opening a report screen.
     */
    var launchFromReportActivity = false  //是否是从  皮肤报告页 点击 测试 跳转至当前页的
    /**
     * Set only for a test for someone else. It is passed to analysis and to the other-person
     * report screen.
     */
    var recordOthersId: Int? = null   //别人的皮肤报告 记录的 id
    var isForOther = false  // 是否是 为别人测试
    /**
     * Path of the saved full photo. It stays empty until takeSuccess writes a file, and it is the
     * source for cropping.
     */
    private lateinit var chooseImagePath: String
    override fun getLayoutId() = R.layout.modular_hardware_activity_skin_camera

    override fun initView() {

        // mImmersionBar may be null, so each call on it is guarded.
        with(mImmersionBar) {
            this?.statusBarDarkFont(false)
            this?.transparentStatusBar()?.init()
        }
        /** 获取 从其他页面进入当前页的 标识 */
        launchFromReportActivity = intent.getBooleanExtra("launchFromReportActivity", false)
        isForOther = intent.getBooleanExtra("isForOther", false)
        // Only a test for someone else carries a record id; a self test sends none.
        recordOthersId = if (isForOther) intent.getIntExtra("recordOthersId", 0) else null
        // The status bar is transparent, so the back button is pushed down by its height.
        val statusHeight = ImmersionBar.getStatusBarHeight(this)
        (backSkinLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin = statusHeight
        // The frame is the screen width minus 40 dp wide, and its height is that width divided by
        // 0.9710145. For example, a width of 1000 px gives a height of about 1029 px.
        faceLayout.layoutParams.width = screenWidth(mContext!!) - dpToPx(mContext!!, 40)
        faceLayout.layoutParams.height =
            ((screenWidth(mContext!!) - dpToPx(mContext!!, 40)) / 0.9710145f).toInt()
        // Set here so cleanup on destroy never reads an uninitialized lateinit when no photo was
        // taken.
        chooseImagePath = ""

        backSkinLayout.onClick {
            finish()
        }
        /** AI测肤须知 */
        FaceAITestingDialogFragment.show(supportFragmentManager)
        tipsTv.onClick {
            FaceAITestingDialogFragment.show(supportFragmentManager)   //拍摄注意事项
        }
        changeCameraIv.onClick {
            changeCamera() //切换前后置摄像头
        }
        rePhotoTv.onClick {
            handleOpening() //重新拍摄
        }
        reAnalysisTv.onClick {
            // Re-analysis crops the stored photo again, then fetches the report for the existing
            // analysisId instead of uploading.
            beginPhoto(false) //重新分析
        }

        scanAnimation.setImageAssetsFolder("images")

        photoIv.onClick {
            // The picture arrives asynchronously in Listener.onPictureTaken.
            cameraView.takePicture()
        }

        // Binding to this lifecycle lets the camera view open and close along with the activity.
        cameraView.setLifecycleOwner(this)
        cameraView.addCameraListener(Listener(this))
        tipsTv.setTextColor(Color.parseColor("#80ffffff"))
    }

    override fun startObserve() {
        /** 监听分析结果 */
        mViewModel.analysisResult.observe(this, Observer {
            // Any other value of analysisResult leaves the screen unchanged.
            when (it) {
                //裁剪图片失败
                mViewModel.ANALYSIS_IMAGE_FAIL -> {
                    handleImageFail()
                }
                //获取分析结果失败
                mViewModel.ANALYSIS_REPORT_FAIL -> {
                    handleAnalysisFail()
                }
                //成功就跳转
                mViewModel.ANALYSIS_SUCCESS -> {
                    // When launched from the report page, that page is refreshed through the event
                    // bus instead of a new report screen being started.
                    if (launchFromReportActivity) {
                        EventBusUtil.postEvent("REFRESH_SKIN_REPORT")
                    } else {
                        if (isForOther) {
                            SkinReportForOtherActivity.launch(
                                mContext,
                                recordOthersId ?: 0,
                                mViewModel.analysisId
                            )
                        } else {
                            //跳转 报告页面
                            startActivity(Intent(mContext, SkinReportActivity::class.java))
                        }
                    }
                    // Every success branch ends this screen.
                    finish()
                }
            }
        })
    }

    /**
     * Toggles between BACK and FRONT; any other facing value becomes BACK.
     */
    fun changeCamera() {
        if (cameraView.facing == Facing.BACK) {
            cameraView.facing = Facing.FRONT
        } else {
            cameraView.facing = Facing.BACK
        }
    }

    /**
     * Path of the cropped image written by beginPhotoCut. It is deleted together with
     * chooseImagePath on destroy.
     */
    var newChooseImagePath: String = ""

    /**
     * Switches to the scanning state and closes the camera before cropping. The default true
     * uploads the new crop, while false only refetches the report.
     */
    fun beginPhoto(needUploadImage: Boolean = true) {
        tipsTv.setTextColor(Color.parseColor("#ffffff"))
        scanFaceIv.hide()
        scanAnimation.show()
        openingLayout.invisible()
        descTv.hide()
        reAnalysisTv.hide()
        descTv.hide()
        statusTv.text = "正在分析中..."
        scanAnimation.playAnimation()
        cameraView.close()
        beginPhotoCut(needUploadImage)
    }

    fun cleanImages() {
        PhotoHelper.deleteImages(chooseImagePath, newChooseImagePath)
    }

    /**
     * Report fetch failed. The photo stays visible, and only reAnalysisTv is offered, which
     * retries with the same analysisId.
     */
    fun handleAnalysisFail() {
        tipsTv.setTextColor(Color.parseColor("#80ffffff"))

        cameraView.close()
        scanAnimation.hide()
        scanAnimation.cancelAnimation()
        previewIv.show()
        rePhotoTv.hide()
        openingLayout.hide()
        reAnalysisTv.show()
        descTv.show()
        scanFaceIv.show()
        statusTv.text = "分析失败"
        descTv.text = "请点击下方按钮，重新分析"
    }

    /**
     * Crop failed. Only the retake button is offered, since the photo itself must be replaced.
     */
    fun handleImageFail() {
        tipsTv.setTextColor(Color.parseColor("#80ffffff"))
        cameraView.close()
        scanAnimation.hide()
        scanAnimation.cancelAnimation()
        previewIv.show()
        rePhotoTv.show()
        descTv.show()
        openingLayout.hide()
        reAnalysisTv.hide()
        scanFaceIv.show()
        statusTv.text = "图像生成失败"
        descTv.text = "正向面对摄像头，请重新拍摄"
    }

    /** 展示拍照中各个 元素是否展示 */
    fun handleOpening() {
        // Called by initData at start and by the retake button. It reopens the camera and hides
        // every result button.
        tipsTv.setTextColor(Color.parseColor("#80ffffff"))
        //打开相机
        cameraView.open()

        /** 拍照前将底下按钮隐藏 */
        rePhotoTv.hide()
        previewIv.hide()
        reAnalysisTv.hide()

        openingLayout.show()   //开始扫描
        descTv.show()  //描述信息
        statusTv.text = "请拍摄正脸照片"
        descTv.text = "正向面对摄像头，面部无饰品"
    }

    /** 分析拍照后的照片 */
    private fun beginPhotoCut(needUploadImage: Boolean) {
        val top = faceLayout.top   //相框 在屏幕的 top 距离
        val height = faceLayout.measuredHeight //相框的高度
        // Vertical centre of the frame divided by screen width. For example, top 200, height 1029
        // and width 1000 give (200 + 514.5) / 1000 = 0.7145, which is passed to cropSquareImage
        // with the full-photo path.
        val ratio = (top + height / 2f) / (screenWidth(mContext!!))  //相框中心点的位置 / 屏幕宽度
        newChooseImagePath =
            PhotoHelper.cropSquareImage(chooseImagePath, ratio)   //对 图片进行裁剪
        if (needUploadImage) {
            // analysisId is dereferenced with !!, so the no-upload path relies on an earlier
            // analysis having set it. reAnalysisTv is shown only after a report failure.
            this.mViewModel.analysis(File(newChooseImagePath), recordOthersId)   //上传图片分析
        } else {
            this.mViewModel.getSkinReport(this.mViewModel.analysisId!!)  //直接拿结果
        }
    }


    private fun handlePhotoEnd() {
        beginPhoto()
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. If no file is created or writing throws, the
     * screen stays in the capture state. The path is recorded only after the stream is closed, and
     * only then are the preview shown and analysis started.
     */
    fun takeSuccess(bitmap: Bitmap) {
        val photoFile = PhotoHelper.createImageFile()
        //创建 文件
        if (photoFile != null) {
            try {
                val fileOutputStream = FileOutputStream(photoFile)
                //压缩 bitmap 写入文件  这里格式为 JPEG 100%质量
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
                chooseImagePath = photoFile.path
                //展示图片
                previewIv.show()
                previewIv.setImageBitmap(bitmap)
                //上传分析
                handlePhotoEnd()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    class Listener(act: SkinCameraActivity) : CameraListener() {

        /**
         * A weak reference keeps the listener from holding a finished activity. Callbacks that
         * arrive after the activity is collected are dropped.
         */
        val activityRef = WeakReference(act)

        override fun onPictureTaken(result: PictureResult) {
            val bytes = result.data
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            // A wider-than-tall picture is rejected with a toast and not saved, while square or
            // taller pictures proceed.
            if (bitmap.width > bitmap.height) {
                activityRef.get()?.showToast("请正向面对摄像头拍摄")
            } else {
                //保存数据
                activityRef.get()?.takeSuccess(bitmap)
            }
        }
    }


    override fun initVM(): SkinCameraViewModel {
        return getViewModel()
    }

    override fun onDestroy() {

        cameraView.close()
        //后台删除拍摄和裁剪的图片
        GlobalScope.launch {
            cleanImages()
        }

        super.onDestroy()
    }

    companion object {

        /**
         * Does nothing when activity is null. The extra makes a successful analysis refresh the
         * report page and close.
         */
        fun startFromReport(activity: Activity?) {
            activity?.let {
                val intent = Intent(activity, SkinCameraActivity::class.java)
                intent.putExtra("launchFromReportActivity", true)
                it.startActivity(intent)
            }
        }

        /**
         * Marks the test as being for someone else and carries the record id that initView reads
         * back.
         */
        fun startForOther(activity: Activity?, recordOthersId: Int) {
            activity?.let {
                val intent = Intent(activity, SkinCameraActivity::class.java)
                intent.putExtra("isForOther", true)
                intent.putExtra("recordOthersId", recordOthersId)
                it.startActivity(intent)
            }
        }
    }

    override fun initData() {
        // The screen opens straight into the capture state.
        handleOpening()
    }

    override fun config(): BaseConfig {
        // Supplies the bar colour to the base activity's configuration.
        return BaseConfig.Builder.build {
            barColor = R.color.pillowBarColor
        }
    }
}
