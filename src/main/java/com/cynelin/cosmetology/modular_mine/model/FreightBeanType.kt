/*
 * Gson TypeToken subclass that carries FreightBean, used when parsing freight responses.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_mine.bean.FreightBean

class FreightBeanType :TypeToken<FreightBean>()
