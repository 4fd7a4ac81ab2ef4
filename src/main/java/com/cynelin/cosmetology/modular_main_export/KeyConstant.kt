/*
 * Holds the string keys that mark the guide pages for the home, fat report, community and mine
 * screens.
 */
package com.cynelin.cosmetology.modular_main_export

class KeyConstant {

    companion object {
        //引导页
        const val homeGuideKey = "HOME_GUIDE_KEY"

        //肥胖度
        const val fatReportGuideKey = "FAT_REPORT_GUIDE_KEY"

        //社区
        const val communityGuideKey = "COMMUNITY_GUIDE_KEY"

        //我的
        const val mineGuideKey = "MINE_GUIDE_KEY"

    }
}
