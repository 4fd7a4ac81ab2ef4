/*
 * Shows one first-level comment with its replies, and lets the user reply, like the comment,
 * mention users, and delete replies. initData asks the view model for the comment's details. The
 * commentDetails observer then fills the header through setData and requests the reply list, which
 * the commentList observer places in the adapter. setData must run before a reply is sent, because
 * it sets the type, relationId and authorUserId that sending and deleting read. When the screen
 * closes, onDestroy can post the changed comment back through EventBus so the list that opened it
 * can refresh.
 */
package com.cynelin.cosmetology.modular_community.details

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.util2.RandomUtils as Utils
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import com.cynelin.cosmetology.modular_base.widget.textview.MentionEditText
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import com.cynelin.cosmetology.modular_community.bean.EditorAtUserBean
import com.cynelin.cosmetology.modular_community.details.adapter.CommentDetailsAdapter
import com.cynelin.cosmetology.modular_community.details.dialog.PublishInputDialog
import com.cynelin.cosmetology.modular_community.details.model.CommentDetailsModel
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.editor.posteditor.AtUserActivity
import com.cynelin.cosmetology.modular_community.enums.LikeType
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import kotlinx.android.synthetic.main.modular_community_activity_comment_details.*
import org.koin.androidx.viewmodel.ext.android.getViewModel


class CommentDetailsActivity : BaseVMActivity<CommentDetailsModel>(){

    companion object{

        /** 从当前评论回复锚定，也就是跟随进来的时候，要锚定到当前被回复评论，并高亮显示 **/
        fun startFromCurrComment(
            context: Context?,
            id: Int,
            currCommentId: Int
        ) {
            val map = HashMap<String, Any>()
            // The id goes under the same key that initView reads back with getIntExtra, so the two
            // must be changed together.
            map[""] = id
            map["currCommentId"] = currCommentId
            IntentHelper.startActivity(context, CommentDetailsActivity::class.java, map)
        }

        /**
         * Sets isComment, which gives the screen the back-arrow icon and hides tv_type. It also
         * sets the list position that onDestroy reports back.
         */
        fun startFromComment(context: Context?, id: Int, position: Int,authorUserId:Int) {
            val map = HashMap<String, Any>()
            map[""] = id
            map["isComment"] = true
            map["position"] = position
            // initView does not read this extra; authorUserId is assigned from the loaded comment
            // in setData instead.
            map["authorUserId"] = authorUserId
            IntentHelper.startActivity(context, CommentDetailsActivity::class.java, map)
        }

    }

    /**
     * Set back to null after each send, so the next commentDialog call builds a new dialog.
     */
    var publishInputDialog: PublishInputDialog? = null

    private lateinit var vibrator:Vibrator

    var commentAdapter:CommentDetailsAdapter ?= null
    //是否是一级评论
    private var isComment = false
    /**
     * The loaded first-level comment; it stays null until commentDetails delivers a value, and
     * onDestroy posts nothing while it is null.
     */
    private var commentBean: ArticleCommentBean?= null
    //一级评论/悬赏的 id
    var id = 0
    // 高亮
    var currCommentId = 0
    //一级评论信息，关注昵称
    var nick:String ?= null
    private var userId=0
    //发布者用户ID
    var authorUserId=0
    //是否点赞了
    var isLike = false
    private var likeCount = 0L
    //所属内容的 id
    var relationId=0
    //发表了几个回复
    var successCommentNumber = 0

    var position = -1

