/*
 * Collects the relative endpoint paths used by the H5 feature as compile-time constants.
 * Health-check paths sit under app/healthManage and skin-record paths under app/game. The
 * health-check group has a separate add path for each check type but shares one list, one delete
 * and one detail path.
 */
package com.cynelin.cosmetology.modular_h5

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

class H5ModuleUrls: BaseUrl() {

    /**
     * As const vals in a companion object, callers read them as H5ModuleUrls.name without creating
     * an instance.
     */
    companion object {

        /*
         * 检测类型组列表
         */
        const val recordHealthCheckGroupUrl = "app/healthManage/getRecordHealthCheckGroup"
        /*
         * 添加免疫检测记录
         */
        const val addRecordHealthCheckForImmunityUrl =
            "app/healthManage/addRecordHealthCheckForImmunity"
        /*
         * 添加体质检测记录
         */
        const val addRecordHealthCheckForPhysiqueUrl =
            "app/healthManage/addRecordHealthCheckForPhysique"
        /*
         * 添加减压检测记录
         */
        const val addRecordHealthCheckForMentalStressUrl =
            "app/healthManage/addRecordHealthCheckForMentalStress"
        /*
         * 添加更年期检测记录
         */
        const val addRecordHealthCheckForClimactericUrl =
            "app/healthManage/addRecordHealthCheckForClimacteric"
        /*
         * 检测记录列表
         */
        const val recordHealthCheckListUrl = "app/healthManage/getRecordHealthCheckList"
        /*
         * 删除检测记录
         */
        const val deleteRecordHealthCheckUrl = "app/healthManage/deleteRecordHealthCheck"
        /*
         * 检测记录详情
         */
        const val recordHealthCheckDetailUrl = "app/healthManage/getRecordHealthCheckDetail"

        /*
         * 添加肌肤检测记录
         */
        const val addRecordAppearanceSpaceUrl = "app/game/addRecordAppearanceSpace"
        /*
         * 肌肤记录列表
         */
        const val recordAppearanceSpaceListUrl = "app/game/getRecordAppearanceSpaceList"
        /*
         * 删除肌肤检测记录
         */
        const val deleteRecordAppearanceSpaceUrl = "app/game/deleteRecordAppearanceSpace"

    }
}
