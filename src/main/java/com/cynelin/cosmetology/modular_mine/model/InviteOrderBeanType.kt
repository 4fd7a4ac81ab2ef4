/*
 * Gson TypeToken subclass that carries InviteOrderBean, used when parsing the insertOrder
 * response.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_mine.bean.InviteOrderBean

class InviteOrderBeanType :TypeToken<InviteOrderBean>()
