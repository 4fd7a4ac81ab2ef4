/*
 * Gson TypeToken that keeps RefreshBaseBean<MyCircleBean> with its type argument, so the item type
 * survives erasure.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean

class MyCircleRefreshType : TypeToken<RefreshBaseBean<MyCircleBean>>()
