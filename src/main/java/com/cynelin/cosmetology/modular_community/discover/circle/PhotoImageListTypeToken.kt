/*
 * Captures the ArrayList-of-PublicityImage type so Gson can rebuild the typed photo list.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean

class PhotoImageListTypeToken : TypeToken<ArrayList<CircleActionBean.PublicityImage>>()
