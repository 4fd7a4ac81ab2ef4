/*
 * Shows the circle editing screen, where each of four rows opens CreateCircleActivity with its own
 * integer from 1 to 4 and no other data. The view model comes from Koin, and initData and
 * startObserve are empty, so this screen loads and observes nothing.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import androidx.constraintlayout.widget.ConstraintLayout
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 圈子编辑页
 */
class EditCircleActivity : BaseVMActivity<CircleActionModel>() {

    override fun initVM(): CircleActionModel = getViewModel()

    override fun getLayoutId(): Int = R.layout.modular_community_activity_circle_edit

    override fun initView() {
        buildToolBar {
            title = "编辑圈子"
        }
        // The integer is all CreateCircleActivity receives to tell which row was tapped: info is
        // 1, limit 2, people name 3 and classify 4.
        findViewById<ConstraintLayout>(R.id.circle_info_layout).click {
            CreateCircleActivity.start(mContext,1)
        }
        findViewById<ConstraintLayout>(R.id.circle_limit_layout).click {
            CreateCircleActivity.start(mContext,2)
        }
        findViewById<ConstraintLayout>(R.id.circle_people_name_layout).click {
            CreateCircleActivity.start(mContext,3)
        }
        findViewById<ConstraintLayout>(R.id.circle_classify_layout).click {
            CreateCircleActivity.start(mContext,4)
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

}
