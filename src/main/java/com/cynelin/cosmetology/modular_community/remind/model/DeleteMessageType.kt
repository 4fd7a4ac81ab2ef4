/*
 * Gson type token for Any, so delete replies have no fixed class.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.google.gson.reflect.TypeToken

class DeleteMessageType : TypeToken<Any>() {
}
