/*
 * Gives Gson the FeedBackInfoBean type for parsing feedback detail responses.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_mine.bean.FeedBackInfoBean

class FeedBackInfoTypeToken : TypeToken<FeedBackInfoBean>() {

}
