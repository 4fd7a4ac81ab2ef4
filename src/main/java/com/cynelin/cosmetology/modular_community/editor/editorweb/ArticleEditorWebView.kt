/*
 * Wraps the editor page in a WebView subclass that runs script strings through evaluateJavascript.
 */
package com.cynelin.cosmetology.modular_community.editor.editorweb

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

class ArticleEditorWebView : EditorWebViewAbstract {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * Runs the given script in the editor page.
     */
    @SuppressLint("NewApi")
    public override fun execJavaScriptFromString(javaScript: String) {
        // Passing null as the callback drops the script's return value, so callers get nothing
        // back.
        evaluateJavascript(javaScript, null)
    }
}
