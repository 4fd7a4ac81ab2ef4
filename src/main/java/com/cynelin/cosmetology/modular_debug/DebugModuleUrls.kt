/*
 * Subclass of BaseUrl meant to hold this debug module's interface addresses.
 */
package com.cynelin.cosmetology.modular_debug

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

/**
 * 接口地址
 */
class DebugModuleUrls : BaseUrl() {
    companion object {
    }
}
