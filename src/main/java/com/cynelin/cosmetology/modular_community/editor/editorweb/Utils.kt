package com.cynelin.cosmetology.modular_community.editor.editorweb

import android.content.Context

object Utils {

    /**
     * Reads a page of the editor from the assets; an unreadable file gives "".
     */
    fun getHtmlFromFile(context: Context, assetPath: String): String {
        return try {
            context.assets.open(assetPath).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            ""
        }
    }
}
