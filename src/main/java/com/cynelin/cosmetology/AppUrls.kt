/*
 * Holds relative request paths, such as the home page display endpoint, on top of BaseUrl.
 */
package com.cynelin.cosmetology

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

class AppUrls : BaseUrl() {
    companion object {
        //app首页展示接口
        const val FIRST_PAGE_SHOW_PATH = "app/record/getFirstPageShow"
    }
}
