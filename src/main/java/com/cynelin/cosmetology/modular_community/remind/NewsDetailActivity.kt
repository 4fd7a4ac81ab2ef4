/*
 * Shows the details of one join request for review, taken from an Intent extra. initView sets the
 * toolbar title, parses the "newsData" JSON string into a JoinNewsBean with GsonUtils and then
 * fills the avatar, nickname, circle message, time and remark views. startObserve and initData are
 * empty, so no view model data is used here.
 */
package com.cynelin.cosmetology.modular_community.remind

import com.blankj.utilcode.util.GsonUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.JoinNewsBean
import com.cynelin.cosmetology.modular_community.remind.model.InteractModel
import kotlinx.android.synthetic.main.modular_community_activity_news_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NewsDetailActivity : BaseVMActivity<InteractModel>() {
    private var joinNewsBean: JoinNewsBean? = null

    private fun setViewData(){
        ImageLoader.loadCircleImage(item_head_image, joinNewsBean?.picture,R.drawable.user_icon)
        user_name.text =joinNewsBean?.nick
        // If joinNewsBean or its circleName is null, Kotlin string concatenation puts the text
        // "null" between the quotes.
        join_message.text ="请求加入“"+ joinNewsBean?.circleName + "”"
        news_time.text = joinNewsBean?.createTime
        join_remark.text = joinNewsBean?.remark
    }

    override fun initView() {
        buildToolBar { this.title="审核" }
        if(intent!=null){
            val jsonStr = intent?.getStringExtra("newsData")
            joinNewsBean = GsonUtils.fromJson(jsonStr,JoinNewsBean::class.java)
            setViewData()
        }
    }

    override fun startObserve() {

    }

    override fun initData() {

    }

    override fun getLayoutId() = R.layout.modular_community_activity_news_detail

    override fun initVM(): InteractModel = getViewModel()
}
