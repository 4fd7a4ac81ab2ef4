/*
 * Lets the user edit their introduction and send it to the server. start passes any existing text
 * as the content extra, which initView preloads into the field along with a live character count.
 * The toolbar's confirm action packs the current user id and the text into a UserUpload,
 * serializes it with Gson and hands it to EditorNameModel. startObserve waits for the model's
 * result, then stores the same text locally and closes the screen.
 */
package com.cynelin.cosmetology.modular_mine.info

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.bean.UserUpload
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.addTextWatcher
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.model.EditorNameModel
import kotlinx.android.synthetic.main.modular_mine_activity_editor_me.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class EditorMeActivity : BaseVMActivity<EditorNameModel>() {

    companion object {
        /**
         * A null context means nothing starts; the empty default leaves the field unfilled.
         */
        fun start(context: Context?, content: String = "") {
            val intent = Intent(context, EditorMeActivity::class.java)
            intent.putExtra("content", content)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_editor_me;
    }

    override fun initData() {
    }

    override fun initView() {
        buildToolBar {
            title = "编辑介绍"
            addRightText("确定") {
                // Blank or whitespace-only input just shows a toast and sends nothing.
                if (et_my_info.text.toString().isNotBlank() && et_my_info.text.toString() != null) {
                    var upLoad = UserUpload(UserInfoStore.getUserInfo().id)
                    upLoad.introduce = et_my_info!!.text.toString()
                    UploadInfo(upLoad)
                } else {
                    ToastUtils.showToast(this@buildToolBar.context, "请输入文字")
                }
            }
        }
        // The counter starts at the preloaded length, so a 12-character introduction shows 12/140
        // before any typing.
        var count = 0
        var content = intent.getStringExtra("content")
        if (!content.isNullOrEmpty()) {
            et_my_info.setText(content)
            count = content.length
        }
        descTv.text = "$count/140个字符，有意思的简介会吸引更多关注~"
        // Counts use String.length, so an emoji stored as a surrogate pair adds 2 to the count.
        et_my_info.addTextWatcher {
            this.setAfterTextChangedListener {
                if (it != null) {
                    descTv.text =
                        "${it.toString().length}/140个字符，有意思的简介会吸引更多关注~"
                }
            }
        }
    }

    override fun initVM(): EditorNameModel {
        return getViewModel();
    }

    fun UploadInfo(upLoad: UserUpload?) {
        val data = Gson().toJson(upLoad)
        mViewModel.updateUserInfo(data)
    }

    override fun startObserve() {
        // Any emission counts as success, and the introduction saved locally is read from the
        // field at that moment rather than from the response.
        mViewModel.getUserInfoBean.observe(this, Observer {
            val info = UserInfoStore.getUserInfo()
            info.introduce = et_my_info.text.toString()
            UserInfoStore.saveUserInfo(info)
            showToast("修改成功")
            finish()
        })
    }


}
