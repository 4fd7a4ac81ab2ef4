/*
 * Opens the product detail screen through the router. Each public entry point reduces its id or
 * code to a one-entry parameter map and passes it to launchWithParams. That method builds a
 * request for the "/product" URI, copies each parameter in as a typed extra, and hands the request
 * to RouterLaunch.openRequest. No state is kept between calls.
 */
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
            // A null code is sent as an empty string, so the "code" extra is always present.
            launchWithParams(
                context = context,
                params = hashMapOf(
                    "code" to (code ?: "")
                )
            )
        }

        /**
         * The launch, start and open overloads are plain aliases, and overload resolution on Int
         * versus String? picks the id or code path.
         */
        fun launch(context: Context?, id: Int) = launchById(context, id)

        fun launch(context: Context?, code: String?) = launchByCode(context, code)

        fun start(context: Context?, id: Int) = launchById(context, id)

        fun open(context: Context?, code: String?) = launchByCode(context, code)

        /**
         * 通过路由形式跳转，按参数类型写入请求
         */
        private fun launchWithParams(context: Context?, params: HashMap<String, Any>) {
            // Without a context no request is built and the call returns silently.
            context ?: return
            val router = DefaultUriRequest(context, SchemeConstant.buildUri("/product"))
            for ((k, v) in params) {
                // A value whose runtime type matches none of these branches is skipped without
                // error. HashMap values are cast unchecked to String keys and values.
                when (v) {
                    is String -> router.putExtra(k, v)
                    is Boolean -> router.putExtra(k, v)
                    is Int -> router.putExtra(k, v)
                    is Float -> router.putExtra(k, v)
                    is Double -> router.putExtra(k, v)
                    is Long -> router.putExtra(k, v)
                    is Short -> router.putExtra(k, v)
                    is ArrayList<*> -> router.putExtra(k, v as Serializable)
                    is HashMap<*, *> -> router.putExtra(k, v as HashMap<String, String>)
                }
            }

            RouterLaunch.openRequest(router)
        }
    }
}
