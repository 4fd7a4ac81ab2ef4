/*
 * Loads and refreshes recommendations for a list of question types instead of a single one, and is
 * reachable through its router path. It reads that list from the intent's "questionTypeList" extra
 * after the parent's initView runs. It then passes the list, with sourceType, to every view model
 * list call.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/ModuleHardwareRouteConstRecommendGaugingListActivity"])
class RecommendGaugingListActivity : RecommendListActivity() {
    private var questionTypeList: List<Int>? = null


    override fun initView() {
        super.initView()
        questionTypeList = intent.getIntegerArrayListExtra("questionTypeList")
    }

    override fun loadMore() {
        // Goods are loaded only when listType is 2. A null listType, or any other value, loads
        // articles.
        if (listType == null || listType != 2)
            recommendViewModel().loadMoreArticleList(questionTypeList!!, sourceType!!)
        else
            recommendViewModel().loadMoreGoodList(questionTypeList!!, sourceType!!)
    }

    override fun refreshArticle() {
        recommendViewModel().refreshArticleList(questionTypeList!!, sourceType!!)
    }

    override fun refreshGood() {
        recommendViewModel().refreshGoodList(questionTypeList!!, sourceType!!)
    }
}
