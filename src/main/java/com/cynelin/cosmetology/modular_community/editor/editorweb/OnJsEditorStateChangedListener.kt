/*
 * Callbacks from the editor page. AiwoEditor delivers them on the main thread, and a String
 * argument is null when the page leaves that key out of its parameters.
 */
package com.cynelin.cosmetology.modular_community.editor.editorweb

import org.json.JSONObject

/**
 * Callbacks of the editor page.
 */
interface OnJsEditorStateChangedListener {
    fun onDomLoaded()
    fun onSelectionChanged(selectionArgs: Map<String, String>)
    /**
     * The values are already booleans; AiwoEditor maps every string other than "true" to false.
     */
    fun onSelectionStyleChanged(changeMap: Map<String, Boolean>)
    fun onMediaTapped(mediaId: String?, mediaType: MediaType?, meta: JSONObject?, uploadStatus: String?)
    fun onLinkTapped(url: String?)
    fun onMediaReplaced(mediaId: String?, uploadStatus: String?)
    fun onMediaRemoved(mediaId: String?)
    fun onVideoPressInfoRequested(videoId: String?)
    fun onGetHtmlResponse(inputArgs: Map<String, String>)
    fun onActionFinished()
    fun onFocusIn(focusId: String?)
}
