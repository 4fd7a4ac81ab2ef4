/*
 * Lets the user edit their nickname: the field starts from the "nickname" intent extra, and the
 * toolbar's confirm action checks the trimmed text before calling UploadInfo. UploadInfo shows
 * loading, runs the repository update on a background dispatcher inside uploadScope, then returns
 * to the main thread to hide loading and either save the nickname locally and close, or show the
 * returned message. Cancelling uploadScope in onDestroy cancels an update still running when the
 * activity goes away.
 */
package com.cynelin.cosmetology.modular_mine

import android.widget.EditText
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.bean.UserUpload
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_mine.model.UploadPhoneRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UploadNickNameActivity : BaseActivity() {
    private val uploadScope = MainScope()

    override fun onDestroy() {
        super.onDestroy()
        uploadScope.cancel()
    }

    override fun getLayoutId(): Int = R.layout.modular_mine_activity_upload_nick_name
    override fun initView() {
        val nickName = intent.getStringExtra("nickname")
        val etNickname = findViewById<EditText>(R.id.etNickname)
        // If the extra is absent, nickName is null and toString() puts the text "null" into the
        // field.
        etNickname?.setText(nickName.toString())

        buildToolBar {
            title = "编辑昵称"
            addRightText("确定") {
                // This test uses untrimmed text, so "   " passes here but then trims to 0 GBK
                // bytes and fails the length check below.
                if ("${findViewById<EditText>(R.id.etNickname).text}".isEmpty()){
                    ToastUtils.show(this@buildToolBar.context,"请输入文字")
                }else{
                    // The upload carries the stored user's id, and the nickname is filled in after
                    // validation.
                    val userUpload = UserUpload(UserInfoStore.getUserInfo().id)
                    // Nickname length is measured in GBK bytes: 2 to 30 bytes (up to 15 Chinese characters)
                    if ("${findViewById<EditText>(R.id.etNickname)!!.text}".trim().toByteArray(charset ("GBK")).size>30 ||
                        "${findViewById<EditText>(R.id.etNickname)!!.text}".trim().toByteArray(charset ("GBK")).size<2
                    ){
                        ToastUtils.show(this@buildToolBar.context,"请输入2-15个字")
                    }else{
                        // The check measured trimmed text, and trimmed text is sent.
                        userUpload.nick = "${findViewById<EditText>(R.id.etNickname)!!.text}".trim()
                        UploadInfo(userUpload);
                    }
                }
            }
        }
    }

    fun UploadInfo(userUpload: UserUpload) {
        showLoading()
        uploadScope.launch(Dispatchers.Default) {
            val userUploadRepository = UploadPhoneRepository()
            val updateUserInfo = userUploadRepository.updateUserInfo(userUpload)
            // Views, the loading indicator and toasts are touched only after switching back to the
            // main thread.
            withContext(Dispatchers.Main) {
                dismissLoading()
                if (updateUserInfo.success){
                    showToast("修改成功")
                    val userInfo = UserInfoStore.getUserInfo()
                    // Only on success, the stored nickname takes the field's current trimmed text.
                    userInfo.nick = "${findViewById<EditText>(R.id.etNickname).text}".trim()
                    UserInfoStore.saveUserInfo(userInfo)
                    finish()
                }else{
                    // On failure the activity stays open, so the user can edit and confirm again.
                    ToastUtils.show(this@UploadNickNameActivity,updateUserInfo.message)
                }
            }
        }
    }
}
