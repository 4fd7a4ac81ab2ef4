/*
 * Subclassing TypeToken keeps the generic RefreshBaseBean<FeedBackBean> argument at runtime, which
 * a plain class literal would lose.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_mine.bean.FeedBackBean

class FeedBackPageTypeToken :
    TypeToken<RefreshBaseBean<FeedBackBean>>() {

}
