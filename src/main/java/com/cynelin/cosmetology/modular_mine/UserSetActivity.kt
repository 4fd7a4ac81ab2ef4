package com.cynelin.cosmetology.pmine

import android.content.Intent
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.base.widgets.dialog.ConfirmDialog
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.plogin.LoginActivity
import com.cynelin.cosmetology.pmine.address.ReceivingAddressActivity
import com.cynelin.cosmetology.pmine.help.HelpActivity
import com.cynelin.cosmetology.pmine.info.AboutMeActivity
import com.cynelin.cosmetology.pmine.info.EditorUserInfoActivity
import com.cynelin.cosmetology.pmine.info.UploadPasswordActivity
import com.cynelin.cosmetology.pmine.info.UploadPhoneActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.EventBus
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_user_set.*

class UserSetActivity : BaseActivity() {
    /**
     *获取布局id
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_user_set
    }

    override fun initView() {
        titleTv?.text = "设置"

        // Masks the middle digits, so "13812345678" shows as "138 **** 5678". An empty mobile
        // shows the placeholder; any other value needs at least 11 characters for substring(7,11).
        val phone = if(UserManager.getUserInfo().mobile=="") "暂无数据" else UserManager.getUserInfo().mobile.substring(0,3)+ " **** "+UserManager.getUserInfo().mobile.substring(7,11)
        tvPhone!!.text = phone
        logoutTv!!.setOnClickListener {
            ConfirmDialog(mContext)
                .setContent("确认退出？")
                .setPositiveButton("确定"){
                    // Stored user data is cleared before the event is posted and login opens, so
                    // later screens see no session.
                    UserManager.store.clear()
                    // The event name is a plain string, so it must match the receiver's check
                    // exactly.
                    EventBus.post(Event("FINISH_MAIN_ACTIVITY"))
                    finish()
                    // Starting login after finish() still works, since finish only schedules this
                    // activity's destruction.
                    startActivity(Intent(this@UserSetActivity, LoginActivity::class.java))
                }.setNegativeButton("取消"){
                }.show()
        }
//编辑个人信息
        tvInfo.clickWithTrigger {
            ActivityNavigator.navigate(this, EditorUserInfoActivity::class.java)
        }
//手机号管理
        rl_userinfo_phone.clickWithTrigger {
            ActivityNavigator.navigate(this,UploadPhoneActivity::class.java)
        }
//修改密码
        tv_upload_pass.clickWithTrigger {
            ActivityNavigator.navigate(this,UploadPasswordActivity::class.java)
        }
//用户头像
        tv_user_header.clickWithTrigger {
            ActivityNavigator.navigate(this,HeaderSetActivity::class.java)
        }
//收货地址
        tv_userinfo_address.clickWithTrigger {
            ActivityNavigator.navigate(this,ReceivingAddressActivity::class.java)
        }
//消息提醒
        rl_userinfo_notice.clickWithTrigger {

        }
//帮助中心
        tv_help.clickWithTrigger {
            ActivityNavigator.navigate(this,HelpActivity::class.java)
        }
//关于我们
        rl_userinfo_about.clickWithTrigger {
            ActivityNavigator.navigate(this,AboutMeActivity::class.java)
        }


    }

}
