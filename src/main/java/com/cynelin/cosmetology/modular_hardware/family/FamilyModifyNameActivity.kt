/*
 * Lets the user edit a family member's name or nickname and hands the text back to the calling
 * screen. The confirm button checks the input and returns it under "familyNick" with result code
 * 1111. An observer on the view model's updateSuccess returns the field text under "name" with
 * code 101 and posts a family list refresh event. modifyType picks the toolbar title.
 */
package com.cynelin.cosmetology.modular_hardware.family

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.family.model.FamilyHealthViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.nio.charset.Charset

/**
 *  @description:修改家庭成员姓名
 */
class FamilyModifyNameActivity : BaseVMActivity<FamilyHealthViewModel>() {
    companion object {
        fun start(
            activity: Activity?,
            name: String,
            id: Int,
            modifyType: Int
        ) {
            val intent = Intent(activity, FamilyModifyNameActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("id", id)
            intent.putExtra("modifyType", modifyType)
            // With a null activity nothing is launched and the call does nothing.
            if (activity != null) {
                activity.startActivityForResult(intent, 101)
            }
        }
    }

    /**
     * 0 selects the nickname title and any other value the name title; a missing extra gives 0.
     */
    private var modifyType = 0

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_family_modify_name
    }

    override fun initVM(): FamilyHealthViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.updateSuccess.observe(this, Observer { success ->
            dismissLoading()
            if (success) {
                showToast("修改成功")
                //通知列表刷新数据
                val intent = Intent()
                intent.putExtra("name", findViewById<EditText>(R.id.nameEt).text.toString())
                setResult(101, intent)
                //刷新家庭列表
                EventBusUtil.postEvent("REFRESH_FAMILY_LIST")
                finish()
            }
        })
    }

    override fun initData() {
    }


    override fun initView() {
        modifyType = intent.getIntExtra("modifyType", 0)
        buildToolBar {
            title = if (modifyType == 0) "修改昵称" else "修改姓名";
            addRightText("确定", 15f) {
                //姓名的校验
                val inputInfo: String = findViewById<EditText>(R.id.nameEt).text.toString()
                // The emptiness check uses the untrimmed text, so blank input passes here and is
                // then rejected by the byte range check below.
                if (inputInfo.isNullOrEmpty()) {
                    showToast("请输入备注")
                    return@addRightText
                }

                // Length is counted in GBK bytes, where ASCII characters take one byte and Chinese
                // characters two. Two Chinese characters give 4 bytes and pass, "abc" gives 3 and
                // fails, and 16 Chinese characters give 32 and fail.
                val byteInputInfo = inputInfo.trim().toByteArray(Charset.forName("GBK"))
                if (byteInputInfo.size > 30 || inputInfo.trim().toByteArray(Charset.forName("GBK")).size < 4) {
                    ToastUtils.showToast(this, "请输入4-30个字符")
                    return@addRightText
                }

                val intent: Intent = Intent()
                // The untrimmed field text is returned, although the check above ran on the
                // trimmed text.
                intent.putExtra("familyNick", findViewById<EditText>(R.id.nameEt).text.toString())
                setResult(1111, intent)
                finish()
            }
        }
        findViewById<EditText>(R.id.nameEt).setText(intent.getStringExtra("name"))
    }
}
