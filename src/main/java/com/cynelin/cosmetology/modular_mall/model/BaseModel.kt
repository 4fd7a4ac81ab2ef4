package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider

/**
 * 带调度器的 ViewModel 基类
 */
open class BaseModel(val dispatchers: CoroutinesDispatcherProvider) : BaseViewModel()
