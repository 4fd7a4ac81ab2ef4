/*
 * Holds AliPayOrderBean as a runtime Type that PayRepository passes to parse for alipay responses.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_mall.bean.AliPayOrderBean

class AliPayOrderTypeToken : TypeToken<AliPayOrderBean>() {}
