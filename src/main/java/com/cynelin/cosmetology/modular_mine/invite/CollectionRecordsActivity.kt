/*
 * Collection records screen backed by a FeedBackModel from Koin. It inflates its layout and sets
 * an empty toolbar title, while initData and startObserve do nothing.
 */
package com.cynelin.cosmetology.modular_mine.invite

import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.model.FeedBackModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CollectionRecordsActivity : BaseVMActivity<FeedBackModel>() {
    /**
     * Koin's getViewModel ties the model to this activity's lifecycle.
     */
    override fun initVM() = getViewModel<FeedBackModel>()

    override fun initData() {

    }

    override fun getLayoutId() = R.layout.modular_mine_activity_collection_records

    override fun initView() {
        buildToolBar {
            title = ""
        }
    }

    override fun startObserve() {

    }
}
