/*
 * Binds an editor WebView to a JavaScript editor page. setup enables JavaScript, registers a
 * receiver as nativeCallbackHandler and loads the page html; when the page finishes it calls
 * ZSSEditor.setup with the hints and the old content. Each toolbar method sends one ZSSEditor
 * script through the view's execJavaScriptFromString. Page callbacks are posted to the main looper
 * and dispatched by type to the listener. setup must come first, since exec does nothing while
 * webView is null.
 */
package com.cynelin.cosmetology.modular_community.editor.editorweb

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * Drives the editor page (assets/editor/editor.html): sends formatting commands to it and
 * hands its callbacks, which arrive as a type and a JSON object, to the listener.
 */
class AiwoEditor {

    private var webView: EditorWebViewAbstract? = null
    private var listener: OnJsEditorStateChangedListener? = null

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun setup(webView: EditorWebViewAbstract, config: EditorConfig, listener: OnJsEditorStateChangedListener) {
        this.webView = webView
        this.listener = listener
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.addJavascriptInterface(JsCallbackReceiver(), "nativeCallbackHandler")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // JSONObject.quote turns each value into a double-quoted string literal with
                // quotes and backslashes escaped, so hints or old html containing quotes cannot
                // break the script; null becomes "".
                exec(
                    "ZSSEditor.setup(" + JSONObject.quote(config.titleHint ?: "") + "," +
                            JSONObject.quote(config.contentHint ?: "") + "," +
                            JSONObject.quote(config.oldTitle ?: "") + "," +
                            JSONObject.quote(config.oldHtml ?: "") + ");"
                )
            }
        }
        // A null htmlEditor loads an empty page.
        webView.loadDataWithBaseURL(config.baseUrl, config.htmlEditor ?: "", "text/html", "utf-8", "")
    }

    private fun exec(script: String) {
        // A null webView, before setup or after destroy, drops the command silently.
        webView?.execJavaScriptFromString(script)
    }

    fun bold() = exec("ZSSEditor.setBold();")
    fun quote() = exec("ZSSEditor.setBlockquote();")
    fun undo() = exec("ZSSEditor.undo();")
    fun redo() = exec("ZSSEditor.redo();")
    fun alignLeft() = exec("ZSSEditor.setJustifyLeft();")
    fun alignCenter() = exec("ZSSEditor.setJustifyCenter();")
    fun alignRight() = exec("ZSSEditor.setJustifyRight();")
    fun insertImage(url: String?) = exec("ZSSEditor.insertImage(" + JSONObject.quote(url ?: "") + ");")
    /**
     * The html is not returned here; it arrives later through the callback-response-string
     * callback.
     */
    fun getAllHtml() = exec("ZSSEditor.getAllHTMLForCallback();")
    fun clearFocus() = exec("ZSSEditor.clearFocus();")
    fun blur() = exec("ZSSEditor.blur();")

    fun destroy() {
        // The interface is removed before the view is destroyed, and afterwards every toolbar call
        // is a no-op.
        webView?.removeJavascriptInterface("nativeCallbackHandler")
        webView?.destroy()
        webView = null
        listener = null
    }

    /**
     * Called by the page; hops to the main thread before reaching the listener.
     */
    inner class JsCallbackReceiver {
        @JavascriptInterface
        fun executeCallback(type: String, params: String) {
            // JavascriptInterface methods run on a WebView background thread, so the call is
            // posted to the main thread before it reaches the listener.
            Handler(Looper.getMainLooper()).post { dispatch(type, params) }
        }
    }

    fun dispatch(type: String, params: String) {
        // Callbacks still queued after destroy find no listener and are dropped.
        val l = listener ?: return
        // Unparseable params give an empty object, so the callback still fires, just with no
        // arguments.
        val json = try {
            JSONObject(params)
        } catch (e: Exception) {
            JSONObject()
        }
        val args = HashMap<String, String>()
        // Every value is read as a string, so nested objects arrive as their JSON text. Types not
        // listed below are ignored.
        json.keys().forEach { args[it] = json.optString(it) }
        when (type) {
            "callback-dom-loaded" -> l.onDomLoaded()
            "callback-focus-in" -> l.onFocusIn(args["id"])
            "callback-selection-changed" -> l.onSelectionChanged(args)
            "callback-selection-style" -> l.onSelectionStyleChanged(args.mapValues { it.value == "true" })
            "callback-response-string" -> l.onGetHtmlResponse(args)
            "callback-link-tap" -> l.onLinkTapped(args["url"])
            "callback-image-tap" -> l.onMediaTapped(args["id"], MediaType.IMAGE, json, args["status"])
            "callback-action-finished" -> l.onActionFinished()
        }
    }
}
