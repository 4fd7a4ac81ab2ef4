/*
 * Keeps the full generic list type so Gson can rebuild PublicityImage lists from JSON.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean

class ImageListTypeToken : TypeToken<ArrayList<CircleActionBean.PublicityImage>>() {
}
