/*
 * Gson TypeToken for SearchUserBeanBase, the single object that getSearchAllData reads from a
 * search reply.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.SearchUserBeanBase

class SearchUserType : TypeToken<SearchUserBeanBase>()
