/*
 * Gson TypeToken whose subclass signature keeps the full RefreshBaseBean<CircleActionBean> generic
 * type, which erasure would otherwise drop.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean

class CircleActionRefreshPageType: TypeToken<RefreshBaseBean<CircleActionBean>>()
