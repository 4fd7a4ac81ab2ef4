/*
 * Gson TypeToken for Any, used when a response body stays untyped.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken

class ObjectResponseType :TypeToken<Any>()
