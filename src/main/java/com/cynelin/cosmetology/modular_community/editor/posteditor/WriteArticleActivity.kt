/*
 * Hosts a web-based article editor for writing a new community article or editing an existing one,
 * with topic selection, image insertion and a locally saved draft. Toolbar buttons, back and
 * publish actions each set editorState and then call getAllHtml(); the editor answers later
 * through onGetHtmlResponse, which routes the returned title, content and image list according to
 * that state. Title, content, topic and uploaded images live in activity fields that the editor
 * callbacks, the view-model observers and the publish code all read and write. A single draft is
 * kept in MMKV and is cleared on successful publish, on the user-page result, or when the user
 * discards it.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.mimeType
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean
import com.cynelin.cosmetology.modular_community.bean.EditorArticleSaveData
import com.cynelin.cosmetology.modular_community.bean.EditorTopicBean
import com.cynelin.cosmetology.modular_community.editor.editorweb.AiwoEditor
import com.cynelin.cosmetology.modular_community.editor.editorweb.ArticleEditorWebView
import com.cynelin.cosmetology.modular_community.editor.editorweb.EditorConfig
import com.cynelin.cosmetology.modular_community.editor.editorweb.MediaType
import com.cynelin.cosmetology.modular_community.editor.editorweb.OnJsEditorStateChangedListener
import com.cynelin.cosmetology.modular_community.editor.editorweb.Utils
import com.cynelin.cosmetology.modular_community.editor.model.EditorViewModel
import com.cynelin.cosmetology.modular_function.bean.EditorImageIds
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.tencent.mmkv.MMKV
import com.yanzhenjie.album.Album
import id.zelory.compressor.Compressor
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * Receives editor events through OnJsEditorStateChangedListener and uses EditorViewModel for
 * article loading, image upload and publishing.
 */
