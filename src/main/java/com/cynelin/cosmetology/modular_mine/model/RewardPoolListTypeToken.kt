/*
 * Keeps the List<RewardPoolBean> element type for Gson despite generic erasure.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean

class RewardPoolListTypeToken :
    TypeToken<List<RewardPoolBean>>() {
}
