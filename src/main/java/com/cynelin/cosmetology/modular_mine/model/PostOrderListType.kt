/*
 * Gson TypeToken subclass that keeps the element type of List<PostOrderBean> for parsing.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_mine.bean.PostOrderBean

class PostOrderListType :TypeToken<List<PostOrderBean>>()
