package com.cynelin.cosmetology.modular_community.editor.editorweb

/**
 * Kind of media tapped in the editor.
 */
enum class MediaType {
    IMAGE,
    VIDEO;

    companion object {
        fun fromString(value: String?): MediaType? = values().firstOrNull { it.name.equals(value, true) }
    }
}
