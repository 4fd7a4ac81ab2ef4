/*
 * Gson TypeToken keeping List<TopicBean> at runtime for the hot topic reply.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.TopicBean

class TopicListType : TypeToken<List<TopicBean>>()
