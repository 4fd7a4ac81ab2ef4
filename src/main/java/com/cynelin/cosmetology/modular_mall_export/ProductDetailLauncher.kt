package com.cynelin.cosmetology.modular_mall_export

import android.content.Context
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant
import com.sankuai.waimai.router.common.DefaultUriRequest
import java.io.Serializable

/**
 * 描述：商品详情页跳转
 */
class ProductDetailLauncher {
    companion object {
        /**
         * 通过商品ID跳转商品详情页
         * @param context 上下文
         * @param id 商品ID
         */
        fun launchById(context: Context?, id: Int) {
            launchWithParams(
                context = context,
                params = hashMapOf(
                    "id" to id
                )
            )
        }

        /**
         * 通过商品Code跳转商品详情页
         * @param context 上下文
         * @param code 商品Code
         */
        fun launchByCode(context: Context?, code: String?) {
            // A null code is sent as an empty string, so the "code" key is always written.
            launchWithParams(
                context = context,
                params = hashMapOf(
                    "code" to (code ?: "")
                )
            )
        }

        fun launch(context: Context?, id: Int) = launchById(context, id)

        fun launch(context: Context?, code: String?) = launchByCode(context, code)

        fun start(context: Context?, id: Int) = launchById(context, id)

        fun open(context: Context?, code: String?) = launchByCode(context, code)

        /**
         * 通过路由形式跳转，按参数类型写入请求
         */
        private fun launchWithParams(context: Context?, params: HashMap<String, Any>) {
            // A null context ends the call without navigating.
            context ?: return
            val router = DefaultUriRequest(context, SchemeConstant.buildUri("/product"))
            for ((k, v) in params) {
                // Each value is written by its runtime type. A value of any type not listed here
                // is skipped without error.
                when (v) {
                    is String -> router.b(k, v)
                    is Boolean -> router.b(k, v)
                    is Int -> router.b(k, v)
                    is Float -> router.a(k, v)
                    is Double -> router.a(k, v)
                    is Long -> router.b(k, v)
                    is Short -> router.a(k, v)
                    is ArrayList<*> -> router.a(k, v as Serializable)
                    is HashMap<*, *> -> router.a(k, v as HashMap<String, String>)
                }
            }

            RouterLaunch.openRequest(router)
        }
    }
}
