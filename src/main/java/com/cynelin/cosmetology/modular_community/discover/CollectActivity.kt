/*
 * Hosts one CollectArticleFragment and a toolbar button that toggles the fragment's edit mode. The
 * button label switches between 编辑 and 完成.
 */
package com.cynelin.cosmetology.modular_community.discover

import android.os.Bundle
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.discover.fragment.CollectArticleFragment

/**
 * 我的收藏：收藏的文章与动态，可编辑删除（路由 /ModuleCommunityRouteConstCollectActivity）
 */
class CollectActivity : BaseActivity() {

    private var collectFragment: CollectArticleFragment? = null
    private var editTv: TextView? = null

    override fun getLayoutId(): Int = R.layout.modular_community_activity_collect

    override fun initView() {
        buildToolBar {
            title = "我的收藏"
            editTv = addRightText("编辑") {
                // Taps made before the fragment is created do nothing.
                val fragment = collectFragment ?: return@addRightText
                // The button reads the fragment's own edit state rather than keeping a flag here,
                // so the two stay in step.
                if (fragment.isEditState()) {
                    fragment.hideEdit()
                    editTv?.text = "编辑"
                } else {
                    fragment.beginEdit()
                    editTv?.text = "完成"
                }
            }
        }
        collectFragment = CollectArticleFragment().apply {
            arguments = Bundle().apply { putInt("type", 0) }
        }
        // commitNow attaches the fragment synchronously, so it is in place when initView returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, collectFragment!!).commitNow()
    }
}
