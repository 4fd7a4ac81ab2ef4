/*
 * Collects the endpoint paths for this module's requests: points, score charts, banners, body
 * records and imports, notices, family health, app updates, risk reports and appearance-test
 * uploads. Each path is relative, with no host and no leading slash, so it only works once joined
 * to a base address.
 */
package com.cynelin.cosmetology.modular_main

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

/**
 * 网络请求地址集合
 **/
class MainUrls : BaseUrl() {

    /**
     * Const vals here are compile-time constants reachable as MainUrls.getPointUrl without an
     * instance, so they can also serve where constants are required, such as annotation arguments.
     */
    companion object {

        /**当前积分*/

        const val getPointUrl = "app/record/getPoint"

        /**修改积分*/

        const val setPointUrl = "app/record/setPoint"

        /**获取分数折线图*/

        const val getPointDataNewUrl = "app/record/getPointDataNew"

        /**获取头部banner*/

        const val getCommunityHeadBannerUrl = "app/community/getCommunityHeadBanner"

        /**获取体征记录*/

        const val getAllRecordListNewUrl = "app/record/getAllRecordListNew"

        /**导入身体数据*/

        const val importBodyDataUrl = "app/body/importBodyData"

        /**获取公告信息*/

        const val getNoticeListUrl = "app/notice/getNoticeList"

        /**首页获取家庭成员*/

        const val indexFamilyUserHealthyUrl = "app/index/indexFamilyUserHealthy"

        /**应用更新*/

        const val appUpdateUrl = "app/platform/appUpdate"

        /**新版综合报告*/

        const val appIndexRiskReportUrl = "app/risk/appIndexRiskReport"

        /**形态测验数据上传*/

        const val updateRecordAppearanceSpaceByIdUrl = "app/game/updateRecordAppearanceSpaceById"
    }
}
