/*
 * Declares the login module's Koin definitions. Each view model is built through the viewModel
 * factory with two injected arguments, while both repositories are single instances shared by
 * every consumer.
 */
package com.cynelin.cosmetology.modular_login

import com.cynelin.cosmetology.modular_login.model.LoginRepository
import com.cynelin.cosmetology.modular_login.model.LoginViewModel
import com.cynelin.cosmetology.modular_login.model.UploadPhoneRepository
import com.cynelin.cosmetology.modular_login.model.UploadPhoneViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val loginKoinModule: Module = module {
    viewModel { LoginViewModel(get(), get()) }
    viewModel { UploadPhoneViewModel(get(), get()) }
    single {
        LoginRepository()
    }
    single {
        UploadPhoneRepository()
    }
}
