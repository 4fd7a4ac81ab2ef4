package com.cynelin.cosmetology.modular_community.debug

import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.discover.fragment.DiscoverFragment

/**
 * Stand-alone entry of the community module: shows the community home.
 */
class CommunityDebugLaunchActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.modular_community_activity_debug_launch

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameLayout, DiscoverFragment()).commitNow()
    }
}
