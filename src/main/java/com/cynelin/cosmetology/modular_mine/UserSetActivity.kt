/*
 * Builds the account settings screen. It titles the toolbar, shows the stored mobile number
 * masked, and makes each settings row open another screen when clicked. Some rows open a route by
 * path string through RouterLaunch, and others start an activity by class through IntentHelper.
 * Logging out first asks for confirmation in a dialog.
 */
package com.cynelin.cosmetology.modular_mine

import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.CommonKtx
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine.address.AddressListActivity
import com.cynelin.cosmetology.modular_mine.help.HelpActivity
import com.cynelin.cosmetology.modular_mine.info.AboutMeActivity
import com.cynelin.cosmetology.modular_mine.info.SystemSetActivity
import kotlinx.android.synthetic.main.modular_mine_activity_user_set.*

class UserSetActivity : BaseActivity() {
    /**
     *获取布局id
     */
    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_user_set
    }

    override fun initView() {
        buildToolBar { title = "设置" }

        // Masks the middle digits, so "13812345678" shows as "138 **** 5678". A missing or short
        // mobile shows the placeholder.
        val mobile = UserInfoStore.getUserInfo().mobile ?: ""
        // Only the first 11 characters are used, so a longer value has its tail dropped.
        val phone = if (mobile.length < 11) "暂无数据" else mobile.substring(0, 3) + " **** " + mobile.substring(7, 11)
        findViewById<TextView>(R.id.tvPhone).text = phone
        logoutTv.click {
            // Nothing is cleared unless the user confirms. The dialog is attached to this
            // activity's fragment manager.
            NormalDialogFragment.show(
                content = "确认退出？",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    // Stored user data and the session are cleared before login opens, so later
                    // screens see no session.
                    CommonKtx.logout()
                    finish()
                    RouterLaunch.open(this@UserSetActivity, "/ModuleLoginRouteConstLoginActivity")
                }
            )
        }
//编辑个人信息
        tvInfo.click {
            // This row names its target by a route path string rather than by a class, unlike the
            // rows further down.
            RouterLaunch.open(this, "/ModuleMineRouteConstEditorUserInfoActivity")
        }
//手机号管理
        rl_userinfo_phone.click {
            // The phone and password screens are reached through route paths that begin with the
            // login module's prefix.
            RouterLaunch.open(this, "/ModuleLoginRouteConstUploadPhoneActivity")
        }
//修改密码
        tv_upload_pass.click {
            RouterLaunch.open(this, "/ModuleLoginRouteConstUploadPasswordActivity")
        }
//用户头像
        tv_user_header.click {
            // Screens in this package and its subpackages are started directly by class.
            IntentHelper.startActivity(this, HeaderSetActivity::class.java)
        }
//收货地址
        tv_userinfo_address.click {
            IntentHelper.startActivity(this, AddressListActivity::class.java)
        }
//消息提醒
        rl_userinfo_notice.click {
            IntentHelper.startActivity(this, SystemSetActivity::class.java)
        }
//帮助中心
        tv_help.click {
            IntentHelper.startActivity(this, HelpActivity::class.java)
        }
//关于我们
        rl_userinfo_about.click {
            IntentHelper.startActivity(this, AboutMeActivity::class.java)
        }


    }

}
