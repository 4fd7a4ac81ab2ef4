/*
 * Gson TypeToken keeping List<CircleTypeBean>, so the element type survives erasure.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_function.bean.CircleTypeBean

class CircleTypeListType : TypeToken<List<CircleTypeBean>>()
