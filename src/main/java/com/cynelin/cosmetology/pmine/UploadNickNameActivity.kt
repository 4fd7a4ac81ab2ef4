/*
 * Lets the user change their nickname: the right title-bar button checks that the field is not
 * blank, builds an upload object holding the current user's id and the new nick, and sends it as
 * JSON through the repository on a background coroutine. On success the stored user info gets the
 * same nick and the screen closes; otherwise the response message is shown as a toast.
 */
package com.cynelin.cosmetology.pmine

import com.google.gson.Gson
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.bean.login.UserUpload
import com.cynelin.cosmetology.repository.UploadPhoneRepository
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_upload_nick_name.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UploadNickNameActivity : BaseActivity() {

    /**
     *获取布局id
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_upload_nick_name
    }

    override fun initView() {
        titleTv?.text="编辑昵称"
        tv_right?.text="确定"
        tv_right?.setOnClickListener{
            if(etNickname!!.text.toString().isNotBlank()){
                // Only id and nick are set here; any other fields keep what the constructor gives
                // them.
                val userInfo=UserUpload(UserManager.getUserInfo().id)
                userInfo.nick= etNickname!!.text.toString()
                UploadInfo(userInfo)
            }else{
                ToastUtil.show(this,"请输入文字")
            }
        }
    }

    fun UploadInfo(userUpload: UserUpload?){
        val uGson = Gson().toJson(userUpload)
        showLoading()
        GlobalScope.launch {
            val response = UploadPhoneRepository().updateUserInfo(uGson)
            // Back on the main thread, so the loading view, the field and finish() are touched
            // safely.
            withContext(Dispatchers.Main) {
                dismissLoading()
                if (response.success) {
                    showLoading("修改成功")
                    val userInfo= UserManager.getUserInfo()
                    // The nick is read again from the field, not taken from userUpload.
                    userInfo.nick=etNickname.text.toString()
                    UserManager.store.save(userInfo)
                    finish()
                } else {
                    ToastUtil.show(this@UploadNickNameActivity, response.message)
                }
            }
        }
    }
}
