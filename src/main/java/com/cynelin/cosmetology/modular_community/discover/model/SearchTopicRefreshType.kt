/*
 * Gson TypeToken capturing RefreshBaseBean<DiscoverChildBean>, used for the search reply parsed by
 * getSearchTopicData.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean

class SearchTopicRefreshType : TypeToken<RefreshBaseBean<DiscoverChildBean>>()
