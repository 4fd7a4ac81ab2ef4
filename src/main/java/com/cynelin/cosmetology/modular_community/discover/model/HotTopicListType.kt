/*
 * Gson TypeToken keeping List<HotTopicBean> as the runtime type for parsing.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.HotTopicBean

class HotTopicListType : TypeToken<List<HotTopicBean>>()
