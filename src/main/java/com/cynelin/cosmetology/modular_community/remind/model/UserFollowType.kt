/*
 * Gson type token keeping RefreshBaseBean2<DiscoverChildBean> intact at runtime for parsing
 * follow-list replies.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean

class UserFollowType : TypeToken<RefreshBaseBean2<DiscoverChildBean>>() {
}
