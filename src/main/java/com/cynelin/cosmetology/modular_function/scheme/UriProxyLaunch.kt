/*
 * Maps an incoming URI onto an internal route. The path picks the product, article or main route.
 * Numeric query values are copied as extras onto a DefaultUriRequest, which RouterLaunch then
 * opens. The typed copying goes through the putParams extension on HashMap. AiwoUriProxyActivity
 * and UriProxyLifecycleCallbacks both reach this code through launch.
 */
package com.cynelin.cosmetology.modular_function.scheme

import android.content.Context
import android.net.Uri
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant.Companion.ARTICLE_PATH
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant.Companion.MAIN_PATH
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant.Companion.PRODUCT_PATH
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant.Companion.buildUri
import com.sankuai.waimai.router.common.DefaultUriRequest

class UriProxyLaunch {
    companion object {
        fun launch(context: Context, proxyUri: Uri) {
            // Matches the path exactly, so "/product/" or a null path falls through to the main
            // route.
            when (proxyUri.path) {
                PRODUCT_PATH -> {
                    // The route string is rebuilt with buildUri, so the incoming URI's scheme and
                    // host are not used.
                    DefaultUriRequest(context, buildUri(PRODUCT_PATH)).apply {
                        // With "?id=12", 12 is passed. A missing or non-numeric id passes 0.
                        hashMapOf<String, Any>(
                            Pair("id", proxyUri.getQueryParameter("id")?.toIntOrNull() ?: 0)
                        ).putParams(this)

                    }.let { RouterLaunch.openRequest(it) }
                }

                ARTICLE_PATH -> {
                    DefaultUriRequest(context, buildUri(ARTICLE_PATH)).apply {
                        // Parses the same way as the product id: "?articleId=abc", or no articleId
                        // at all, passes 0.
                        hashMapOf<String, Any>(
                            Pair("articleId", proxyUri.getQueryParameter("articleId")?.toIntOrNull() ?: 0)
                        ).putParams(this)
                    }.let { RouterLaunch.openRequest(it) }
                }

                else -> {
                    // Any path other than the two above opens the main route with no extras.
                    RouterLaunch.openRequest(DefaultUriRequest(context, buildUri(MAIN_PATH)))
                }
            }
        }

        //按值的类型写入跳转参数
        private fun HashMap<String, Any>.putParams(request: DefaultUriRequest) {
            val iterator = this.entries.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()

                when (value) {
                    is String -> {
                        request.putExtra(key, value)
                    }

                    is Boolean -> {
                        request.putExtra(key, value)
                    }

                    is Int -> {
                        request.putExtra(key, value)
                    }

                    is Float -> {
                        request.putExtra(key, value)
                    }

                    is Double -> {
                        request.putExtra(key, value)
                    }

                    is Long -> {
                        request.putExtra(key, value)
                    }

                    is Short -> {
                        request.putExtra(key, value)
                    }

                    is ArrayList<*> -> {
                        request.putExtra(key, value)
                    }

                    is HashMap<*, *> -> {
                        request.putExtra(key, value)
                    }
                }
            }
        }
    }
}
