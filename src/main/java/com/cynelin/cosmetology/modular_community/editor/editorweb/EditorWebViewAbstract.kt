package com.cynelin.cosmetology.modular_community.editor.editorweb

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView hosting the rich-text editor page; subclasses decide how a script is run.
 */
abstract class EditorWebViewAbstract(context: Context?, attrs: AttributeSet?) : WebView(context!!, attrs) {

    abstract fun execJavaScriptFromString(javaScript: String)
}
