/*
 * Shows editor HTML in a WebView by loading a template asset and putting the passed content in
 * place of its CONTENT placeholder. Callers open it through start, which passes the content in the
 * htmlContent extra.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor

import android.content.Context
import android.content.Intent
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.editor.editorweb.Utils
import kotlinx.android.synthetic.main.modular_community_activity_egg_article.*

/**
 *    desc   : 集美文章Web
 */
class EggArticleActivity : BaseActivity() {
    companion object {
        fun start(context: Context?, content: String?) {
            val intent = Intent(context, EggArticleActivity::class.java)
            intent.putExtra("htmlContent", content)
            context?.startActivity(intent)
        }
    }

    override fun initView() {
        buildToolBar {
            title = "编辑器预览"
        }
        val htmlContent = intent.getStringExtra("htmlContent")
        val htmlForTest = Utils.getHtmlFromFile(this, "editor/egg/editor_egg.html")
        // When the content extra is missing, nothing is loaded and the WebView stays blank.
        if (htmlContent != null) {
            // This replaces every case-sensitive occurrence of CONTENT. The base URL lets relative
            // references in the template resolve against the editor/egg asset folder.
            val replace = htmlForTest.replace("CONTENT", htmlContent, false)
            webView.loadDataWithBaseURL(
                "file:///android_asset/editor/egg",
                replace,
                "text/html",
                "utf-8",
                ""
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_egg_article
    }
}
