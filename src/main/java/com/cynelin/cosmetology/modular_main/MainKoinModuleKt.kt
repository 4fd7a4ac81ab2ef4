/*
 * Registers this module's view models and repositories with Koin: each repository is declared once
 * as a shared singleton, while each viewModel entry builds a fresh view model per owner and fills
 * its constructor through get(), which resolves every argument by type from the definitions Koin
 * holds.
 */
package com.cynelin.cosmetology.modular_main

import com.cynelin.cosmetology.modular_main.model.EditPointRepository
import com.cynelin.cosmetology.modular_main.model.EditPointViewModel
import com.cynelin.cosmetology.modular_main.model.HomeRepository
import com.cynelin.cosmetology.modular_main.model.HomeViewModel
import com.cynelin.cosmetology.modular_main.model.MainRepository
import com.cynelin.cosmetology.modular_main.model.MainViewModel
import com.cynelin.cosmetology.modular_main.model.NoticeRepository
import com.cynelin.cosmetology.modular_main.model.QRCodeModel
import com.cynelin.cosmetology.modular_main.model.QRCodeRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * 本模块的ViewModel与数据仓库的Koin定义
 **/
val mainKoinModule = module {
    // HomeViewModel takes two injected arguments; each must match some registered type, or Koin
    // fails when the view model is first requested.
    viewModel { HomeViewModel(get(), get()) }

    viewModel { MainViewModel(get()) }

    viewModel { QRCodeModel(get()) }

    viewModel { EditPointViewModel(get()) }

    single { HomeRepository() }

    single { QRCodeRepository() }

    single { MainRepository() }

    single { NoticeRepository() }

    single { EditPointRepository() }

}
