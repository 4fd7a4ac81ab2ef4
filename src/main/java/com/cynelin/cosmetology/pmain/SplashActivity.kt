/*
 * Entry screen with no view setup of its own. If a stored user exists, it fetches config; when
 * config arrives it saves it and opens MainActivity. Otherwise it opens LoadingActivity. It
 * finishes itself on both paths.
 */
package com.cynelin.cosmetology.pmain

import android.content.Intent
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.ConfigDataBean
import com.cynelin.cosmetology.model.SplashViewModel
import com.cynelin.cosmetology.plogin.LoadingActivity
import com.cynelin.cosmetology.util.ConfigStore
import com.cynelin.cosmetology.util.UserManager
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SplashActivity : BaseVMActivity<SplashViewModel>() {

    override fun isActionBar(): Boolean {
        return false
    }

    override fun initView() {

    }

    override fun initData() {
        //如果登录则请求接口，否则跳转登录页
        if (UserManager.getUser() != null) {
            // The splash stays up until config emits; nothing else here navigates away.
            mViewModel.fetchConfig()
        } else {
            startActivity(Intent(this, LoadingActivity::class.java))
            // Finishing removes the splash, so Back from the login screen does not return to it.
            finish()
        }

    }

    override fun startObserve() {
        mViewModel.apply {
            config.observe(this@SplashActivity, Observer<ConfigDataBean> {
                // The config is saved before MainActivity is started.
                ConfigStore.write(it)
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initVM(): SplashViewModel {
        return getViewModel()
    }
}
