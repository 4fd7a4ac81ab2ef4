/*
 * Gson TypeToken for Int; its captured type is java.lang.Integer, not primitive int.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken

class IntegerStatusType : TypeToken<Int>()
