/*
 * Supplies the CountAndRankBean type for parsing invite count and ranking.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_mine.bean.CountAndRankBean

class InviteCountAndRankTypeToken : TypeToken<CountAndRankBean>() {

}
