/*
 * Shows and edits the comment list of one article inside a host screen that drives it through
 * numbered Message objects passed to setData. Loading, publishing, liking and deleting go through
 * CommentDetailsModel, and its LiveData results come back to startObserve. Like and reply changes
 * made on other screens arrive through LiveEventBus. Most updates build a deep clone of
 * commentList, change it, hand it to the adapter with setNewData and then make it the new
 * commentList, so the fragment and the adapter keep sharing one list. Counts and the empty state
 * go back to the host through the DetailsCallback listener.
 */
package com.cynelin.cosmetology.modular_community.details.fragment

import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.CloneUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.hideKeyboard
import com.cynelin.cosmetology.modular_base.util2.RandomUtils as Utils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.textview.MentionEditText
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.details.ArticleCommentCallback
import com.cynelin.cosmetology.modular_community.details.CommentDetailsActivity
import com.cynelin.cosmetology.modular_community.details.DetailsCallback
import com.cynelin.cosmetology.modular_community.details.adapter.ArticleCommentAdapter
import com.cynelin.cosmetology.modular_community.details.dialog.PublishInputDialog
import com.cynelin.cosmetology.modular_community.details.model.CommentDetailsModel
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.editor.posteditor.AtUserActivity
import com.cynelin.cosmetology.modular_community.enums.LikeType
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment

