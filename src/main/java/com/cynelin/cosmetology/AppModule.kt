/*
 * Koin module giving SplashViewModel its injected dependencies and one shared SplashRepository.
 */
package com.cynelin.cosmetology

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appKoinModule = module {
    viewModel { SplashViewModel(get(), get())  }

    single { SplashRepository()}
}
