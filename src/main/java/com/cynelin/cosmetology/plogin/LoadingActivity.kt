/*
 * Shows a start screen without an action bar. Its next button opens LoginActivity, and its
 * service-agreement text passes an agreement page address and a title to WebActivity.
 */
package com.cynelin.cosmetology.plogin

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.common.WebActivity
import com.cynelin.cosmetology.ktx.ext.setOnDebouncedListener
import com.cynelin.cosmetology.util.ActivityNavigator
import kotlinx.android.synthetic.main.activity_loading.*

class LoadingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_loading
    }

    private val loadingTime=1000L
    override fun initView() {
        this.im_next.setOnDebouncedListener {
            // Opens the login screen on top of this one; this screen is not finished here.
            ActivityNavigator.start(this, LoginActivity::class.java)
        }
        this.tv_service.setOnDebouncedListener{
            WebActivity.s.a(this,"https://www.app.example/h5/agreement.html", "服务协议")
        }
    }
    override fun isActionBar(): Boolean {
        return false
    }

}
