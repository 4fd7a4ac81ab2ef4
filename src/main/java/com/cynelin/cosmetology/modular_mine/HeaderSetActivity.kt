package com.cynelin.cosmetology.modular_mine

import android.text.TextUtils
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.wangnan.library.GestureLockView

/**
 * Description: 手势密码
 */
class HeaderSetActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_header_set
    }

    override fun initView() {

           findViewById<GestureLockView>(R.id.gestrelock).setGestureLockListener(object: com.wangnan.library.listener.OnGestureLockListener {
                override fun onComplete(result: String) {
                    if (TextUtils.isEmpty(result)) {
                        return
                    }
                    if ("012345678" == result) {
                        ToastUtils.show(this@HeaderSetActivity, "解锁成功")
                    } else {
                        ToastUtils.show(this@HeaderSetActivity, "解锁失败")
                        findViewById<GestureLockView>(R.id.gestrelock)
                            .showErrorStatus(600)
                    }
                }

                override fun onStarted() {
                }

                override fun onProgress(progress: String) {
                }
            })
    }
}
