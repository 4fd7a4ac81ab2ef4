/*
 * Gson type token for Int, which as a type argument means Integer.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.google.gson.reflect.TypeToken

class IntegerType : TypeToken<Int>() {
}
