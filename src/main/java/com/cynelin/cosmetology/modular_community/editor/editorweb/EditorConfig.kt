/*
 * Gathers the editor's settings (page HTML, base URL, title and body hints, earlier title and
 * HTML) through a chainable Builder whose setters each return the same builder. build() hands the
 * builder to the private constructor, and its init block copies every field once, so later builder
 * changes do not reach a built config. No field is checked, and anything never set stays null.
 */
package com.cynelin.cosmetology.modular_community.editor.editorweb

class EditorConfig private constructor(builder: Builder) {
    @JvmField
    val htmlEditor: String?
    @JvmField
    val titleHint: String?
    @JvmField
    val contentHint: String?
    @JvmField
    val baseUrl: String?
    @JvmField
    val oldHtml: String?
    @JvmField
    val oldTitle: String?

    class Builder {
        // Public @JvmField fields let Java callers assign values directly instead of using the
        // setters.
        @JvmField var htmlEditor: String? = null
        @JvmField var titleHint: String? = null
        @JvmField var contentHint: String? = null
        @JvmField  var baseUrl: String? = null
        @JvmField  var oldHtml: String? = null
        @JvmField  var oldTitle: String? = null
        //URL the html is loaded with
        fun setBaseUrl(baseUrl: String): Builder {
            this.baseUrl = baseUrl
            return this
        }

        //hint for the body text
        fun setContentHint(contentHint: String): Builder {
            this.contentHint = contentHint
            return this
        }

        //html file of the project
        fun setHtmlEditor(htmlEditor: String): Builder {
            this.htmlEditor = htmlEditor
            return this
        }

        //previous html content
        fun setOldHtml(oldHtml: String?): Builder {
            this.oldHtml = oldHtml
            return this
        }

        //previous title
        fun setOldTitle(oldTitle: String?): Builder {
            this.oldTitle = oldTitle
            return this
        }

        //hint for the title
        fun setTitleHint(titleHint: String): Builder {
            this.titleHint = titleHint
            return this
        }

        fun build(): EditorConfig {
            return EditorConfig(this)
        }

    }

    init {
        htmlEditor = builder.htmlEditor
        titleHint = builder.titleHint
        contentHint = builder.contentHint
        baseUrl = builder.baseUrl
        oldHtml = builder.oldHtml
        oldTitle = builder.oldTitle
    }
}