    /**
     * The adapter is built on this same list instance, so later code changes it in place and then
     * calls setList or notifyDataSetChanged on the adapter.
     */
    var commentList = mutableListOf<ArticleCommentBean>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 777 matches the request code used by startActivityForResult in onMentionInput; the
        // chosen user's nick is read from the "user" extra.
        if (requestCode == 777 && resultCode == AtUserActivity.RESULT_CODE_AT_USER && data != null) {
            val selectedUser = data.getParcelableExtra<EditorAtUserBean>("user")
            addAtUserIntoEditText(selectedUser?.followNick)
        }
    }
    private fun addAtUserIntoEditText(name: String?) {
        // A null or empty nick inserts nothing and does not reopen the keyboard.
        if (name.isNullOrEmpty()) return
        publishInputDialog?.inputEt?.let { editText ->
            val formattedName = "$name "
            val cursorPosition = editText.selectionStart
            val editableText = editText.editableText
            // The text is inserted only when the cursor is strictly inside the text; otherwise it
            // is appended. For example, with "hi" and the cursor at 2 (equal to the length) it
            // appends, giving "hi name ". A selectionStart of -1 also appends.
            if (cursorPosition >= 0 && cursorPosition < editableText.length) {
                editableText.insert(cursorPosition, formattedName)
            } else {
                editableText.append(formattedName)
            }
            // 显示键盘
            editText.postDelayed({
                DensityUtils.showSoftInput(this, publishInputDialog!!.inputEt!!, 0)
            }, 100)
        }
    }

    override fun onDestroy() {
        commentBean?.let { bean ->
            //当前点击位置 不等于-1时，才会更新评论列表数据给外面刷新
            if(position != -1){
                // The replies list is rebuilt from the loaded replies, keeping only those whose
                // replyNick is empty.
                bean.sonList = mutableListOf()
                commentList.forEach {
                    if(TextUtils.isEmpty(it.replyNick)){
                        bean.sonList.add(it)
                    }
                }
                bean.position = position
                // A new random id is set on each close, so the receiver treats the replies as
                // changed even when their content is the same.
                bean.sonListId = Utils.getRandom620(6).toInt()// 强制更新标识
                // Count, like state and like count are taken from this screen, so likes and
                // replies made here reach the caller.
                bean.commentCount = mViewModel.totalCount
                bean.isLike = isLike
                bean.likeCount = likeCount
                EventBusUtil.postEvent("COMMENT_DETAILS_SECOND", bean)
            }
        }
        super.onDestroy()
    }

    override fun config() = BaseConfig.Builder.build {

        // Pull-to-refresh is off. The refresh listener below runs only if refresh is turned on
        // elsewhere.
        enableRefresh = false
        emptyView = smartRefreshLayout

    }

    override fun getLayoutId()= R.layout.modular_community_activity_comment_details

    override fun initView() {
        if (intent != null){
            // A missing extra gives id 0, isComment false, position -1 and currCommentId 0; a
            // currCommentId of 0 means no highlight.
            id = intent.getIntExtra("",0)
            isComment = intent.getBooleanExtra("isComment",false)
            position = intent.getIntExtra("position",-1)
            currCommentId = intent.getIntExtra("currCommentId",0)
        }
        if(currCommentId != 0){
            isHighlight = true
        }
        if(isComment){
            im_back.setBackgroundResource(R.drawable.ic_arrow_right_back)
        }else{
            im_back.setBackgroundResource(R.drawable.modular_community_ic_community_editor_close)
        }

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        commentAdapter = CommentDetailsAdapter(commentList)
        recyclerView.adapter = commentAdapter
        recyclerView.isNestedScrollingEnabled = false
        commentAdapter?.addChildClickViewIds(R.id.item_head_rl,R.id.item_delete)
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setOnRefreshListener {
            mViewModel.getCommentList(id,0)
        }
        // A tap on a reply opens the input with the reply's parentId and its own id, so the two
        // differ and the send is a second-level reply.
        commentAdapter!!.setOnItemClickListener { _, _, position ->
            val  comment = commentList[position]
            comment?.let {
                commentDialog(it.parentId,it.id,it.nick)
            }
        }
        commentAdapter?.setOnItemChildClickListener(ItemChildClickListener())

        // Header taps pass the comment id as both parentId and replyCommentId, which marks a reply
        // to the first-level comment. They do nothing until setData has set nick.
        article_tv.onClick {
            nick?.let {
                commentDialog(id,id,it)
            }
        }
        comment_rl.onClick {
            nick?.let {
                commentDialog(id,id,it)
            }
        }
        like_rl.onClick {
            ViewEffectUtils.vibrateTap(vibrator)
            //评论点赞
            if (isLike){
                this.likeSwitch(false)
                mViewModel.likeComment(3, this.id, LikeType.CANCEL_NOT.type)
            }else{
                this.likeSwitch(true)
                mViewModel.likeComment(3, this.id, LikeType.CONFIRM_ALREADY.type)
            }
        }
        item_head_rl.onClick {

            // Opens the profile of the first-level comment's author, using userId from setData;
            // before data loads this is 0.
            val map = HashMap<String, Any?>()
            map["userId"] = userId
            IntentHelper.startActivity(mContext, CommunityUserInfoActivity::class.java, map)
        }
        im_back.onClick {
            finish()
        }
        tv_type.onClick {
            //跳转详情
            ArticleDetailsActivity.startWithType(mContext,relationId,type)
        }

    }

    override fun initData() {
        // The loading state is cleared by the commentList or refreshComplete observers.
        showLoading()
        mViewModel.getCommentDetail(id)
    }

    //内容类型
    var  type = 0

    /**
     * Set in initView when currCommentId is non-zero, and cleared on the first list result, so the
     * highlight is applied only once.
     */
    var isHighlight = false

    override fun initVM() = getViewModel<CommentDetailsModel>()

    override fun startObserve() {
        mViewModel.commentList.observe(this) {
            // A total of 0 leaves reply_tv showing its previous text.
            if (mViewModel.totalCount != 0L) {
                reply_tv.text = "${Utils.formatCount(mViewModel.totalCount)}"
            }
            //第一页时，先清空列表
            if (mViewModel.pageNum == 1) commentList.clear()

            if (isHighlight) {
                isHighlight = false

                // Only the first item of this page is marked, because the view model was asked for
                // the list anchored at currCommentId.
                it.forEachIndexed { index, articleCommentBean ->
                    // 高亮第一级
                    articleCommentBean.isHighlight = index == 0
                }
                //延迟3秒取消高亮
                recyclerView.postDelayed({
                    commentList.forEach { bean ->
                        bean.isHighlight = false
                    }
                    commentAdapter?.setList(commentList)
                }, 3000)
            }

            commentList.addAll(it)

            commentAdapter?.setList(commentList)
            dismissLoading()
        }

        mViewModel.commentDetails.observe(this) {
            // Counts each delivery of details, including any that follow a send if the view model
            // re-emits them.
            successCommentNumber += 1
            //根据一级评论ID获取二级评论
            mViewModel.loadCommentList(id, currCommentId)
            //设置 一级评论
            setData(it)
        }
        //删除成功的回调，对应位置删除，列表刷新
        mViewModel.deletedPosition.observe(this) {
            // The deleted index is the adapter position passed to deleteComment, so it must still
            // match commentList when this fires.
            if (mViewModel.totalCount >= 0) {
                reply_tv.text = "${Utils.formatCount(mViewModel.totalCount)}"
            } else {
                reply_tv.text = ""
            }
            commentList.removeAt(it)
            commentAdapter?.notifyDataSetChanged()
        }

        //刷新完成，结束刷新状态并回到顶部
        mViewModel.refreshComplete.observe(this) {
            // Closes the header or footer with over-scroll drag off, then turns it back on, and
            // scrolls to the top.
            dismissLoading()
            smartRefreshLayout.setEnableLoadMore(false)
            smartRefreshLayout.setEnableOverScrollDrag(false)
            smartRefreshLayout.closeHeaderOrFooter()
            smartRefreshLayout.setEnableOverScrollDrag(true)
            recyclerView.scrollToPosition(0)
        }

        //评论已被删除时显示空页面
        mViewModel.detailsError.observe(this){
            // Only this one message shows the empty view; any other error leaves the screen as it
            // is.
            if (it.showError == "该评论已被删除"){
                 showEmptyView(content = it.showError!!, loadingEnum = LoadingEnum.NO_DATA_DISCOVER)
            }
        }

    }

    inner class ItemChildClickListener : OnItemChildClickListener {
        @SuppressLint("UseRequireInsteadOfGet")
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Only the two ids added through addChildClickViewIds reach this listener.
            if (view.id == R.id.item_head_rl){
                //头像点击，用户首页

                val map = HashMap<String,Any?>()
                val data = commentList[position]

                map["userId"] = data?.userId
                IntentHelper.startActivity(mContext, CommunityUserInfoActivity::class.java, map)
            }else if(view.id == R.id.item_delete){
                //删除评论
                val comment = commentList[position]
                if (comment != null){
                    //自己是本人，或者是楼主可以删除
                    val userId = UserInfoStore.getUserId()
                    // Delete is offered only when the current user wrote the reply or wrote the
                    // post (authorUserId from setData). Any other user gets no response.
                    if(comment.userId == userId || authorUserId == userId){
                        //弹出删除评论的弹框
                        showDeleteCommentDialog(comment,position)
                    }
                }
            }
        }
    }

    private fun showDeleteCommentDialog(comment: ArticleCommentBean, position: Int){
        NormalDialogFragment.show(
            content = "",
            fragmentManager = supportFragmentManager,
            onConfirm = {
                // 删除这个评论
                mViewModel.deleteComment(comment.id,position)
            })

    }

    /**
     *
     * 评论接口，一级评论接口和二级评论接口
     * @param parentId 一级评论id，如果是二级评论则代表二级评论id
     * @param replyCommentId id，replyCommentId 的值相等，为第一级
     * 否则为第二级,点击列表用户评论：parentId 为评论的parentid，而replyCommentId 为想要评论的ID
     * @param username 被评论人的昵称
     */
    fun commentDialog(parentId: Int, replyCommentId: Int, username: String?) {
        // An existing dialog is reused, and its text is cleared so a draft aimed at another reply
        // is not kept.
        if (publishInputDialog == null) {
            publishInputDialog = PublishInputDialog(this)
        } else {
            publishInputDialog?.inputEt?.setText("")
        }
        // Target nick and parentId are set before initView, so the dialog can show whom the user
        // is replying to.
        publishInputDialog?.username = username
        publishInputDialog?.parentId = parentId
        publishInputDialog?.initView(this)
        publishInputDialog?.show()
        // The listener is replaced on each call, so onConfirm captures this call's parentId and
        // replyCommentId.
        publishInputDialog?.listener = object : PublishInputDialog.OnConfirmListener {
            override fun onConfirm(commentStr: String?) {
                //点击发送后关闭输入框
                showLoading()

                publishInputDialog?.inputEt?.setText("")
                publishInputDialog?.dismiss()
                // Dropping the dialog means the next commentDialog call creates a new one with
                // fresh state.
                publishInputDialog = null
                //发送评论
                mViewModel.sendComment(
                    type,
                    relationId,
                    commentStr.toString(),
                    parentId,
                    replyCommentId
                )
            }
        }
        //输入了@时，打开用户列表选择要@的用户
        publishInputDialog?.inputEt?.setOnMentionInputListener(object :
            MentionEditText.OnMentionInputListener {
            override fun onMentionInput(text: String?) {
                //隐藏键盘
                DensityUtils.showSoftInput(this@CommentDetailsActivity, publishInputDialog!!.inputEt!!, 0)

                // The picked user comes back in onActivityResult under request code 777.
                val intent = Intent(this@CommentDetailsActivity, AtUserActivity::class.java)

                startActivityForResult(intent, 777)
            }
        })

    }

    /**
     * 对应一级评论点赞栏，点赞后的UI变化
     */
    fun likeSwitch(isLike: Boolean) {
        // The like state is kept on both the activity and commentBean, and onDestroy reports both.
        this.isLike = isLike
        commentBean?.isLike = isLike
        if(isLike){
            ViewEffectUtils.playLikeAnimation(like_la, LikeType.CONFIRM_ALREADY.type)
            // The count changes locally by one in either direction, with no lower bound; for
            // example, 5 becomes 6 on like and 4 on unlike.
            likeCount++
            item_like_tv.text = Utils.formatCount(likeCount)
        }else{
            ViewEffectUtils.playLikeAnimation(like_la, LikeType.CANCEL_NOT.type)
            likeCount--
        }
        item_like_tv.text = Utils.formatCount(likeCount)
    }

    @SuppressLint("SetTextI18n")
    fun setData(bean: ArticleCommentBean){
        // These fields are later used by sending, deleting, liking, profile opening and the
        // tv_type link.
        commentBean = bean
        relationId = bean.relationId
        isLike = bean.isLike
        type = bean.type
        userId = bean.userId
        nick = bean.nick
        likeCount = bean.likeCount
        // publishUserId becomes the post author, who may delete any reply and is marked in the
        // adapter.
        authorUserId = bean.publishUserId
        //从一级评论进入时隐藏类型
        if(isComment){
            tv_type.hide()
        }else{
            tv_type.show()
            if (type == 0){
                tv_type.text =  ""
            }else{
                tv_type.text =  ""
            }
        }
        //列表中标记发布者
        commentAdapter?.setCurrentUser(authorUserId)
        //用户头像
        ImageLoader.loadCircleImage(item_head, bean.userPicture, R.drawable.user_icon)

        // 显示证书徽章
        CertificateHelper.applyBadge(item_level, bean.baseUserCertificates)

        //昵称
        username_tv.text = Utils.toText(bean.nick)
        //评论内容
        content_tv.text = bean.content
        // Shows the creation time as elapsed time.
        time_tv.text = DateUtil.timeAgo(bean.createTime)
        item_like_tv.text = "${Utils.formatCount(likeCount)}"

        // The like animation is played in its final state so the icon matches the loaded like
        // state.
        if(isLike){
            ViewEffectUtils.playLikeAnimation(like_la, LikeType.CONFIRM_ALREADY.type)
        }else{
            ViewEffectUtils.playLikeAnimation(like_la, LikeType.CANCEL_NOT.type)
        }
    }



}
