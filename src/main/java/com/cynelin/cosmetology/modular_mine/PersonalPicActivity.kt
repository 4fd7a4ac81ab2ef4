package com.cynelin.cosmetology.pmine

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.common.permission.PermissionRequester
import com.cynelin.cosmetology.ktx.ext.click
import com.cynelin.cosmetology.model.EditUserDataViewModel
import com.cynelin.cosmetology.pmain.MainActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.AlbumUtil
import com.cynelin.cosmetology.util.ImageLoader
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_personal_pic.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PersonalPicActivity : BaseVMActivity<EditUserDataViewModel>() {

    private var iconPath: String? = null
    private var popWindow: PopupWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_pic
    }

    override fun initView() {
        titleTv?.text = "完善个人信息"
        tv_right?.text = ""
        initData()
        tv_right?.setOnClickListener {
            UploadInfo()
        }
        btnInfoPic.click {
            UploadInfo()
        }
        backLayout?.click {
            finish()
        }
        imSetiamge.click {
            PermissionRequester.requestPermissions(
                this, arrayOf()
            ) {
                obtainPermission {
                    showPopwindow()
                }
                noPermission {
                    ToastUtil.showToast(this@PersonalPicActivity, "")
                }
            }
        }
    }

    override fun initData() {
    }

    override fun initVM(): EditUserDataViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.run {
            addImage.observe(this@PersonalPicActivity, Observer {
                iconPath = it
            })
            userInfoForPersonalPic.observe(this@PersonalPicActivity, Observer {
                if (it.success) {
                    UserManager.saveUserInfo(it.data)
                    ActivityNavigator.startActivity(this@PersonalPicActivity, MainActivity::class.java)
                    finish()
                } else {
                    ToastUtil.showToast(this@PersonalPicActivity, it.message)
                }
            })
        }
    }


    fun UploadInfo() {
        val info = UserManager.getUserInfo().apply {
            nick = etNickname.text.toString()
            introduce = etPersonInfo?.text.toString()
            picture = iconPath
        }

        mViewModel.updateUserInfoForPersonalPic(info)
    }

    private fun showPopwindow() {
        val parent = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        val contentView = View.inflate(this, R.layout.camera_pop_menu, null)
        val btnCamera = contentView.findViewById<View>(R.id.btn_camera_pop_camera) as Button
        val btnAlbum = contentView.findViewById<View>(R.id.btn_camera_pop_album) as Button
        val btnCancel = contentView.findViewById<View>(R.id.btn_camera_pop_cancel) as Button
        popWindow = PopupWindow(contentView, -1, -2).apply {
            animationStyle = R.style.AnimSheetBottom
            isFocusable = false
            isOutsideTouchable = true

            // Dim the activity while the popup is shown
            window.attributes = window.attributes.also { i ->
                i.alpha = 0.4f
                window.addFlags(2)
            }
            setOnDismissListener {
                window.attributes = window.attributes.also { i ->
                    i.alpha = 1f
                    window.clearFlags(2)
                }
            }
        }
        val click = View.OnClickListener { v ->
            when (v.id) {
                R.id.btn_camera_pop_album -> {
                    com.yanzhenjie.album.b.e(this)
                        .b()
                        .a(AlbumUtil.getWidget(this))
                        .a(3)
                        .b(true)
                        .b {
                            if (it.size != 0) {
                                com.yanzhenjie.durban.b.a(this)
                                    .a(arrayOf(it[0].q()))
                                    .a(1.0f, 1.0f)
                                    .e(101)
                                    .b()
                            }
                        }
                        .a()
                }
                R.id.btn_camera_pop_camera -> {
                    com.yanzhenjie.album.b.b(this)
                        .b()
                        .b { u ->
                            com.yanzhenjie.durban.b.a(this)
                                .a(arrayOf(u))
                                .a(1.0f, 1.0f)
                                .e(101)
                                .b()
                        }.a()
                }
            }
            popWindow?.dismiss()
        }

        btnCamera.setOnClickListener(click)
        btnAlbum.setOnClickListener(click)
        btnCancel.setOnClickListener(click)

        popWindow?.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null && requestCode == 101 && resultCode == Activity.RESULT_OK) {
            iconPath = com.yanzhenjie.durban.b.a(data)[0]
            ImageLoader.loadImage(imSetiamge, iconPath)
        }
    }
}
