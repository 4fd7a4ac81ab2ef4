/*
 * Gson TypeToken whose subclassing keeps the full RefreshBaseBean<DiscoverChildBean> type at
 * runtime for parsing.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean

class DiscoverChildRefreshType : TypeToken<RefreshBaseBean<DiscoverChildBean>>()
