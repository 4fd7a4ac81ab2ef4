/*
 * Holds the custom scheme, host and paths for in-app links, and joins them into URI strings.
 */
package com.cynelin.cosmetology.modular_function.scheme

class SchemeConstant {
    companion object {
        const val SCHEME_NAME = "scheme"
        const val HOST_AIWO = "aiwo"

        fun buildUrl(scheme: String, host: String, path: String): String {
            return "${scheme}://${host}${path}"
        }

        fun buildUri(path: String): String {
            return "${SCHEME_NAME}://${HOST_AIWO}${path}"
        }

        //产品详情
        const val PRODUCT_PATH = "/product"
        //首页
        const val MAIN_PATH = "/main"
        //文章详情
        const val ARTICLE_PATH = "/article"
        //网页
        const val WEB_PATH = "/web"

    }
}
