/*
 * Shows details for one scale, identified by the broadcastID extra, and lets the user open the
 * help, tutorial and device-info screens or delete the device. Deletion goes through a confirm
 * dialog whose positive button clears different stored state depending on the type extra. Both
 * dialog buttons close this screen.
 */
package com.cynelin.cosmetology.pmine.device

import android.widget.RelativeLayout
import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.base.widgets.dialog.ConfirmDialog
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.pbodyfat.util.BleDeviceUtil
import com.cynelin.cosmetology.pbodyfat.util.DeviceCache
import com.cynelin.cosmetology.pmine.help.HelpActivity
import com.cynelin.cosmetology.pmine.useTeacher.UseTeacherActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.EventPoster
import com.cynelin.cosmetology.util.UserManager

class DeviceManualActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_device_info
    }

    override fun initView() {
        // Either extra may be null if the launching intent omits it. A null broadcastID just
        // leaves the device-id field empty.
        val broadcastID = intent.getStringExtra("broadcastID");
        val type = intent.getStringExtra("type");
        titleTv?.text = "Acme智能体脂秤"
        findViewById<TextView>(R.id.tv_device_id)?.text = broadcastID

        findViewById<TextView>(R.id.tv_problom).clickWithTrigger {
            ActivityNavigator.start(this, HelpActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_teacher).clickWithTrigger {
            ActivityNavigator.start(this, UseTeacherActivity::class.java)
        }

        findViewById<RelativeLayout>(R.id.tv_user_list).clickWithTrigger {
            ActivityNavigator.start(this, DeviceInfoActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_delete_device).clickWithTrigger {
                // Only the positive button removes anything, but the negative button also calls
                // finish, so cancelling leaves this screen as well.
                ConfirmDialog(mContext)
                    .setMessage("确定删除体脂秤？")
                    .setPositiveButton("确定",object : ConfirmDialog.ButtonClickListener {
                        override fun onClick(btnStr: String?) {
                            // Only the exact string "1" takes the device branch. Any other value,
                            // including a missing extra (null), clears the stored user info
                            // instead.
                            if (type == "1"){
                                // The cache is cleared and the clear event is posted before the
                                // device is removed with the broadcastID read at startup.
                                DeviceCache.clear()
                                EventPoster.post(Event("EVENT_SEARCHE_CLEAR_SUCCESS"))
                                BleDeviceUtil.deleteDevice(applicationContext, broadcastID)
                                finish()
                            }else{
                                UserManager.UserInfoStore.clear()
                                finish()
                            }

                        }
                    } ).setNegativeButton("取消",object : ConfirmDialog.ButtonClickListener {
                        override fun onClick(btnStr: String?) {
                            finish()
                        }
                    } ).show()

        }
    }

}
