/*
 * Gson TypeToken that keeps RefreshBaseBean<CircleActionBean> with its type argument, so the
 * nested item type survives erasure.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean

class CircleActionRefreshType : TypeToken<RefreshBaseBean<CircleActionBean>>()
