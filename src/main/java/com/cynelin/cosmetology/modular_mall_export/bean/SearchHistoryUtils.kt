/*
 * Keeps a most-recent-first list of search queries as a JSON string in the default MMKV store,
 * under one of two keys chosen per instance by setType. Every read and write goes straight to
 * storage, so instances share data only through that key. For shop history, setType(1) must be
 * called before the other calls.
 */
package com.cynelin.cosmetology.modular_mall_export.bean

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

class SearchHistoryUtils {
    companion object{
        const val COMMUNITY_HISTORY = "community_history"
        const val SHOP_HISTORY = "shop_history"
    }
    /**
     * Cap on stored entries: saveContent trims one entry before inserting, so the list holds at
     * most 40.
     */
    private var maxSize: Int = 40


    private  var key = COMMUNITY_HISTORY

    /**
     * 删除最后一位
     */
    fun delLase(): List<String>{
        // The last element is the oldest query, and an empty history is still rewritten as an
        // empty JSON list.
        val history = getSearchHistory()
        if(history.size>0){
            history.removeAt(history.size-1)
        }
        MMKV.defaultMMKV().encode(key, Gson().toJson(history))
        return history
    }

    /**
     * type 代表标识 shopType  1 商品搜索规则，其余为社区搜索规则
     */
    fun setType(type:Int?):SearchHistoryUtils {
        // Only 1 selects shop history; null and any other value fall back to community.
        key = if (type == 1){
            SHOP_HISTORY
        } else{
            COMMUNITY_HISTORY
        }
        return this
    }

    //清除数据
    fun cleanHistory() {
        MMKV.defaultMMKV().removeValueForKey(key)
    }

    fun getSearchHistory(): MutableList<String> {

        var searchList: MutableList<String>?
        try {
            searchList = Gson().fromJson<MutableList<String>>(
                MMKV.defaultMMKV().decodeString(key),
                TypeToken.getParameterized(List::class.java, String::class.java).type
            )
        }catch (e:Exception){
            // Unparseable stored data is wiped so the next read starts empty.
            cleanHistory()
            searchList = mutableListOf()
        }

        if (searchList.isNullOrEmpty()) {
            return mutableListOf()
        }
        return  searchList
    }

    fun saveContent(query: String?) {
        if (query != null && !TextUtils.isEmpty(query)) {

            val oldSearchHistory = getSearchHistory()

            // Dropping any equal entry first moves a repeated query to the front instead of
            // duplicating it, so ["a","b"] plus "b" becomes ["b","a"].
            val searchList = oldSearchHistory.filter {
                !TextUtils.equals(it, query)
            }.toMutableList()

            if (searchList.size >= maxSize) {
                searchList.removeAt(searchList.size - 1);
            }


            // Reversing, appending and reversing back puts the query at index 0, the newest-first
            // position.
            searchList.reverse()
            searchList.add(query)
            searchList.reverse()

            val result = Gson().toJson(searchList)
            MMKV.defaultMMKV().encode(key, result)
        }
    }

}
