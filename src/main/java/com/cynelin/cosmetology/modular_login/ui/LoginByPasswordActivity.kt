/*
 * Password login screen that sends the typed phone and password to the view model and then runs a
 * chain of steps. A successful login posts an event on the bus, and the bus observer fetches the
 * user info. That info either opens profile completion or is stored before the config is fetched.
 * The stored config finally opens the main screen and closes this one. Alongside this, it asks for
 * fine location permission and puts the located address on the view model, restarting location
 * whenever GPS is switched on while the screen is started.
 */
package com.cynelin.cosmetology.modular_login.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.location.LocationManager
import android.provider.Settings
import android.text.InputType
import android.view.View

import androidx.core.app.ActivityCompat

import com.amap.api.location.AMapLocation
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.invisible
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.LocationHelper
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.permission.PermissionHelper
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_login.R
import com.cynelin.cosmetology.modular_login.model.LoginViewModel
import com.cynelin.cosmetology.modular_main_export.MainLaunch
import com.cynelin.cosmetology.modular_plan_export.bean.LocalConfig

import kotlinx.android.synthetic.main.modular_login_activity_password_login.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

open class LoginByPasswordActivity : BaseVMActivity<LoginViewModel>(),
    LocationHelper.LocationCallback {
    companion object {
        /**
         * Opens this screen for a result with the phone to prefill, which initView reads back from
         * the "oldPhone" extra. Nothing starts when activity is null.
         */
        fun start(activity: Activity?, oldPhone: String) {
            val intent = Intent(activity, LoginByPasswordActivity::class.java)
            intent.putExtra("oldPhone", oldPhone)
            activity?.startActivityForResult(intent, LoginActivity.REQUEST_CODE_CHANGE_PHONE)
        }
    }

    var presenter: LocationHelper? = null
    var locationManager: LocationManager? = null
    private var presenterView: LocationHelper.LocationCallback? = null
    var isShowPassword = false
    private var hasRefused = false


    /**
     * Registered in onStart and unregistered in onStop, so it only reacts while the screen is
     * visible. It restarts location only once the GPS provider reports enabled. Nothing happens
     * before startObserve has set locationManager and presenter.
     */
    private val gpsMonitor = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val isLocationEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (isLocationEnabled == true) {
                presenter?.startLocation()
            }
        }
    }
    /**
     * Each observer dismisses the loading dialog that the login click showed, because each is a
     * possible last step of the login chain.
     */
    override fun initData() {
        mViewModel.loginUserInfo.observe(this, androidx.lifecycle.Observer {
            dismissLoading()
            EventBusUtil.postEvent("EVENT_LOGIN_SUCCESS")
        })
        mViewModel.userInfo.observe(this, androidx.lifecycle.Observer {
            dismissLoading()
            // When height or weight is missing, the info is not saved and no config is fetched.
            // This screen stays open underneath the profile completion screen.
            if (it.height.isNullOrEmpty() || it.weight.isNullOrEmpty()) {
                // 如果身高体重为空跳转 完善资料
                IntentHelper.startActivity(this@LoginByPasswordActivity,PerfectInformationActivity::class.java)
            } else {
                UserInfoStore.saveUserInfo(it)
                mViewModel.getConfig()
            }
        })
        mViewModel.errorLiveData.observe(this){

            // Loading is dismissed only for errors that carry showError. Other errors leave the
            // dialog showing.
            if (it.showError !=null)dismissLoading()
        }
        mViewModel.config.observe(this,androidx.lifecycle.Observer{
            dismissLoading()
            // Config is saved before navigating so the main screen can read it.
            LocalConfig.putConfig(it)
            MainLaunch.navigateToMain(mContext)
            finish()
        })
    }


    override fun onLocationSuccess(locationInfo: AMapLocation?) {
        // Joins province, city and district with no separator. A null locationInfo gives the text
        // "nullnullnull" because nullable values are interpolated as "null".
        val address = "${locationInfo?.province}${locationInfo?.city}${locationInfo?.district}"
        mViewModel.loginAddress = address
    }

    override fun onLocationFailed(failInfo: String?) {
        // Shows the failure message in a dialog with only a confirm button.
        NormalDialogFragment.show(
            content = failInfo!!,
            fragmentManager = supportFragmentManager,
            showCancel = false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Location is stopped in onStop and the helper is released only here.
        presenter?.release()
    }

    override fun onStart() {
        super.onStart()
        this.getContentResolver().registerContentObserver(
            Settings.Secure.getUriFor("location_providers_allowed"), false, gpsMonitor
        )
    }

    override fun onStop() {
        super.onStop()
        this.contentResolver.unregisterContentObserver(gpsMonitor)
        // 停止定位
        presenter?.stopLocation()
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_login_activity_password_login
    }

    override fun initView() {
        buildToolBar { title = "" }
        intent.getStringExtra("oldPhone")?.let {
            etInputUsername.setText(it)
        }
        // Sets the starting state, which matters when a prefilled phone exists but the password is
        // still empty.
        btnLogin?.let {
            it.isEnabled = etInputUsername.text.toString().isNotEmpty() &&
                    etInputPassword.text.toString().isNotEmpty()
        }
        etInputUsername.textWatcher {
            setAfterTextChangedListener {
                // Shows the clear icon after every username change, even one that leaves the field
                // empty.
                icLoginClear?.visibility = View.VISIBLE
                btnLogin?.apply {
                    isEnabled =
                        etInputUsername?.text.toString().isNotEmpty() &&
                                etInputPassword.text.toString().isNotEmpty()
                }

            }
        }
        etInputPassword.textWatcher {
            setAfterTextChangedListener {
                btnLogin?.apply {
                    isEnabled =
                        etInputUsername?.text.toString().isNotEmpty() &&
                                etInputPassword?.text.toString().isNotEmpty()
                }
            }
        }

        // Both values are trimmed, so a password with leading or trailing spaces is sent without
        // them.
        btnLogin?.click {
            showLoading()
            mViewModel.login(etInputUsername.text.toString().trim(),etInputPassword.text.toString().trim())
        }

        tv_code_login.click {
            val intent = Intent()
            intent.putExtra("oldPhone",etInputUsername.text.toString())
            // Uses the request code constant as the result code and returns the untrimmed
            // username, so the caller can switch to code login with the same phone.
            setResult(LoginActivity.REQUEST_CODE_CHANGE_PHONE, intent)
            finish()
        }
        icLoginClear.click {
            // Clearing fires the text watcher, which shows the icon again, so hiding it must come
            // after the clear.
            etInputUsername.text.clear()
            icLoginClear.invisible()
        }
        changePwdShowIv.click {
            isShowPassword = !isShowPassword
            if (isShowPassword){
            // The visible variation is set without the text class flag. Hiding sets the class and
            // the password variation together.
            etInputPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            changePwdShowIv.setImageResource(R.drawable.ic_password_yes)
            }else{
                etInputPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                changePwdShowIv.setImageResource(R.drawable.ic_password_no)
            }
        }

    }

    override fun startLiveBusObserve() {
        // Second link of the chain: the login observer posts this event, and its arrival triggers
        // the user info request.
        LiveEventBus.get<Any>("EVENT_LOGIN_SUCCESS").observe(this, androidx.lifecycle.Observer<Any> {
            mViewModel.getUserInfo()
        })
    }

    override fun startObserve() {
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        presenter =
            LocationHelper(this, null)
        // True when the user declined the permission before. In that case no request is made and
        // no callback is attached, so location results never reach this screen.
        hasRefused =
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (!hasRefused) {
            PermissionHelper.request(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), {
                presenter?.initLocationClient()
            }, {})
            presenterView = this
            // The helper is built with a null callback, and this line attaches the screen only
            // after the permission request is issued.
            presenter?.callback = presenterView
        }
    }

    override fun initVM(): LoginViewModel = getViewModel()


}
