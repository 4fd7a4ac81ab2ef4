/*
 * Subclassing Gson's TypeToken with Any gives a type token for untyped parsing.
 */
package com.cynelin.cosmetology.modular_hardware.skin.model

import com.google.gson.reflect.TypeToken

class AnyTypeToken : TypeToken<Any>() {
}
