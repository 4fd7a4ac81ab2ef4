/*
 * Holds the relative request paths for the hardware module's server calls as string constants.
 * They cover sleep records and reports, device binding, physique content, skin and risk reports,
 * captchas, family and other users' data, body-fat records and calendars, and mall and article
 * search. Being const vals in a companion object, they are inlined at each use site and read as
 * HardwareUrls.NAME with no instance needed. Every path is written without a leading slash.
 */
package com.cynelin.cosmetology.modular_hardware

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

/**
 *  @Desc: 当前模块接口路径
 */
class HardwareUrls : BaseUrl() {
    /**
     * Each entry is a const val, so it must be a compile-time String and can also be used inside
     * annotation arguments.
     */
    companion object {
        //睡眠记录洞察语句
        const val SLEEP_RECORD_WORD="app/sleep/getRecordSleepWord"
        /**
         * Sleep import and latest-sleep-time paths share the app/sleep prefix with the sleep
         * report and calendar entries further down.
         */
        const val IMPORT_SLEEP_DATA="app/sleep/importSleepData"
        const val NEW_SLEEP_TIME="app/sleep/getnewSleepTime"
        /**
         * Device paths live under app/device, and BIND_DEVICE below uses the same prefix.
         */
        const val BIND_USERS="app/device/getBindUsers"
        const val REMOVE_BIND="app/device/removeBind"


        /**
         * These physique mall and article paths sit under app/healthManage, separate from the
         * app/body mall and article search entries below.
         */
        const val PHYSIQUE_MALL="app/healthManage/getPhysiqueMall"
        const val PHYSIQUE_ARTICLES="app/healthManage/getPhysiqueArticles"

        //皮肤测试上次报表
        const val SKIN_ANALYSIS="app/skin/analysis"
        //获取皮肤报告分数和最后一次上传时间
        const val SKIN_REPORT="app/skin/getSkinReport"
        //皮肤检测日历列表
        const val SKIN_CALENDAR_LIST="app/skin/skinCalendarList"
        //皮肤详情
        const val SKIN_REPORT_DETAIL="app/skin/reportDetail"
        //app修改皮肤记录数值
        const val UPDATE_RECORD_SKIN="app/skin/updateRecordSkin"
        //获取有皮肤记录的日期
        const val RECORD_SKIN_CALENDAR="app/skin/recordSkinCalendar"
        //评估报告详情
        const val RISK_REPORT_DETAIL="app/risk/appRiskReportDetail"
        //风险评估记录列表
        const val RISK_REPORT_LIST="app/risk/appRiskReportList"

        //获取登录验证码
        const val CAPTCHA_IMAGE="admin/common/captcha.jpg"
        /**
         * Unlike the app/ entries, both captcha paths sit under admin/common. CAPTCHA_IMAGE ends
         * in .jpg, while MOBILE_CAPTCHA has no extension.
         */
        const val MOBILE_CAPTCHA="admin/common/mobile/captcha"

        // 添加或编辑家庭成员
        const val ADD_FAMILY_USER = "app/index/addFamilyUser"
        // 家庭用户列表
        const val FAMILY_USER_LIST = "app/index/appFamilyUserList"
        // 删除家庭用户
        const val DEL_FAMILY_USER = "app/index/delFamilyUser"
        // 更新家庭用户信息
        const val UPDATE_FAMILY_USER_INFO = "app/index/updateFamilyUserInfo"
        // 家庭成员报告
        const val FAMILY_USER_REPORT = "app/familyUser/familyUserReport"
        // 其他用户上传信息
         const val ADD_INFORMATION = "app/others/addInformation"
        // 导入身体数据
        const val IMPORT_OTHERS_BODY_DATA = "app/others/importOthersBodyData"
        // 获取测肤报告
        const val OTHERS_SKIN_REPORT = "app/others/getOthersSkinReport"
        // 获取测脂记录报告
        const val OTHERS_BODY_RECORD = "app/others/getOthersBodyRecord"

        /**
         * The others-user lookup and add paths share the app/others prefix with the upload and
         * report paths just above.
         */
        const val OTHERS_USER = "app/others/getOthersUser"
        const val ADD_OTHERS_USER = "app/others/addOthersUser"

        //智能体检获取体检报告及测肥记录
        const val HANDLE_USER_LIST = "app/index/handleUserList"

        /**
         * Body data import sits under app/body, while HANDLED_DATA_LIST sits under app/index next
         * to HANDLE_USER_LIST.
         */
        const val IMPORT_BODY_DATA="app/body/importBodyData"
        const val HANDLED_DATA_LIST="app/index/getHandledDataList"
        /**
         * These are two sleep report list paths under app/sleep. SLEEP_REPORT_COMPARE_LIST below
         * is a third.
         */
        const val SLEEP_REPORT_WEEK_LIST="app/sleep/getSleepReportWeekList"
        const val SLEEP_REPORT_LIST_FOR_APP="app/sleep/getSleepReportListByUserIdForApp"


        //测脂记录报告详情
        const val BODY_RECORD_DETAILS="app/body/rerordDetails"
        //睡眠对比数据
        const val SLEEP_REPORT_COMPARE_LIST="app/sleep/getSleepReportCompareList"

        //更新测脂记录数据接口
        const val UPDATE_BODY_RECORD = "app/body/updateBodyRecord"
        //测脂日历列表接口
        const val BODY_CALENDAR_LIST = "app/body/calendarList"
        //测脂日历列表接口（新）
        const val BODY_CALENDAR_LIST_NEW = "app/body/calendarListNew"
        //家庭成员测脂日历列表接口
        const val FAMILY_BODY_CALENDAR_LIST = "app/familyUser/body/calendarList"
        //APP获取测脂记录有无记录接口
        const val BODY_APP_CALENDAR = "app/body/rerordAppCalendar"
        //家庭成员测脂记录有无记录接口
        const val FAMILY_BODY_APP_CALENDAR = "app/familyUser/body/recordAppCalendar"
        //绑定设备
        const val BIND_DEVICE = "app/device/bind"
        //获取体检体脂分析最新一条记录细节
        const val LAST_ORDER_DETAILS = "app/body/getLastorderDetails"
        //删除测试和记录报告
        const val DELETE_RECORD = "app/record/deleteRecord"

        /******************** 商城和文章 ********************/

        const val BODY_MALL_SEARCH = "app/body/mall/search"
        /**
         * The body mall and article searches each have their own subpath under app/body.
         */
        const val BODY_ARTICLE_SEARCH = "app/body/article/search"
        /**
         * BODY_REFERRAL sits directly under app/body rather than in the mall or article subpaths.
         */
        const val BODY_REFERRAL = "app/body/referral"



        /******************** 睡眠相关 ********************/

        //期间睡眠记录报告详情
        const val SLEEP_RECORD_DETAILS = "app/sleep/rerordDetails"
        //APP获取睡眠记录有无日历接口
        const val SLEEP_APP_CALENDAR = "app/sleep/rerordAppCalendar"
        //家庭成员睡眠日历接口
        const val FAMILY_SLEEP_APP_CALENDAR = "app/familyUser/sleep/recordAppCalendar"
        //睡眠日历
        const val SLEEP_CALENDAR_LIST = "app/sleep/calendarList"
        //家庭成员睡眠日历
        const val FAMILY_SLEEP_CALENDAR_LIST = "app/familyUser/sleep/calendarList"
        //更新睡眠记录数据接口
        const val UPDATE_SLEEP_RECORD = "app/sleep/updateSleepRecord"




    }
}
