/*
 * Collects a nickname, an introduction and an optional avatar, then submits them through the view
 * model. The avatar comes from a bottom popup that opens either the album picker or the camera.
 * The chosen image then goes to a square crop started with request code 101. onActivityResult
 * stores the cropped path in iconPath and shows it as a circle. UploadInfo picks the plain or
 * with-image update depending on whether iconPath is set. The observer in startObserve then saves
 * the returned user and opens the main screen, or shows the error message.
 */
package com.cynelin.cosmetology.modular_mine

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.bean.UserUpload
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_main_export.MainLaunch
import com.cynelin.cosmetology.modular_mine.model.EditUserDataViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_mine_activity_personal_pic.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * The last step after registering: nickname, introduction and avatar, sent with the profile
 * (extra "userUpload") the earlier steps collected.
 */
@RouterUri(path = ["/ModuleMineRouteConstPersonalPicActivity"])
class PersonalPicActivity : BaseVMActivity<EditUserDataViewModel>() {

    /**
     * Stays null until a crop returns RESULT_OK, and null means the profile is sent without an
     * image. A later crop overwrites it.
     */
    private var iconPath: String? = null
    /**
     * Replaced with a new popup on every showPopwindow call. The click listener reads this field
     * to dismiss whichever popup is current.
     */
    private var popWindow: PopupWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_personal_pic
    }

    override fun initView() {
        buildToolBar { title = "完善个人信息" }
        btnInfoPic.click {
            UploadInfo()
        }
        imSetiamge.click {
            showPopwindow()
        }
    }

    override fun initData() {
    }

    override fun initVM(): EditUserDataViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.run {
            // dismissLoading closes the dialog opened in UploadInfo for both outcomes. Only a
            // successful result leaves this screen.
            userInfoForPersonalPic.observe(this@PersonalPicActivity, Observer {
                dismissLoading()
                if (it.success) {
                    UserInfoStore.saveUserInfo(it.data)
                    MainLaunch.navigateToMain(this@PersonalPicActivity)
                    finish()
                } else {
                    ToastUtils.show(this@PersonalPicActivity, it.message)
                }
            })
        }
    }


    fun UploadInfo() {
        // Without the extra, a fresh UserUpload carrying only the stored user id is sent, so
        // fields from earlier steps are absent.
        val info = intent.getParcelableExtra<UserUpload>("userUpload") ?: UserUpload(UserInfoStore.getUserInfo().id)
        info.nick = etNickname.text.toString()
        info.introduce = etPersonInfo?.text.toString()
        showLoading()
        // Copied to a local so the null check and the File construction see the same value.
        val path = iconPath
        if (path == null) {
            mViewModel.updateUserInfoForPersonalPic(info)
        } else {
            mViewModel.updateUserInfoForPersonalPicWithImage(info, File(path))
        }
    }

    private fun showPopwindow() {
        // The first child of the content view serves only as the anchor that showAtLocation needs.
        val parent = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        val contentView = View.inflate(this, R.layout.modular_mine_camera_pop_menu, null)
        val btnCamera = contentView.findViewById<View>(R.id.btn_camera_pop_camera) as Button
        val btnAlbum = contentView.findViewById<View>(R.id.btn_camera_pop_album) as Button
        val btnCancel = contentView.findViewById<View>(R.id.btn_camera_pop_cancel) as Button
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values, giving a full-width popup
        // as tall as its menu.
        popWindow = PopupWindow(contentView, -1, -2).apply {
            isFocusable = false
            isOutsideTouchable = true

            // Dim the activity while the popup is shown
            window.attributes = window.attributes.also { i ->
                i.alpha = 0.4f
                window.addFlags(2)
            }
            // Undoes the dimming by restoring alpha to 1 and clearing the same flag, whether the
            // popup closes by a button or an outside touch.
            setOnDismissListener {
                window.attributes = window.attributes.also { i ->
                    i.alpha = 1f
                    window.clearFlags(2)
                }
            }
        }
        // One listener serves all three buttons. Cancel matches no branch and only reaches the
        // dismiss below.
        val click = View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_camera_pop_album -> {
                    com.yanzhenjie.album.Album.image(this)
                        .singleChoice()
                        .widget(AlbumWidgetUtil.createWidget(this))
                        .columnCount(3)
                        .camera(true)
                        .onResult(com.yanzhenjie.album.Action<ArrayList<com.yanzhenjie.album.AlbumFile>> {
                            // An empty selection starts nothing. With singleChoice only the first
                            // file is cropped.
                            if (it.size != 0) {
                                com.yanzhenjie.durban.Durban.with(this)
                                    .inputImagePaths(it[0].path)
                                    .aspectRatio(1.0f, 1.0f)
                                    .requestCode(101)
                                    .start()
                            }
                        })
                        .start()
                }
                R.id.btn_camera_pop_camera -> {
                    com.yanzhenjie.album.Album.camera(this)
                        .image()
                        .onResult(com.yanzhenjie.album.Action<String> { u ->
                            com.yanzhenjie.durban.Durban.with(this)
                                .inputImagePaths(u)
                                .aspectRatio(1.0f, 1.0f)
                                .requestCode(101)
                                .start()
                        }).start()
                }
            }
            // Runs right after a picker is launched, so the popup is gone before its result
            // arrives.
            popWindow?.dismiss()
        }

        btnCamera.setOnClickListener(click)
        btnAlbum.setOnClickListener(click)
        btnCancel.setOnClickListener(click)

        popWindow?.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled crops, missing data or other request codes leave any earlier avatar in place.
        if (data != null && requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Only the first cropped path is used, matching the single input image.
            iconPath = com.yanzhenjie.durban.Durban.parseResult(data)[0]
            ImageLoader.loadCircleImage(imSetiamge, iconPath, R.drawable.user_icon)
        }
    }
}
