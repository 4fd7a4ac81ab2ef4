/*
 * Gson type token describing ReceiveBeanBase for parsing the interaction-message list reply.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.ReceiveBeanBase

class ReceiveBeanBaseType : TypeToken<ReceiveBeanBase>() {
}
