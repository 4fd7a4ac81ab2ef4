/*
 * Declares a Koin module with a single shared ImageRepository, handed out by
 * getFunctionKoinModule.
 */
package com.cynelin.cosmetology.modular_function

import com.cynelin.cosmetology.modular_function.net.ImageRepository
import org.koin.core.module.Module
import org.koin.dsl.module

private val functionKoinModule = module {
    single { ImageRepository() }

}

fun getFunctionKoinModule(): Module {
    return functionKoinModule
}
