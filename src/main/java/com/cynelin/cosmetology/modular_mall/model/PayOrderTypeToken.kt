/*
 * Holds PayOrderBean as a runtime Type that PayRepository passes to parse for weixin responses.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_function.bean.PayOrderBean

class PayOrderTypeToken : TypeToken<PayOrderBean>() {}
