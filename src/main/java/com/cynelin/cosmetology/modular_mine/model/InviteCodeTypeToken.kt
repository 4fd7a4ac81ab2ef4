/*
 * Supplies an untyped Any token for parsing the invite code response.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken

class InviteCodeTypeToken : TypeToken<Any>() {

}
