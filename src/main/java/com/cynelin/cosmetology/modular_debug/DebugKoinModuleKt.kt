package com.cynelin.cosmetology.modular_debug

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 直接创建模块
 */
val debugKoinModule: Module = module {
}
