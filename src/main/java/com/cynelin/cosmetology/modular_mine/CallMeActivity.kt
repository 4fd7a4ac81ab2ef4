package com.cynelin.cosmetology.modular_mine

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * Description: 拨打电话activity
 */
@RouterUri(path = ["/ModuleMineRouteConstCallMeActivity"])
class CallMeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_call_me
    }

    override fun initView() {
        buildToolBar { title = "帮助中心" }
        val callMeTv = findViewById<TextView>(R.id.tv_call)

        callMeTv.click {
            NormalDialogFragment.show(
                content = "是否拨打电话？",
                confirmText = "拨打",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    // 拨打电话
                    val intentPhone = Intent(Intent.ACTION_DIAL)
                    val data: Uri = Uri.parse("tel:" + "400-555-0100")
                    intentPhone.data = data
                    startActivity(intentPhone)
                }
            )
        }
    }
}
