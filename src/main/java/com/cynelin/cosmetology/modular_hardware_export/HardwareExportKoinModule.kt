/*
 * Koin module that keeps one shared FatDataSaver and one FatUploadRepository per container.
 */
package com.cynelin.cosmetology.modular_hardware_export

import org.koin.core.module.Module
import org.koin.dsl.module

val hardwareExportKoinModule:Module = module {

    //体脂秤数据保存
    single { FatDataSaver() }

    //体脂秤数据上传
    single { FatUploadRepository() }
}
