/*
 * Supplies an untyped Any token, used when parsing reward claim responses.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken

class RewardTypeToken : TypeToken<Any>() {

}
