/*
 * Builds the screen for editing a circle's activity from an ActionDetailBean that arrives as JSON
 * in the launching intent. initView decodes the bean once, shows how many publicity and souvenir
 * images it holds, and wires five rows. Four rows reopen CreateActionActivity with the same bean
 * and a section number, and the fifth opens ActionPhotoActivity with the souvenir image ids.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.GsonUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ActionDetailBean
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 编辑圈子 -> 活动
 */
class EditActionActivity : BaseVMActivity<CircleActionModel>(){

    /**
     * Set only in initView from the "actionData" extra and never reassigned; every later read goes
     * through safe calls, so a null bean never throws here.
     */
    private var actionDetailBean : ActionDetailBean? = null

    override fun initVM(): CircleActionModel = getViewModel()

    override fun getLayoutId(): Int = R.layout.modular_community_activity_circle_action_edit

    override fun initView() {
        buildToolBar {
            title = "编辑活动"
        }
        intent?.also {
            actionDetailBean = GsonUtils.fromJson(it.getStringExtra("actionData"), ActionDetailBean::class.java)
        }
        // If the bean or its publicity id list is null, Kotlin's string template writes the word
        // null where the count would be.
        findViewById<TextView>(R.id.tv_member_name).text = "已上传${actionDetailBean?.publicityImageIds?.size}张活动图片"
        // Skipped when the bean is null, its souvenir list is null or the list is empty, so the
        // layout's own text for upload_image_info stays.
        if (!actionDetailBean?.souvenirImageIds.isNullOrEmpty()){
            findViewById<TextView>(R.id.upload_image_info).text = "已上传${actionDetailBean?.souvenirImageIds?.size}张活动留念照片"
        }
        // The four rows differ only in the integer, from 1 to 4, passed with the same bean and the
        // same publicity image ids.
        findViewById<ConstraintLayout>(R.id.action_info_layout).click {
            CreateActionActivity.start(mContext,1,actionDetailBean,actionDetailBean?.publicityImageIds)
        }
        findViewById<ConstraintLayout>(R.id.action_address_layout).click {
            CreateActionActivity.start(mContext,2,actionDetailBean,actionDetailBean?.publicityImageIds)
        }
        findViewById<ConstraintLayout>(R.id.action_image_layout).click {
            CreateActionActivity.start(mContext,3,actionDetailBean,actionDetailBean?.publicityImageIds)
        }
        findViewById<ConstraintLayout>(R.id.action_explain_layout).click {
            CreateActionActivity.start(mContext,4,actionDetailBean,actionDetailBean?.publicityImageIds)
        }
        findViewById<ConstraintLayout>(R.id.action_upload_layout).click {
            // With no souvenir list the tap does nothing, but an empty list still opens
            // ActionPhotoActivity.
            actionDetailBean?.souvenirImageIds?.let {
                ActionPhotoActivity.start(mContext, it)
            }
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
    }
}
