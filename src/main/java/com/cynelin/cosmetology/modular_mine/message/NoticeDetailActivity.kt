/*
 * Shows one notice passed in through the launching Intent: start packs the NoticeBean as a
 * parcelable extra under "noticeBean", and initView reads it back under the same key and fills the
 * title, time and content views.
 */
package com.cynelin.cosmetology.modular_mine.message

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine_export.bean.NoticeBean
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/ModuleMineRouteConstNoticeDetailActivity"])
class NoticeDetailActivity: BaseActivity(){
    var noticeBean: NoticeBean? = null
    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_notice_detail;
    }

    override fun initView() {
        buildToolBar { title = "公告" }
        // Returns null if the extra is missing, and then the three text views keep whatever text
        // the layout gives them.
        noticeBean = intent.getParcelableExtra("noticeBean")
        noticeBean?.let {
            // A null field is shown as a single space instead of the layout's text.
            findViewById<TextView>(R.id.tv_notice_title).text = if (it?.title != null) noticeBean?.title else " "
            findViewById<TextView>(R.id.tv_notice_time).text = if (it?.createDate != null) noticeBean?.createDate  else " "
            findViewById<TextView>(R.id.tv_notice_content).text = if (it?.content != null) noticeBean?.content else " "
        }
    }

    companion object{
        fun start(context: Context?,noticeBean: NoticeBean) {
            val starter = Intent(context, NoticeDetailActivity::class.java).apply {
                this.putExtra("noticeBean",noticeBean)
            }
            // With a null context the Intent is built but nothing is launched.
            context?.startActivity(starter)
        }
    }
}
