/*
 * Gson TypeToken keeping List<MyCircleBean>, so the element type survives erasure.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean

class MyCircleListType : TypeToken<List<MyCircleBean>>()
