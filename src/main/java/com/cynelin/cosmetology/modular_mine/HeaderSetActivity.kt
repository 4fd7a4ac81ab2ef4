package com.cynelin.cosmetology.pmine

import android.text.TextUtils
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.util.ToastUtil
import com.wangnan.library.GestureLockView

/**
 * Description: 手势密码
 */
class HeaderSetActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_header_set
    }

    override fun initView() {

           findViewById<GestureLockView>(R.id.gestrelock).setGestureLockListener(object: com.wangnan.library.b.a {
                override fun onComplete(result: String) {
                    if (TextUtils.isEmpty(result)) {
                        return
                    }
                    if ("012345678" == result) {
                        ToastUtil.show(this@HeaderSetActivity, "解锁成功")
                    } else {
                        ToastUtil.show(this@HeaderSetActivity, "解锁失败")
                        findViewById<GestureLockView>(R.id.gestrelock)
                            .a(600)
                    }
                }

                override fun a() {
                }

                override fun a(progress: String) {
                }
            })
    }
}
