package com.cynelin.cosmetology.modular_community.bean

/**
 * type 0 articles, 1 goods.
 */
class CollectRequestBean(var currPage: Int, var pageSize: Int, var type: Int, var userId: Int)
