/*
 * Decides where a launch goes. Users who have not seen the guide go to the guide, users without
 * saved info go to loading, and the rest trigger a config load. LiveData observers then route to
 * main, loading or an advert, and each route finishes this activity so the splash does not remain
 * behind it.
 */
package com.cynelin.cosmetology

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.bean.ConfigDataBean
import com.cynelin.cosmetology.modular_main_export.MainLaunch
import com.cynelin.cosmetology.modular_plan_export.bean.LocalConfig
import com.sankuai.waimai.router.annotation.RouterUri
import com.tencent.mmkv.MMKV
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 职责：Splash页面，负责提供广告信息
 */
@RouterUri(path = ["/SplashActivity"])
class SplashActivity : BaseVMActivity<SplashViewModel>() {

  override fun getLayoutId() = R.layout.activity_splash

  override fun initData() {
    val intent = intent
    // When relaunched onto an existing task that was brought to the front, the splash closes at
    // once instead of repeating the startup flow.
    if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
      finish()
      return
    }
    /**
     * 首次进入app时，提供引导页
     */
    if (MMKV.defaultMMKV().decodeInt("guideLoadingAnimation", 0) == 1) {
      // Guide already seen: only a stored user proceeds to config loading; others go to the login
      // loading screen.
      if (UserInfoStore.getUserInfoOrNull() != null) {
        mViewModel.loadConfig()
      } else {
        RouterLaunch.open(this, "/ModuleMainRouteConstLoadingActivity")
        finish()
      }
    } else {
      RouterLaunch.open(this, "/ModuleMainRouteConstGuidingActivity")
      finish()
    }
  }

  override fun initVM(): SplashViewModel {
    return getViewModel()
  }

  override fun initView() {
  }

  override fun startObserve() {
    mViewModel.config.observe(this, object : Observer<ConfigDataBean?> {
      override fun onChanged(configDataBean: ConfigDataBean?) {
        // A null config skips the advert lookup; a non-null one is saved locally before banners
        // are requested.
        if (configDataBean == null) {
          //内容为空跳转到主页
          MainLaunch.navigateToMain(mContext)
          finish()
        } else {
          LocalConfig.putConfig(configDataBean)
          mViewModel.getAdvertBanner()
        }

      }
    })

    // Any emitted value, even false or null, leads to the loading screen.
    mViewModel.loginInvalid.observe(this, object : Observer<Boolean?> {
      override fun onChanged(value: Boolean?) {
        //跳转到 登陆-加载页面
        RouterLaunch.open(this@SplashActivity, "/ModuleMainRouteConstLoadingActivity")
        finish()
      }
    })


    mViewModel.toMain.observe(this, object : Observer<Boolean?> {
      override fun onChanged(value: Boolean?) {
        //跳转到首页
        MainLaunch.navigateToMain(mContext)
        finish()
      }
    })

    mViewModel.banners.observe(this, object : Observer<List<BannerBean>?> {
      // The advert shows only the first banner and only once per process start, because the flag
      // is cleared when it opens; otherwise main opens.
      override fun onChanged(list: List<BannerBean>?) {
        //跳转到广告
        if (App.initialized && list != null && list.isNotEmpty()) {
          App.initialized = false
          RouterLaunch.openWithExtras(this@SplashActivity, "/ModuleMainRouteConstAdvertActivity", Bundle().apply {
            putParcelable("bannerBean", list[0])
          })
        } else
          MainLaunch.navigateToMain(mContext)
        // Runs after both branches, so the splash closes whether the advert or main was opened.
        finish()
      }
    })
  }

  override fun config(): BaseConfig {
    return BaseConfig.Builder.build {
      //页面不显示Toolbar
      hasToolBar = false
    }
  }
}
