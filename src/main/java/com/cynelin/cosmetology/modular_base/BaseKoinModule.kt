/*
 * Declares a Koin module that provides one shared CoroutinesDispatcherProvider and one shared
 * RepositoryHolder for injection.
 */
package com.cynelin.cosmetology.modular_base

import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_base.net2.RepositoryHolder
import org.koin.dsl.module

val baseKoinModule = module {
    single { CoroutinesDispatcherProvider() }
    single { RepositoryHolder() }

}
