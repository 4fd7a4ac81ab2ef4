/*
 * Keeps the full generic type RefreshBaseBean<JoinNewsBean> at runtime, which a class literal
 * loses.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.JoinNewsBean

class JoinNewsType : TypeToken<RefreshBaseBean<JoinNewsBean>>() {
}
