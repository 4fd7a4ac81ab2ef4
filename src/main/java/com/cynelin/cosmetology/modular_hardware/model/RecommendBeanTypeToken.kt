/*
 * Gives handleResponse the RecommendBean type for parsing referral responses.
 */
package com.cynelin.cosmetology.modular_hardware.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_hardware.bean.RecommendBean

class RecommendBeanTypeToken : TypeToken<RecommendBean>()
