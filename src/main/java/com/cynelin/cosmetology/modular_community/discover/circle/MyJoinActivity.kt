/*
 * Screen for the circles the user has joined. It builds only a toolbar with a title and a
 * right-side text whose click block does nothing, and its data and observe hooks are empty.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 项目：COSMETOLOGY
 * 功能描述：我加入的圈子
 */
class MyJoinActivity : BaseVMActivity<CircleActionModel>() {

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_my_join
    }

    override fun initView() {
        buildToolBar {
            title = "我加入的"
            val rightText = addRightText("发现更多") {

            }
            // The text color is resolved through the text view's own resources.
            rightText.setTextColor(rightText.resources.getColor(R.color.color_1C1C1F))
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    override fun initVM(): CircleActionModel {
        return getViewModel()
    }

}
