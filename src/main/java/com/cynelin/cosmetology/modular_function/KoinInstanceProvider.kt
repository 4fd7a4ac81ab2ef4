/*
 * Contract for a service that supplies a Koin module to register.
 */
package com.cynelin.cosmetology.modular_function

import org.koin.core.module.Module

interface KoinInstanceProvider {
    fun provideInstance(): Module
}
