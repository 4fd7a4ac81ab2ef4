package com.cynelin.cosmetology.modular_community.editor.posteditor

/**
 * Plain text of the editor's html, used for the length rules and the article summary.
 */
object EditorTextUtil {

    fun toPlainText(html: String?): String {
        if (html.isNullOrEmpty()) return ""
        return html.replace(Regex("<[^>]*>"), "")
            .replace("&nbsp;", " ")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&amp;", "&")
            .trim()
    }
}
