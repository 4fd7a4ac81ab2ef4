/*
 * Edits the user's introduction text. A tap on the right title button checks the input, puts it
 * with the current user's id into a UserUpload, and hands it to UploadInfo. UploadInfo serializes
 * it to JSON and sends it. On success, the stored user info is updated locally and the screen
 * closes.
 */
package com.cynelin.cosmetology.pmine.info

import com.google.gson.Gson
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.bean.login.UserUpload
import com.cynelin.cosmetology.repository.UploadPhoneRepository
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_editor_me.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditorMeActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_editor_me
    }

    override fun initView() {
        titleTv?.text = "编辑介绍"
        tv_right?.text = "确定"
        tv_right?.setOnClickListener {
            // isBlank treats empty or whitespace-only input, such as "   ", as missing, so only a
            // toast is shown and nothing is sent.
            if (et_my_info.text.toString().isBlank() || et_my_info.text.toString()==null){
                ToastUtil.showToast(this,"请输入文字")
            }else{
                val userUpload = UserUpload(UserManager.getUserInfo().id)
                userUpload.introduce =et_my_info!!.text.toString()
                UploadInfo(userUpload)
            }
        }
    }

    fun UploadInfo(userUpload: UserUpload?) {
        val toJson = Gson().toJson(userUpload)
        showLoading()
        // The request runs off the main thread, and then control switches to Main because the
        // loading dialog, the toast and finish touch the UI.
        GlobalScope.launch {
            val data = UploadPhoneRepository().updateUserInfo(toJson)
            withContext(Dispatchers.Main) {
                dismissLoading()
                // On failure the dialog is closed, but the screen stays open and no message is
                // shown.
                if (data.success) {
                    var userInfo = UserManager.getUserInfo()
                    userInfo.introduce = et_my_info.text.toString()
                    UserManager.saveUserInfo(userInfo)
                    showToast("修改成功")
                    finish()
                }
            }
        }
    }
}
