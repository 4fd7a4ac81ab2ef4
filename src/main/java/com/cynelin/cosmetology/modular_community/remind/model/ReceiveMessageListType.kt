/*
 * Gson type token keeping the element type of List<ReceiveMessageBean> past erasure.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.ReceiveMessageBean

class ReceiveMessageListType : TypeToken<List<ReceiveMessageBean>>() {
}
