package com.cynelin.cosmetology.pmine

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.base.widgets.dialog.ConfirmDialog
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger

/**
 * Description: 拨打电话activity
 */
class CallMeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_call_me
    }

    override fun initView() {
        titleTv?.text = "帮助中心"
        val callMeTv = findViewById<TextView>(R.id.tv_call)

        callMeTv.clickWithTrigger {
            ConfirmDialog(mContext)
                .setContent("是否拨打电话？")
                .setPositiveButton("拨打",object : ConfirmDialog.ButtonClickListener{
                    override fun onClick(text: String?) {
                        // 拨打电话
                        val intentPhone = Intent(Intent.ACTION_DIAL)
                        val data: Uri = Uri.parse("tel:" + "400-555-0100")
                        intentPhone.data = data
                        startActivity(intentPhone)
                    }
                }).showDialog()
        }
    }
}
