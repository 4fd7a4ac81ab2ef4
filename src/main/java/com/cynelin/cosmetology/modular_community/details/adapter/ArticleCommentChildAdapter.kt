/*
 * Renders the reply preview inside a top-level comment row, each reply as one line: the replier's
 * nickname as a clickable mention, a full-width colon, then the text. The post and authorUserId
 * values come from ArticleCommentAdapter. When the text is tapped, they are passed on to
 * CommentDetailsActivity together with the reply's parentId.
 */
package com.cynelin.cosmetology.modular_community.details.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.setClickListener
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.widget.textview.ClickableSpanTextView
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import com.cynelin.cosmetology.modular_community.details.CommentDetailsActivity
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity

class ArticleCommentChildAdapter(data: MutableList<ArticleCommentBean>, var post: Int) :
        BaseQuickAdapter<ArticleCommentBean, BaseViewHolder>(R.layout.modular_community_item_article_comment_child, data) {
    var authorUserId = 0

    override fun convert(helper: BaseViewHolder, data: ArticleCommentBean) {
        val nickName = helper.getView<ClickableSpanTextView>(R.id.item_content_tv)

        val name = RandomUtils.toText(data.nick)
        val content = "$name：${data.content}"
        var startIndex = 0
        var endIndex = (startIndex + name.length)
        // The mention span covers offsets 0 to name.length: for nick Ann and text hi, the line is
        // Ann：hi and the span is 0 to 3. The raw nick is passed alongside the display name from
        // RandomUtils.toText.
        nickName.setAtTextData(content, name, data.nick, 0, endIndex)
        nickName.setOnSpanListener(object : ClickableSpanTextView.OnMentionListener {
            override fun onMentionSelected(name: String) {
                val map = HashMap<String, String>()
                map.put("nick", name)
                IntentHelper.startActivity(context, CommunityUserInfoActivity::class.java, map)
            }
        })
        nickName.setClickListener {
           CommentDetailsActivity.startFromComment(context, data.parentId, post, authorUserId)
        }
    }
}
