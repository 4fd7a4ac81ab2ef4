/*
 * Gson TypeToken for String, giving its runtime Type for deserializing plain text values.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken

class StringNameType : TypeToken<String>()
