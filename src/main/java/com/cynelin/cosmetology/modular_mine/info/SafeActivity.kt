/*
 * Shows the account security screen: the stored phone number in masked form plus three entries.
 * The phone and password entries open screens by route string through RouterLaunch. The equipment
 * entry opens EquipmentListActivity directly.
 */
package com.cynelin.cosmetology.modular_mine.info

import android.widget.RelativeLayout
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.addClickListener
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.equipment.EquipmentListActivity

class SafeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_safe_center
    }

    override fun initView() {
        buildToolBar {
            title = "安全中心"
        }
        // Masks the middle digits of the phone number
        val mobile = UserInfoStore.getUserInfo().mobile ?: ""
        // For example, 13812345678 shows as "138 **** 5678". The placeholder text appears when
        // the stored mobile is missing or too short.
        findViewById<TextView>(R.id.tvPhone).text =
            if (mobile.length < 11) "暂无数据" else mobile.substring(0, 3) + " **** " + mobile.substring(7, 11)
        // Both security rows navigate by string path through RouterLaunch rather than by class
        // reference, using mContext.
        findViewById<RelativeLayout>(R.id.rl_userinfo_phone).addClickListener {
            RouterLaunch.open(mContext, "/ModuleLoginRouteConstUploadPhoneActivity")
        }
        findViewById<TextView>(R.id.tv_upload_pass).addClickListener {
            RouterLaunch.open(mContext, "/ModuleLoginRouteConstUploadPasswordActivity")
        }
        // The equipment list sits in this module's equipment package, so it is opened directly by
        // class.
        findViewById<TextView>(R.id.equipmentManagementTv).addClickListener {
            IntentHelper.startActivity(this, EquipmentListActivity::class.java)
        }

    }
}
