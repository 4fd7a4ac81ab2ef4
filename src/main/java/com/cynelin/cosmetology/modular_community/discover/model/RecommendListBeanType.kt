/*
 * Captures RecommendListBean as a Gson TypeToken so its runtime Type can be read.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.RecommendListBean

class RecommendListBeanType : TypeToken<RecommendListBean>()