class WriteArticleActivity : BaseVMActivity<EditorViewModel>(),
    OnJsEditorStateChangedListener {

    var aiwoEditor: AiwoEditor? = null
    /**
     * Set only through handleTopic, together with topicName; null means no topic is chosen.
     */
    var topicId: Int? = null
    var topicName: String? = null
    /**
     * Overwritten by every getAllHtml response, so it holds the editor's latest title rather than
     * the published form.
     */
    var title: String? = null
    var content: String? = null
    /**
     * Filled from the intent with a default of 0; 0 means a new article and any other value means
     * an existing article is edited.
     */
    var articleId: Int? = null
    /**
     * Only 1 (set by startWithTopic) lets startObserve offer to resume a saved draft.
     */
    var clickType = 0
    /**
     * 2 locks the topic picker, and any value other than -1 is posted back through EventBus after
     * publishing; for example, startWithArticle sends 1.
     */
    var tabClickType = -1
    private val editorArticleSaveDataKey = "editorArticleSaveData"
    companion object {
        /**
         * Opens the editor with a preset topic; tabClickType 2 stops the user from changing that
         * topic later.
         */
        fun startWithTopic(context: Context?, topicId: Int?, topicName: String?) {
            val intent = Intent(context, WriteArticleActivity::class.java)
            intent.putExtra("topicId", topicId)
            intent.putExtra("topicName", topicName)
            intent.putExtra("clickType", 1)
            intent.putExtra("tabClickType", 2)
            context?.startActivity(intent)

        }

        fun startWithArticle(context: Context?, articleId: Int) {
            val intent = Intent(context, WriteArticleActivity::class.java)
            intent.putExtra("articleId", articleId)
            intent.putExtra("tabClickType", 1)
            context?.startActivity(intent)
        }

        fun startWithTab(context: Context?, tabClickType: Int) {
            val intent = Intent(context, WriteArticleActivity::class.java)
            intent.putExtra("tabClickType", tabClickType)
            context?.startActivity(intent)
        }

    }

    /**
     * Every image uploaded in this session, kept so that publishArticle can map the paths still in
     * the editor back to their upload ids.
     */
    var imageDataList: MutableList<UploadImageBean> = mutableListOf()

    private fun initClickListeners() {
        findViewById<RelativeLayout>(R.id.chooseTopicLayout).click {
            // A topic passed in by startWithTopic cannot be replaced.
            if (tabClickType == 2) return@click
            val intent = Intent(
                this@WriteArticleActivity,
                ChooseTopicActivity::class.java
            )
            // Request code 666 is the one onActivityResult checks to apply the chosen topic.
            startActivityForResult(intent, 666)
        }

        findViewById<ImageView>(R.id.uploadImageIv).click { insertImage() }
        findViewById<CheckImageView>(R.id.boldIv).click { aiwoEditor?.bold() }

        findViewById<CheckImageView>(R.id.quoteIv).click { aiwoEditor?.quote() }
        findViewById<ImageView>(R.id.undoIv).click { aiwoEditor?.undo() }
        findViewById<ImageView>(R.id.redoIv).click { aiwoEditor?.redo() }
        findViewById<CheckImageView>(R.id.alignLeftIv).click { aiwoEditor?.alignLeft() }
        findViewById<CheckImageView>(R.id.alignCenterIv).click { aiwoEditor?.alignCenter() }
        findViewById<CheckImageView>(R.id.alignRightIv).click { aiwoEditor?.alignRight() }

        // A long press on the cancel button asks for the HTML in PREVIEW state, so the response
        // opens the preview page instead of exiting.
        findViewById<ImageView>(R.id.cancelTv).setOnLongClickListener {
            editorState = EditorState.PREVIEW
            aiwoEditor?.clearFocus()
            aiwoEditor?.getAllHtml()

            return@setOnLongClickListener true
        }

        // Exit goes through the same round trip as back: the HTML is fetched first and
        // handleFinish decides whether to ask about saving a draft.
        findViewById<ImageView>(R.id.cancelTv).click {
            editorState = EditorState.FINISH
            aiwoEditor?.clearFocus()
            aiwoEditor?.getAllHtml()
        }

        findViewById<TextView>(R.id.publishTv).click {
            editorState = EditorState.PUBLISH
            aiwoEditor?.clearFocus()
            aiwoEditor?.getAllHtml()
        }
    }

    override fun initData() {
        // Each uploaded image is recorded and then inserted into the editor by its OSS path.
        mViewModel.imageLiveData.observe(this) {
            imageDataList.add(it)
            aiwoEditor?.insertImage(it.aliOssPath)
        }

        mViewModel.uploadResult.observe(this) {
            dismissLoading()
            // A false result leaves the screen open, with only the loading dialog dismissed.
            if (it) {
                MMKV.defaultMMKV().remove(editorArticleSaveDataKey)
                showToast("发布成功")
                if (tabClickType != -1) {
                    EventBusUtil.postEvent(
                        "DISCOVER_TAB_PUBLISH_BACK_CODE",
                        tabClickType
                    )
                }

                finish()
            }
        }

        mViewModel.articleDetailsBean.observe(this) {
            loadEditor(it)
        }

        // Clears the draft, signals the tab, closes the editor and opens the current user's
        // profile page with page 1.
        mViewModel.goToUserHomePage.observe(this) {
            MMKV.defaultMMKV().remove(editorArticleSaveDataKey)
            if (tabClickType != -1) {
                EventBusUtil.postEvent(
                    "DISCOVER_TAB_PUBLISH_BACK_CODE",
                    tabClickType
                )
            }

            finish()
            val bundle = Bundle()
            bundle.putInt(
                "userId",
                UserInfoStore.getUserId()
            )
            bundle.putInt("page", 1)
            RouterLaunch.openWithExtras(mContext, "/ModuleCommunityRouteConstCommunityUserInfoActivity", bundle)
        }
    }

    /**
     * Lets the user pick several images or take a photo; each file is processed in its own
     * coroutine and handed to addImage, whose result reaches the editor through imageLiveData.
     */
    fun insertImage() {
        Album.image(this@WriteArticleActivity)
            .multipleChoice()
            .widget(AlbumWidgetUtil.createWidget(this@WriteArticleActivity))
            .columnCount(3)
            .camera(true)
            .onResult { result ->
                if (result.size != 0) {
                    for (albumFile in result) {
                    val f = File(albumFile.path)
                    lifecycleScope.launch {
                        //GIF 不压缩
                        if (TextUtils.equals(
                                "image/gif", f.mimeType()
                            )
                        ) {
                            mViewModel.addImage(f)
                        } else {
                            val compressedImage = Compressor.compress(
                                this@WriteArticleActivity,
                                f
                            )
                            mViewModel.addImage(compressedImage)
                        }
                    }
                    }

                }
            }.start()
    }

    /**
     * Applies a topic passed by startWithTopic. It runs after loadEditor, so this topic replaces
     * any topic restored from a draft.
     */
    fun loadIntentArg() {

        val topicId = intent.getIntExtra("topicId", 0)
        val topicName = intent.getStringExtra("topicName")
        // getIntExtra falls back to 0, so 0 means no topic was passed.
        if (topicId != 0 && !topicName.isNullOrEmpty()) {
            handleTopic(topicId, topicName, false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_acitivty_community_editor_write_article
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            hasToolBar = false
        }
    }

    override fun initView() {
        // Keeps the keyboard hidden at start and resizes the layout when it opens, so the toolbar
        // stays visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initClickListeners()

    }

    /**
     * Records why the latest getAllHtml was requested, which tells onGetHtmlResponse what to do
     * with the reply. Every handler resets it to NONE.
     */
    enum class EditorState {
        PUBLISH,
        SELECT,
        FINISH,
        PREVIEW,
        NONE
    }

    var editorState = EditorState.NONE

    override fun startObserve() {
        // Keys match the style names reported by onSelectionStyleChanged; the map is filled before
        // any editor is set up so style callbacks find their buttons.
        toggleMap["bold"] = findViewById<CheckImageView>(R.id.boldIv)
        toggleMap["blockquote"] = findViewById<CheckImageView>(R.id.quoteIv)
        toggleMap["justifyLeft"] = findViewById<CheckImageView>(R.id.alignLeftIv)
        toggleMap["justifyCenter"] = findViewById<CheckImageView>(R.id.alignCenterIv)
        toggleMap["justifyRight"] = findViewById<CheckImageView>(R.id.alignRightIv)


        tabClickType = intent.getIntExtra("tabClickType", -1)
        articleId = intent.getIntExtra("articleId", 0)
        clickType = intent.getIntExtra("clickType", 0)

        // An existing article is fetched first, and the articleDetailsBean observer then calls
        // loadEditor with it; drafts are never offered in this case.
        if (articleId != 0) {

            mViewModel.getArticleDetail(articleId!!)

        } else {

            val data = MMKV.defaultMMKV()
                .decodeParcelable(editorArticleSaveDataKey, EditorArticleSaveData::class.java)
            if (clickType == 1 && data != null) {
                // Both choices load the editor. Cancel removes the draft first, so loadEditor
                // finds nothing and starts empty.
                NormalDialogFragment.show(
                    "",
                    "你有未完成的文章，是否继续编辑？",
                    "继续",
                    "清空",
                    onConfirm = {
                        loadEditor(null)
                        loadIntentArg()
                    },
                    onCancel = {
                        MMKV.defaultMMKV().remove(editorArticleSaveDataKey)
                        loadEditor(null)
                        loadIntentArg()
                    },
                    fragmentManager = supportFragmentManager
                )
            } else {
                loadEditor(null)
                loadIntentArg()
            }
        }


    }


    override fun initVM(): EditorViewModel {
        return getViewModel()
    }

    val toggleMap = HashMap<String, CheckImageView>()

    /**
     * With a bean, its title, content and topic fill the editor. Without one, the saved draft is
     * used, or empty text and no topic if there is none. A new AiwoEditor is then built on the web
     * view with these as the initial title and HTML.
     */
    fun loadEditor(bean: ArticleDetailsBean?) {

        val data = MMKV.defaultMMKV()
            .decodeParcelable(editorArticleSaveDataKey, EditorArticleSaveData::class.java)

        if (bean != null) {
            content = bean.content
            title = bean.title
            handleTopic(bean.pubHotTopicId, bean.topicContent, false)
        } else {
            // Empty strings rather than null, so later content!! calls on a new article do not
            // fail before the first response.
            title = data?.title ?: ""
            content = data?.content ?: ""
            handleTopic(data?.topicId, data?.topicName, false)
        }

        val config = EditorConfig.Builder()
            .setBaseUrl("file:///android_asset/editor/")
            .setHtmlEditor(Utils.getHtmlFromFile(this, "editor/editor.html"))
            .setTitleHint(getString(R.string.aiwo_editor_title_hint))
            .setContentHint("开始您的创作吧(请输入80个字以上)")
            .setOldTitle(title)
            .setOldHtml(content)
            .build()

        aiwoEditor = AiwoEditor()
        aiwoEditor?.setup(findViewById<ArticleEditorWebView>(R.id.editorWebView), config, this)
    }

    /**
     * Only replies tagged getAllHTMLForCallback are handled. The title and content fields are
     * always updated before dispatching on editorState.
     */
    override fun onGetHtmlResponse(inputArgs: Map<String, String>) {

        val function = inputArgs["function"]
        if (function.isNullOrEmpty()) {
            return
        }

        //返回文章title、正文、图片和发布状态
        if (function == "getAllHTMLForCallback") {

            val requestTitle = inputArgs["title"]
            val requestContent = inputArgs["content"]
            val requestImages = inputArgs["images"]
            // A missing editorStatus counts as 0, which the handlers treat as an empty body.
            val requestEditorStatus = (inputArgs["editorStatus"] ?: "0").toInt()

            title = requestTitle
            content = requestContent

            // The dispatch runs on the UI thread because each handler touches views, dialogs or
            // activities.
            runOnUiThread {

                when (editorState) {
                    EditorState.PUBLISH -> publishArticle(requestImages, requestEditorStatus) //发布文章
                    EditorState.SELECT -> handlePublishEnable(requestImages, requestEditorStatus) //监听输入状态，更新发布按钮
                    EditorState.FINISH -> handleFinish(requestImages, requestEditorStatus) //点击返回，退出页面弹出是否保存草稿
                    EditorState.PREVIEW -> EggArticleActivity.start(
                        this@WriteArticleActivity,
                        requestContent
                    )//预览文章
                    EditorState.NONE -> {}
                }
            }

        }
    }

    /**
     * Checks are made in this order: body present, title not empty, title at least 5 characters,
     * plain-text body at least 80 characters. Each failure shows a toast and stops. A new article
     * then calls addCommunityArticle; an existing one calls updateCommunityArticle, which takes no
     * image list or cover.
     */
    fun publishArticle(requestImages: String?, requestEditorStatus: Int) {

        //点击发布后恢复默认状态
        editorState = EditorState.NONE

        if (requestEditorStatus == 0) {
            showToast("请填写正文")
            return
        }

        // The title becomes plain text with U+3164 removed before checking length. For example, a
        // title of "Hi" gives length 2 and triggers the 5-character message.
        title = EditorTextUtil.toPlainText(title?.replace("\u3164", ""))
        if (title.isNullOrEmpty()) {
            showToast("请填写标题")
            return
        }

        if (requestEditorStatus == 0) {
            showToast("请填写正文")
            return
        }

        if (title!!.length < 5) {
            showToast("标题不能少于5个字")
            return
        }

        val plainContent = EditorTextUtil.toPlainText(content!!.replace("\u3164", ""))
        if (plainContent.length < 80) {
            showToast("正文不能少于80个字")
            return
        }

        showLoading("发布中...", false, false)

        var list: MutableList<EditorImageIds> = mutableListOf()

        var firstImage: String? = null

        // Images arrive as paths joined by "|". For "a.jpg|b.jpg" the cover is a.jpg, and only
        // uploaded images whose path is still in that list send their ids.
        if (!requestImages.isNullOrEmpty()) {
            val aliOssPaths: List<String> = requestImages.split("|")
            if (aliOssPaths.isNotEmpty()) {
                firstImage = aliOssPaths[0]

                imageDataList.forEach {
                    if (aliOssPaths.contains(it.aliOssPath)) {
                        list.add(EditorImageIds(it.id.toString()))
                    }
                }
            }
        }

        // null rather than an empty list when no uploaded image remains.
        val params = if (list.isNotEmpty()) list else null

        title = title?.replace("&nbsp;", " ")?.trim()
        if (articleId == 0) {
            mViewModel.addCommunityArticle(
                title!!.replace("\u3164", ""),
                0,
                content!!.replace("\u3164", ""),
                plainContent,
                params,
                topicId,
                firstImage
            )
        } else {
            mViewModel.updateCommunityArticle(
                articleId!!,
                title!!.replace("\u3164", ""),
                content!!.replace("\u3164", ""),
                plainContent,
                topicId
            )
        }
    }

    /**
     * Dims the publish button to 0.6 when publishing would fail, using the title as the editor
     * returned it. The button stays clickable, and publishArticle repeats its own checks.
     */
    fun handlePublishEnable(requestImages: String?, requestEditorStatus: Int) {

        //恢复默认状态
        editorState = EditorState.NONE

        val publishTv = findViewById<TextView>(R.id.publishTv)

        //改变发布按钮的透明度
        if (requestEditorStatus == 0 || title.isNullOrEmpty() || title!!.length < 5 || EditorTextUtil.toPlainText(content!!.replace("\u3164", "")).length < 80) {
            publishTv.alpha = 0.6f
        } else {
            publishTv.alpha = 1f
        }
    }

    /**
     * Exits at once only when both the body and the title are empty; otherwise asks whether to
     * keep the edit as a draft.
     */
    fun handleFinish(requestImages: String?, requestEditorStatus: Int) {

        //恢复默认状态
        editorState = EditorState.NONE

        //未输入文字，直接退出
        if (requestEditorStatus == 0) {
            if (title.isNullOrEmpty()) {
                finish()
                return
            }
        }

        //续写草稿保存功能
        NormalDialogFragment.show(
            "",
            "将此次编辑保留？",
            "保留",
            "不保留",
            onConfirm = {
                val data =
                    EditorArticleSaveData(topicId, topicName, title, content)
                MMKV.defaultMMKV()
                    .encode(editorArticleSaveDataKey, data)
                finish()
            },
            onCancel = {
                MMKV.defaultMMKV().remove(editorArticleSaveDataKey)
                finish()
            },
            fragmentManager = supportFragmentManager
        )
    }

    /**
     * The formatting toolbar is hidden while the title field has focus and shown for the content
     * field; other ids change nothing.
     */
    override fun onFocusIn(focusId: String?) {
        if (focusId == null) {
            return
        }

        runOnUiThread {
            val toolbarLayout = findViewById<LinearLayout>(R.id.toolbarLayout)
            when (focusId) {
                "zss_field_title" -> {
                    EditorUtil.hideToolBar(toolbarLayout)
                }

                "zss_field_content" -> {
                    EditorUtil.showToolBar(toolbarLayout)
                }
            }
        }
    }

    override fun onLinkTapped(url: String?) {

    }

    override fun onMediaTapped(
        mediaId: String?,
        mediaType: MediaType?,
        meta: JSONObject?,
        uploadStatus: String?,
    ) {

    }

    override fun onMediaReplaced(mediaId: String?, uploadStatus: String?) {
    }

    override fun onMediaRemoved(mediaId: String?) {

    }

    override fun onVideoPressInfoRequested(videoId: String?) {
    }

    override fun onActionFinished() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The picked result either gives a topic to apply or, with removeTopic true, clears the
        // current one.
        if (requestCode == 666 && resultCode == ChooseTopicActivity.RESULT_CODE_TOPIC && data != null) {
            //2种情况，一种是选择移除话题，一种是选择存在话题
            handleTopic(
                data?.getParcelableExtra<EditorTopicBean>("topic")?.id,
                data?.getParcelableExtra<EditorTopicBean>("topic")?.content,
                data.getBooleanExtra("removeTopic", false)
            )
        }
    }


    /**
     * super is not called here; the screen closes only through handleFinish, after the HTML round
     * trip.
     */
    override fun onBackPressed() {
        editorState = EditorState.FINISH
        aiwoEditor?.getAllHtml()
    }

    override fun onDestroy() {
        // The editor is destroyed before the activity's own teardown.
        aiwoEditor?.destroy()
        super.onDestroy()
    }

    /**
     * Sets topic id, name and label together, or clears all three. A null id or name, an id of 0,
     * or removeTopic set to true clears them; for example, (12, "Skin") shows "#Skin#" in black.
     */
    private fun handleTopic(topicId: Int?, topicName: String?, removeTopic: Boolean) {
        if (!removeTopic && topicId != null && topicName != null && topicId != 0) {

            this.topicName = topicName
            findViewById<TextView>(R.id.topicTv).text = "#" + topicName + "#"
            findViewById<TextView>(R.id.topicTv).setTextColor(Color.BLACK)
            this.topicId = topicId
        } else {
            findViewById<TextView>(R.id.topicTv).text = "未选择"
            this.topicName = null
            findViewById<TextView>(R.id.topicTv).setTextColor(Color.parseColor("#A6A6A6"))
            this.topicId = null
        }
    }

    override fun onSelectionStyleChanged(changeMap: Map<String, Boolean>) {

        // Keys that are not in toggleMap are ignored.
        for ((k, v) in changeMap) {
            val checkTv = toggleMap[k]
            checkTv?.setCheck(v)
        }
    }

    /**
     * Each selection change with an id starts a SELECT round trip, which keeps the publish
     * button's state up to date while typing.
     */
    override fun onSelectionChanged(selectionArgs: Map<String, String>) {

        val id = selectionArgs["id"]
        if (id.isNullOrEmpty()) {
            return
        }
        runOnUiThread {
            editorState = EditorState.SELECT
            aiwoEditor?.getAllHtml() //每次输入，检测输入状态并更新发布按钮
        }
    }

    override fun onDomLoaded() {
        // Once the page is loaded, focus is removed and one SELECT round trip sets the publish
        // button's starting alpha.
        aiwoEditor?.blur()
        runOnUiThread {
            editorState = EditorState.SELECT
            aiwoEditor?.getAllHtml() //检测输入状态并更新发布按钮
        }
    }


}
