/*
 * Gson TypeToken that carries the List<ReceiveMessageBean> element type past generic erasure.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.ReceiveMessageBean

class ReceiveMessageListType : TypeToken<List<ReceiveMessageBean>>()
