/*
 * Gson type token for Any, so status-update replies have no fixed class.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.google.gson.reflect.TypeToken

class UpdateStatusType : TypeToken<Any>() {
}