import kotlinx.android.synthetic.main.modular_community_fragment_details_comment.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class DetailsCommentFragment : BaseVMFragment<CommentDetailsModel>(), OnItemChildClickListener {
    /**
     * Message.what codes understood by setData; each case reads Message.obj as the type that case
     * casts to.
     */
    companion object {
        const val MSG_SHOW_REPLY = 1
        const val MSG_RELOAD = 2
        const val MSG_SHOW_INPUT = 3
        const val MSG_COMMENT_COUNT = 4
        const val MSG_SET_NICK = 5
        const val MSG_SET_USER_ID = 6
        const val MSG_SET_COMMENT_NUMBER = 7

        /**
         * Both values are read back in initView under the same keys, with 0 as the default when an
         * argument is absent.
         */
        fun newInstance(articleId: Int,type: Int): DetailsCommentFragment {
            val args = Bundle()
            val fragment = DetailsCommentFragment()
            args.putInt("articleId", articleId)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built in initView over commentList itself, so in-place changes to commentList are changes to
     * the adapter's data.
     */
    private var commentAdapter: ArticleCommentAdapter? = null
    private lateinit var vibrator: Vibrator

    private var commentList = mutableListOf<ArticleCommentBean>()
    private var articleId = 0
    /**
     * Set only through MSG_SET_COMMENT_NUMBER and passed to the first load so the view model can
     * start from that comment.
     */
    private var commentId = 0
    private var type = 0
    private var nick: String? = null
    /**
     * Set through MSG_SET_USER_ID; besides the adapter, it is also checked when a delete is
     * requested.
     */
    private var userId = 0
    private var publishInputDialog: PublishInputDialog? = null
    private var listener: DetailsCallback? = null  //  数据监听 更新空布局 及 计数
    /**
     * One-shot flag: set by a nonzero MSG_SET_COMMENT_NUMBER and cleared by the next page of
     * results, whose first item it highlights.
     */
    private var isHighlight = false

    fun setOnCommentNumber(listener: DetailsCallback?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.modular_community_fragment_details_comment

    override fun initData() {
        // Uses articleId as read in initView and commentId as last set by MSG_SET_COMMENT_NUMBER,
        // which stays 0 if none arrived.
        mViewModel.loadComments(articleId, commentId)
    }

    override fun initView() {
        val arguments = arguments
        if (arguments != null) {
            type = arguments.getInt("type", 0)
            articleId = arguments.getInt("articleId", 0)
        }
        vibrator = mContext?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        comment_rl.layoutManager = LinearLayoutManager(mContext)
        commentAdapter = ArticleCommentAdapter(commentList)

        comment_rl.adapter = commentAdapter
        comment_rl.isNestedScrollingEnabled = false

        commentAdapter?.setOnItemChildClickListener(this)
        // Only taps on these child views reach onItemChildClick; taps elsewhere on a row are not
        // handled here.
        commentAdapter?.addChildClickViewIds(R.id.item_head_rl,
            R.id.second_comment_rl,
            R.id.item_comments_num,
            R.id.item_like_ll,
            R.id.item_username_tv,
            R.id.item_content_tv,
            R.id.item_delete)
        val callback = ArticleCommentCallback()
        commentAdapter?.setDiffCallback(callback)

        // With no comments yet, tapping the empty text opens a top-level comment (parent 0,
        // position -1), but only after MSG_SET_NICK has supplied a nick.
        comment_empty_tv.click {
            nick?.let { showPublishDialog(type = 0, username = it, position = -1) }
        }
    }

    override fun setData(data: Any?) {
        super.setData(data)
        if (data is Message) {
            when (data.what) {
                // A reload always starts from the top, dropping any target comment id.
                MSG_RELOAD -> mViewModel.loadComments(articleId, 0)
                MSG_COMMENT_COUNT -> {
                    var commentCount = data.obj as Long
                    // Kept in the view model so later publish and delete results adjust this
                    // server total instead of counting rows.
                    mViewModel.totalCount = commentCount
                    updateCommentNum(commentCount)
                }
                MSG_SET_NICK -> if (data.obj!=null){ nick = data.obj as String }
                MSG_SET_COMMENT_NUMBER -> {
                    commentId=  data.obj as Int
                    if (commentId!=0) {
                        isHighlight = true
                    }
                }
                // Opens the input for a new top-level comment, as the empty-state tap does.
                MSG_SHOW_REPLY -> if (data.obj!=null){  showPublishDialog(type = 0, username = data.obj as String, position = -1) }
                MSG_SHOW_INPUT -> if (data.obj!=null){
                    addAtUserIntoEditText(data.obj as String)
                    // The keyboard is hidden after a 100 ms delay.
                    publishInputDialog?.inputEt?.postDelayed({
                        activity?.let { it.hideKeyboard(publishInputDialog!!.inputEt!!) }
                    }, 100)
                }
                MSG_SET_USER_ID -> {
                    userId = data.obj as Int
                    commentAdapter?.setCurrentUser(userId)
                }
            }
        }
    }

    override fun startLiveBusObserve() {
        LiveEventBus.get("DISCOVER_FRAGMENT_LIKE", SuccessStatusBean::class.java).observe(this){
                bean ->updateLike(bean)
        }
        // bean.position is an index into commentList; the id check makes sure the same comment
        // still sits there before copying the reply list, counts and like state from the other
        // screen.
        LiveEventBus.get("COMMENT_DETAILS_SECOND", ArticleCommentBean::class.java).observe(this) { bean ->
            if (bean.id == commentList[bean.position].id) {
                val position = bean.position
                var arrayList = CloneUtils.deepClone<MutableList<ArticleCommentBean>>(commentList, TypeToken.getParameterized(List::class.java, ArticleCommentBean::class.java).type)
                arrayList[position].sonList = bean.sonList
                arrayList[position].commentCount = bean.commentCount
                arrayList[position].sonListId = bean.sonListId
                arrayList[position].likeCount = bean.likeCount
                arrayList[position].isLike = bean.isLike
                commentAdapter!!.setNewData(arrayList)
                commentList = arrayList
            }
        }
    }

    override fun startObserve() {
        // Handles a freshly published comment: position -1 means a top-level comment, anything
        // else is the index of the parent it replies to.
        mViewModel.commentLiveData.observe(this) { bean ->
            publishInputDialog?.inputEt?.postDelayed({
                activity?.let { it.hideKeyboard(publishInputDialog!!.inputEt!!) }
                publishInputDialog?.dismiss()
                publishInputDialog=null
            }, 100)
            var arrayList = CloneUtils.deepClone<MutableList<ArticleCommentBean>>(commentList, TypeToken.getParameterized(List::class.java, ArticleCommentBean::class.java).type)
            if (bean.position == -1) {
                // New top-level comments go to the front of the list.
                arrayList.add(0, bean)
            } else {//回复数
                if (arrayList[bean.position].sonList == null || arrayList[bean.position]?.sonList?.isEmpty() == true) {
                    arrayList[bean.position].sonList = ArrayList()
                }
                // A reply prepends to its parent's sonList, raises the parent's commentCount by
                // one and gives sonListId a new random value from getRandom620; for example a
                // parent with commentCount 2 shows 3.
                arrayList[bean.position].sonListId = Utils.getRandom620(6).toInt()
                arrayList[bean.position].commentCount =arrayList[bean.position].commentCount + 1
                arrayList[bean.position].sonList?.add(0, bean)
            }
            commentAdapter!!.setNewData(arrayList)
            this.commentList = arrayList
            dismissLoading()
            // Shows mViewModel.totalCount as it stands at this point.
            updateCommentNum(mViewModel.totalCount)
        }

        // it is the removed row's index; the comment's own commentCount comes off the total, so a
        // total of 10 minus a deleted comment with commentCount 3 gives 7.
        mViewModel.deletedPosition.observe(this) {
            var deleteCount = 0L
            val data = commentList
            deleteCount += data[it].commentCount
            mViewModel.totalCount = mViewModel.totalCount - deleteCount
            commentAdapter?.remove(it)
            // Takes the adapter's list after removal as the new commentList, keeping the two
            // shared.
            commentList = commentAdapter?.data as MutableList<ArticleCommentBean>
            updateCommentNum(mViewModel.totalCount)
        }

        mViewModel.commentsLiveData.observe(this) { beans ->
            dismissLoading()
            listener?.refreshData()
            // Page 1 replaces everything; later pages are appended.
            if (mViewModel.pageNum == 1) { // 第一页清空列表
                commentList.clear()
            }
            if (isHighlight) {
                isHighlight = false
                // Only the first item of this page is marked; 3000 ms later every item in
                // commentList is unmarked and the adapter gets the list again.
                beans.forEachIndexed { index,comment ->
                    beans[index].isHighlight = index==0
                }
                comment_rl.postDelayed({
                    commentList.forEachIndexed { index,comment ->
                        commentList[index].isHighlight = false
                    }
                    commentAdapter?.replaceData(commentList)
                }, 3000)
            }
            if (mViewModel.pageNum == 1) {
                commentList.addAll(beans)
                commentAdapter?.replaceData(commentList)
            } else {
                // The adapter holds commentList itself, so this adds the page to both.
                commentAdapter?.addData(beans)
            }
            // An empty list shows a count of 0 whatever the server total is.
            listener?.setCommentEmpty(commentList.size == 0)
            if (commentList.size == 0) {
                updateCommentNum(0L)
            } else {
                updateCommentNum(mViewModel.totalCount)
            }
            mViewModel.hasMoreLiveData.observe(this@DetailsCommentFragment) { hasMore ->
                listener?.setHasMore(hasMore)
            }
        }

        mViewModel.uiModel().observe(this) { uiModel ->
            if (!TextUtils.isEmpty(uiModel.showError)) {
                // Any non-empty error text becomes a toast; loading is dismissed either way.
                showToast(uiModel.showError!!)
            }
            dismissLoading()
        }
    }

    override fun initVM(): CommentDetailsModel = getViewModel()

    private fun showPublishDialog(type: Int, username: String, position: Int) {
        // Without an article id, which initView sets from the arguments, no input is shown.
        if(articleId==0) return 
        if (publishInputDialog==null){
            publishInputDialog = mContext?.let { PublishInputDialog(it) }
        }
        publishInputDialog?.username=username
        // type is the parent comment id: 0 for a top-level comment, the tapped comment's id for a
        // reply.
        publishInputDialog?.parentId=type
        publishInputDialog?.initView(mContext)
        publishInputDialog?.show()

        // The listener is set again on each call, so a confirm always uses the position and parent
        // of the latest call.
        publishInputDialog?.listener = object : PublishInputDialog.OnConfirmListener {
            override fun onConfirm(comment: String?) {
                showLoading()
                // The fragment's own type from the arguments goes first; the parent id is passed
                // twice after the text.
                mViewModel.publishComment(this@DetailsCommentFragment.type, articleId, comment.toString(), type, type, position)
            }

        }

        // 设置 @ 功能监听
        publishInputDialog?.inputEt?.setOnMentionInputListener(object : MentionEditText.OnMentionInputListener {
            // Typing the mention trigger hides the keyboard and opens AtUserActivity with request
            // code 777; because the host activity starts it, the result is delivered to the
            // activity rather than to this fragment.
            override fun onMentionInput(name: String?) {
                activity?.let { it.hideKeyboard(publishInputDialog!!.inputEt!!) }
                activity?.startActivityForResult(Intent(mContext, AtUserActivity::class.java), 777)
            }
        })
    }
    /**
     * Works on a deep clone so the adapter's diff callback can compare old and new items; every
     * comment whose id equals relationId is updated.
     */
    private fun updateLike(model: SuccessStatusBean) {
        var arrayList = CloneUtils.deepClone<MutableList<ArticleCommentBean>>(commentList, TypeToken.getParameterized(List::class.java, ArticleCommentBean::class.java).type)
        var i = 0
        for (comment in arrayList) {
            if (comment.id == model.relationId) {
                // Any linkeId other than the cancel type counts as liked, and likeCount is taken
                // as given rather than adjusted.
                comment.isLike = (model.linkeId != LikeType.CANCEL_NOT.type)
                comment.likeCount = model.likeNUm
                arrayList[i] = comment
            }
            i++
        }
        commentAdapter!!.setNewData(arrayList)
        commentList = arrayList
    }

    /**
     * requireView means this must run only while the view exists; 0 shows the empty text and hides
     * the list, any other value shows the formatted count.
     */
    private fun updateCommentNum(commentCount: Long) {
        if (commentCount==0L){
            requireView().findViewById<TextView>(R.id.comment_number_tv).text = ""
            requireView().findViewById<TextView>(R.id.comment_empty_tv).visible()
            requireView().findViewById<RecyclerView>(R.id.comment_rl).gone()
        }else{
            requireView().findViewById<TextView>(R.id.comment_number_tv).text = Utils.formatCount(commentCount) + ""
            requireView().findViewById<TextView>(R.id.comment_empty_tv).gone()
            requireView().findViewById<RecyclerView>(R.id.comment_rl).visible()
        }
        listener?.onCountUpdated(commentCount)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>,view: View, position: Int) {
        // position indexes commentList, which is the adapter's data, so the row and bean match.
        if (commentList.isEmpty())
          return
        var bean: ArticleCommentBean = commentList[position]

        if(view.id==R.id.item_head_rl){//点击用户头像
            var intent = Intent(context, CommunityUserInfoActivity::class.java)
            intent.putExtra("userId",bean.userId)
            startActivity(intent)
            return
        }
        if(view.id==R.id.item_comments_num||view.id==R.id.second_comment_rl){//点击评论数量
            CommentDetailsActivity.startFromComment(mContext,bean.id,position,userId)
            return
        }
        // Updates the screen before the server answers: a liked comment with likeCount 5 sends the
        // cancel type and shows 4, an unliked one with 5 sends the confirm type and shows 6;
        // updateLike then copies the new state into a cloned list.
        if(view.id==R.id.item_like_ll){//点赞
            ViewEffectUtils.vibrateTap(vibrator)
            var successStatusBean = SuccessStatusBean()
            if(bean.isLike){
                mViewModel.likeComment(3,bean.id,LikeType.CANCEL_NOT.type)
                successStatusBean.linkeId=LikeType.CANCEL_NOT.type
                commentList[position].likeCount=commentList[position].likeCount-1
            }else{
                mViewModel.likeComment(3,bean.id,LikeType.CONFIRM_ALREADY.type)
                successStatusBean.linkeId=LikeType.CONFIRM_ALREADY.type
                commentList[position].likeCount=commentList[position].likeCount+1
            }
            successStatusBean.relationId=bean.id
            successStatusBean.position = position
            successStatusBean.likeNUm = commentList[position].likeCount
            updateLike(successStatusBean);
            return
        }
        // Tapping a name or text replies to that comment: its id becomes the parent id and its row
        // index the position for the result.
        if(view.id==R.id.item_username_tv || view.id==R.id.item_content_tv){
            showPublishDialog(type = bean.id, username = bean.nick, position = position)
            return
        }
        if(view.id==R.id.item_delete){
            // Deleting is offered only when the logged-in user wrote the comment or matches the
            // userId the host passed in.
            val currentId: Int = UserInfoStore.getUserId()
            if (bean.userId == currentId || userId == currentId) {
                NormalDialogFragment.show(
                    content = "",
                    fragmentManager = childFragmentManager,
                    onConfirm = {
                        mViewModel.deleteComment(bean.id, position)
                    }
                )
            }
        }
    }

    /**
     * 将选中的好友信息写入输入框
     */
    private fun addAtUserIntoEditText(nick: String?) {
        // Does nothing with no nick or no open input, for example after the dialog was dismissed.
        if (nick.isNullOrEmpty()) return
        
        // 添加安全检查
        if (publishInputDialog == null || publishInputDialog?.inputEt == null) return

        // 在光标所在位置插入昵称
        val at = "$nick "
        // A cursor inside the text gets the mention inserted there; a cursor at the end, or no
        // cursor (-1), appends it, so with text "hi" and the cursor at 2 the mention is appended.
        val currentPosition = publishInputDialog!!.inputEt!!.selectionStart
        val editable = publishInputDialog!!.inputEt!!.editableText

        // 如果没有有效的选择位置，就直接追加到末尾
        if (currentPosition >= 0 && currentPosition < editable.length) {
            editable.insert(currentPosition, at)
        } else {
            editable.append(at)
        }
    }

    /**
     * Only defers to the base class; no extra cleanup happens here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
